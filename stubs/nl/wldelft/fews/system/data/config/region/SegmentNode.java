package nl.wldelft.fews.system.data.config.region; public interface SegmentNode  {}
