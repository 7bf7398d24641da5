// Stand-in for the host explorer program's interface of the same name (not its source): written
// from the calls this project makes.
package nl.wldelft.util.timeseries;

/**
 * The step between the times of a time series. Times are milliseconds since 1970-01-01 GMT.
 */
public interface TimeStep
{
	/**
	 * @return true for a step of fixed length or a calendar step (month, year); false for
	 * irregular (non-equidistant) times
	 */
	boolean isRegular();

	/**
	 * @return true if every step has the same number of milliseconds
	 */
	boolean isEquidistantMillis();

	/**
	 * @return the length of one step in milliseconds (the mean length for calendar steps, 0 for
	 * irregular times)
	 */
	long getStepMillis();
}
