package nl.wldelft.fews.pi; public class PiTimeSeriesHeader extends nl.wldelft.util.timeseries.DefaultTimeSeriesHeader {}
