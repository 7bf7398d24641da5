package nl.wldelft.util.timeseries; public class TimeSeriesArray  {}
