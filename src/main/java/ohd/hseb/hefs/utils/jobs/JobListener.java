package ohd.hseb.hefs.utils.jobs;

/**
 * Listener told when a GenericJob finishes, successfully or not.
 */
public interface JobListener
{
	/**
	 * @param exc The cause of the failure.
	 * @param theJob The job that failed.
	 * @param displayMessage Whether the listener should show the failure to the user.
	 */
	public void processJobFailure(Exception exc, GenericJob theJob, boolean displayMessage);

	/**
	 * @param theJob The job that completed.
	 */
	public void processSuccessfulJobCompletion(GenericJob theJob);
}
