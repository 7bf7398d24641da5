// Stand-in for the host explorer program's class of the same name (not its source): written from
// the calls this project makes.
package nl.wldelft.fews.pi;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;

/**
 * The header of a time series read from or written to PI-XML; it holds the same fields as the
 * default header.
 */
public class PiTimeSeriesHeader extends DefaultTimeSeriesHeader
{
	public PiTimeSeriesHeader()
	{
	}

	@Override
	public PiTimeSeriesHeader clone()
	{
		return (PiTimeSeriesHeader) super.clone();
	}
}
