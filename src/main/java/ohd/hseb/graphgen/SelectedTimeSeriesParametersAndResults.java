package ohd.hseb.graphgen;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import com.google.common.base.Objects;

/**
 * One cached request for time series through a filter: the request fields plus the series it
 * returned. Two instances are equal when their request fields are equal; the series is not
 * compared, so a probe with null series finds a stored entry.
 */
public class SelectedTimeSeriesParametersAndResults
{
	private final String _filterId;
	private final String _locationId;
	private final String _parameterId;
	private final long _startTime;
	private final long _t0;
	private final long _endTime;
	private final boolean _convertToDisplayUnits;
	private final TimeSeriesArrays _timeSeries;

	/**
	 * @param filterId the filter identifier
	 * @param locationId the location identifier, may be null
	 * @param parameterId the parameter identifier, may be null
	 * @param startTime the start of the requested window
	 * @param t0 the forecast time
	 * @param endTime the end of the requested window
	 * @param convertToDisplayUnits whether the series were converted to display units
	 * @param timeSeries the acquired series, may be null
	 */
	public SelectedTimeSeriesParametersAndResults(String filterId, String locationId, String parameterId, long startTime, long t0, long endTime, boolean convertToDisplayUnits, TimeSeriesArrays timeSeries)
	{
		_filterId = filterId;
		_locationId = locationId;
		_parameterId = parameterId;
		_startTime = startTime;
		_t0 = t0;
		_endTime = endTime;
		_convertToDisplayUnits = convertToDisplayUnits;
		_timeSeries = timeSeries;
	}

	/**
	 * @return the series acquired for the request
	 */
	public TimeSeriesArrays getTimeSeries()
	{
		return _timeSeries;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof SelectedTimeSeriesParametersAndResults))
		{
			return false;
		}
		SelectedTimeSeriesParametersAndResults other = (SelectedTimeSeriesParametersAndResults)obj;
		return Objects.equal(_filterId, other._filterId)
			&& Objects.equal(_locationId, other._locationId)
			&& Objects.equal(_parameterId, other._parameterId)
			&& (_startTime == other._startTime)
			&& (_t0 == other._t0)
			&& (_endTime == other._endTime)
			&& (_convertToDisplayUnits == other._convertToDisplayUnits);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(_filterId, _locationId, _parameterId, _startTime, _t0, _endTime, _convertToDisplayUnits);
	}
}
