package nl.wldelft.util.timeseries; public class ComplexEquidistantTimeStep implements TimeStep {}
