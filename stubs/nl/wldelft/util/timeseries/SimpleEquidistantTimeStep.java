package nl.wldelft.util.timeseries; public class SimpleEquidistantTimeStep implements TimeStep {}
