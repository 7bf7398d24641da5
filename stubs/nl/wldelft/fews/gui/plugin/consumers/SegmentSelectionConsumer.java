package nl.wldelft.fews.gui.plugin.consumers; public interface SegmentSelectionConsumer  {}
