package ohd.hseb.hefs.utils.jobs;

/**
 * Something that shows the progress of a GenericJob.
 */
public interface JobMonitor
{
	/**
	 * Called whenever the job's progress, notes or sub-jobs change.
	 * @param entity The top-level progress attributes of the job; sub-jobs hang off it as
	 *        children.
	 */
	public void updateProgress(JobMonitorAttr entity);
}
