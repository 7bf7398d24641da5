package nl.wldelft.util.timeseries; public enum ParameterType  {}
