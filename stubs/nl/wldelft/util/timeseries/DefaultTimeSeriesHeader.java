package nl.wldelft.util.timeseries; public class DefaultTimeSeriesHeader implements TimeSeriesHeader {}
