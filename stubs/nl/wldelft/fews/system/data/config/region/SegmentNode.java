// Stand-in for the host explorer program's class of the same name (not its source): written from
// the calls this project makes.
package nl.wldelft.fews.system.data.config.region;

/**
 * A segment (a node of the explorer's region tree) that the user selects.
 */
public class SegmentNode
{
	private final String _id;

	/**
	 * @param id the segment id
	 */
	public SegmentNode(String id)
	{
		_id = id;
	}

	/**
	 * @return the segment id
	 */
	public String getId()
	{
		return _id;
	}

	@Override
	public String toString()
	{
		return _id;
	}
}
