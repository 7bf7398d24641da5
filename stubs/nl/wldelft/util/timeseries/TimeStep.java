package nl.wldelft.util.timeseries; public interface TimeStep  {}
