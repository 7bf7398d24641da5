package nl.wldelft.fews.system.data.config; public class GlobalProperties  {}
