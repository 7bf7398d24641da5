package ohd.hseb.graphgen.inputseries;

import nl.wldelft.util.timeseries.TimeSeriesArray;

/**
 * The identifier, name and description of a location, as given by the header of a time series at
 * that location.
 */
public class LocationInformation
{
	private final String _locationId;

	private final String _locationName;

	private final String _locationDescription;

	/**
	 * @param ts a time series whose header describes the location
	 */
	public LocationInformation(TimeSeriesArray ts)
	{
		_locationId = ts.getHeader().getLocationId();
		_locationName = ts.getHeader().getLocationName();
		_locationDescription = ts.getHeader().getLocationDescription();
	}

	public String getLocationId()
	{
		return _locationId;
	}

	public String getLocationName()
	{
		return _locationName;
	}

	public String getLocationDescription()
	{
		return _locationDescription;
	}
}
