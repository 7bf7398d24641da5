// Stand-in for the host explorer program's interface of the same name (not its source): written
// from the calls this project makes.
package nl.wldelft.fews.gui.plugin.consumers;

import nl.wldelft.fews.system.data.config.region.SegmentNode;

/**
 * A plug-in that the explorer tells when the user selects a segment.
 */
public interface SegmentSelectionConsumer
{
	/**
	 * @param segmentNode the segment now selected
	 */
	void setSegment(SegmentNode segmentNode);
}
