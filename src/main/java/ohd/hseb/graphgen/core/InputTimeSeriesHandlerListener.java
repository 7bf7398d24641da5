package ohd.hseb.graphgen.core;

/**
 * Listens to an {@link InputTimeSeriesHandler} for changes of the loaded time series.
 */
public interface InputTimeSeriesHandlerListener
{
	/**
	 * Called after the handler (re)loaded at least one provider's time series.
	 */
	public void loadedTimeSeriesHaveChanged();
}
