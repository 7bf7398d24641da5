package nl.wldelft.fews.system.pi; public interface FewsPiService  {}
