package ohd.hseb.hefs.utils.piservice;

/**
 * Listener of a {@link FewsPiServiceMonitor}. Its methods run on the event dispatch thread.
 */
public interface FewsPiServiceMonitorListener
{
	/**
	 * Called when the PI service's last update time changed, after the provider's active segment id and system
	 * time were reset, so either may now differ.
	 */
	public void reactToPossiblyChangedSegmentOrSystemTime();

	/**
	 * Called when the modification time of the data sets in the PI service's database changed.
	 */
	public void reactToDatasetsInDatabaseUpdated();
}
