package ohd.hseb.hefs.utils.notify;

/**
 * An object that posts notices to registered listeners. A listener receives, through its methods
 * annotated with Guava's Subscribe, each notice whose type matches the method's parameter.
 */
public interface Notifier
{
	/**
	 * Register a listener to receive the notices posted from now on.
	 */
	public void register(Object listener);

	/**
	 * Stop a registered listener from receiving notices.
	 * @throws IllegalArgumentException if the listener was not registered.
	 */
	public void unregister(Object listener);

	/**
	 * Helpers for objects that may or may not be notifiers.
	 */
	public static class Tools
	{
		/**
		 * Registers the listener with the possible notifier if it is a Notifier.
		 * @return True if it was registered.
		 */
		public static boolean tryRegister(Object possibleNotifier, Object listener)
		{
			if(possibleNotifier instanceof Notifier)
			{
				((Notifier)possibleNotifier).register(listener);
				return true;
			}
			return false;
		}
	}
}
