package nl.wldelft.fews.gui.explorer; public interface FewsExplorerPlugin  {}
