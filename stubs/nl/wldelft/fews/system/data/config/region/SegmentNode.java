// Stand-in for the host explorer program's class of the same name (not its source): the project
// uses the type only.
package nl.wldelft.fews.system.data.config.region;

/**
 * A segment (a node of the explorer's region tree) that the user selects.
 */
public class SegmentNode
{
}
