package nl.wldelft.util.timeseries; public interface TimeSeriesHeader  {}
