// Stand-in for the host explorer program's class of the same name (not its source): written from
// the calls this project makes.
package nl.wldelft.util.timeseries;

/**
 * A time series header whose every field can be set. A new header has no ids, the instantaneous
 * parameter type, an irregular time step, no ensemble (member index -1), no forecast time
 * (Long.MIN_VALUE), no qualifiers and no thresholds.
 */
public class DefaultTimeSeriesHeader implements TimeSeriesHeader
{
	private String _locationId;
	private String _locationName;
	private String _locationDescription;
	private String _parameterId;
	private String _parameterName;
	private ParameterType _parameterType = ParameterType.INSTANTANEOUS;
	private String _unit;
	private String[] _qualifierIds = new String[0];
	private String _ensembleId;
	private int _ensembleMemberIndex = -1;
	private long _forecastTime = Long.MIN_VALUE;
	private TimeStep _timeStep = IrregularTimeStep.INSTANCE;
	private String[] _highLevelThresholdIds = new String[0];
	private String[] _highLevelThresholdNames = new String[0];
	private float[] _highLevelThresholdValues = new float[0];

	public DefaultTimeSeriesHeader()
	{
	}

	@Override
	public String getLocationId()
	{
		return _locationId;
	}

	public void setLocationId(String locationId)
	{
		_locationId = locationId;
	}

	@Override
	public String getLocationName()
	{
		return _locationName;
	}

	public void setLocationName(String locationName)
	{
		_locationName = locationName;
	}

	@Override
	public String getLocationDescription()
	{
		return _locationDescription;
	}

	public void setLocationDescription(String locationDescription)
	{
		_locationDescription = locationDescription;
	}

	@Override
	public String getParameterId()
	{
		return _parameterId;
	}

	public void setParameterId(String parameterId)
	{
		_parameterId = parameterId;
	}

	@Override
	public String getParameterName()
	{
		return _parameterName;
	}

	public void setParameterName(String parameterName)
	{
		_parameterName = parameterName;
	}

	@Override
	public ParameterType getParameterType()
	{
		return _parameterType;
	}

	/**
	 * @param parameterType the type; null is taken as instantaneous
	 */
	public void setParameterType(ParameterType parameterType)
	{
		_parameterType = parameterType == null ? ParameterType.INSTANTANEOUS : parameterType;
	}

	@Override
	public String getUnit()
	{
		return _unit;
	}

	public void setUnit(String unit)
	{
		_unit = unit;
	}

	@Override
	public int getQualifierCount()
	{
		return _qualifierIds.length;
	}

	@Override
	public String getQualifierId(int index)
	{
		return _qualifierIds[index];
	}

	/**
	 * @param qualifierIds the qualifier ids (copied); null means none
	 */
	public void setQualifierIds(String[] qualifierIds)
	{
		_qualifierIds = qualifierIds == null ? new String[0] : qualifierIds.clone();
	}

	@Override
	public String getEnsembleId()
	{
		return _ensembleId;
	}

	public void setEnsembleId(String ensembleId)
	{
		_ensembleId = ensembleId;
	}

	@Override
	public int getEnsembleMemberIndex()
	{
		return _ensembleMemberIndex;
	}

	public void setEnsembleMemberIndex(int ensembleMemberIndex)
	{
		_ensembleMemberIndex = ensembleMemberIndex;
	}

	@Override
	public long getForecastTime()
	{
		return _forecastTime;
	}

	public void setForecastTime(long forecastTime)
	{
		_forecastTime = forecastTime;
	}

	@Override
	public TimeStep getTimeStep()
	{
		return _timeStep;
	}

	/**
	 * @param timeStep the time step; null is taken as irregular
	 */
	public void setTimeStep(TimeStep timeStep)
	{
		_timeStep = timeStep == null ? IrregularTimeStep.INSTANCE : timeStep;
	}

	@Override
	public int getHighLevelThresholdCount()
	{
		return _highLevelThresholdValues.length;
	}

	@Override
	public String getHighLevelThresholdId(int index)
	{
		return _highLevelThresholdIds[index];
	}

	@Override
	public String getHighLevelThresholdName(int index)
	{
		return _highLevelThresholdNames[index];
	}

	@Override
	public float getHighLevelThresholdValue(int index)
	{
		return _highLevelThresholdValues[index];
	}

	/**
	 * Replaces the high-level thresholds; the three arrays (copied) hold one entry per threshold.
	 * Null arrays mean no thresholds.
	 */
	public void setHighLevelThresholds(String[] ids, String[] names, float[] values)
	{
		if (values == null)
		{
			_highLevelThresholdIds = new String[0];
			_highLevelThresholdNames = new String[0];
			_highLevelThresholdValues = new float[0];
			return;
		}
		if (ids == null || names == null || ids.length != values.length || names.length != values.length)
		{
			throw new IllegalArgumentException("Threshold ids, names and values must have the same length.");
		}
		_highLevelThresholdIds = ids.clone();
		_highLevelThresholdNames = names.clone();
		_highLevelThresholdValues = values.clone();
	}

	/**
	 * @return a copy of this header; later changes to either do not affect the other
	 */
	@Override
	public DefaultTimeSeriesHeader clone()
	{
		try
		{
			// The arrays are replaced, never changed in place, so sharing them is safe.
			return (DefaultTimeSeriesHeader) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(_locationId).append('/').append(_parameterId);
		for (String qualifierId : _qualifierIds)
		{
			builder.append('/').append(qualifierId);
		}
		if (_ensembleId != null)
		{
			builder.append('/').append(_ensembleId).append('#').append(_ensembleMemberIndex);
		}
		return builder.toString();
	}
}
