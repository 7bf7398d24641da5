/*
 * Declares a single callback with no arguments and no result, which implementers run when notified
 * of a reinitialized connection.
 */
package ohd.hseb.hefs.utils.piservice;

public interface FewsPiServiceProviderListener
{
	public void reactToReinitializedConnection();
}
