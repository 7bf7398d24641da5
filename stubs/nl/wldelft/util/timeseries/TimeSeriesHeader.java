// Stand-in for the host explorer program's interface of the same name (not its source): written
// from the calls this project makes.
package nl.wldelft.util.timeseries;

/**
 * The description of one time series: location, parameter, qualifiers, unit, time step, ensemble,
 * forecast time and high-level thresholds.
 */
public interface TimeSeriesHeader extends Cloneable
{
	/**
	 * @return the location id
	 */
	String getLocationId();

	/**
	 * @return the location name, or null
	 */
	String getLocationName();

	/**
	 * @return the location description, or null
	 */
	String getLocationDescription();

	/**
	 * @return the parameter id
	 */
	String getParameterId();

	/**
	 * @return the parameter name, or null
	 */
	String getParameterName();

	/**
	 * @return how the values relate to time; never null
	 */
	ParameterType getParameterType();

	/**
	 * @return the unit of the values, or null
	 */
	String getUnit();

	/**
	 * @return the number of qualifier ids
	 */
	int getQualifierCount();

	/**
	 * @return the qualifier id at the index
	 */
	String getQualifierId(int index);

	/**
	 * @return the ensemble id, or null if the series belongs to no ensemble
	 */
	String getEnsembleId();

	/**
	 * @return the ensemble member index, or -1 if none is set
	 */
	int getEnsembleMemberIndex();

	/**
	 * @return the forecast time in milliseconds, or Long.MIN_VALUE if none is set
	 */
	long getForecastTime();

	/**
	 * @return the time step; never null
	 */
	TimeStep getTimeStep();

	/**
	 * @return the number of high-level thresholds
	 */
	int getHighLevelThresholdCount();

	/**
	 * @return the id of the high-level threshold at the index
	 */
	String getHighLevelThresholdId(int index);

	/**
	 * @return the name of the high-level threshold at the index
	 */
	String getHighLevelThresholdName(int index);

	/**
	 * @return the value of the high-level threshold at the index
	 */
	float getHighLevelThresholdValue(int index);

	/**
	 * @return a copy of this header
	 */
	TimeSeriesHeader clone();
}
