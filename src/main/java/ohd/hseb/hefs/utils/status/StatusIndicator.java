package ohd.hseb.hefs.utils.status;

import javax.swing.Icon;

/**
 * The status of something that must be ready before it can be used (a row of a table, a file):
 * whether it exists, is ready, or could be made ready, shown by an icon and a description.
 */
public interface StatusIndicator
{
	/**
	 * @return True if the thing could be made ready.
	 */
	public boolean canBePrepared();

	/**
	 * @return True if the thing is ready for use.
	 */
	public boolean isReady();

	/**
	 * @return True if the thing exists, ready or not.
	 */
	public boolean exists();

	/**
	 * @return The status as a Boolean: true for ready, false for not ready, null if unknown.
	 */
	public Boolean toBoolean();

	public String getDescription();

	public Icon getIcon();

	/**
	 * @return True if this status counts when checking whether a whole row is ready.
	 */
	public boolean includeInRowReadinessCheck();
}
