package ohd.hseb.hefs.utils.notify;

import com.google.common.eventbus.EventBus;

/**
 * A Notifier built on a Guava EventBus. Subclasses call post to hand a notice to every registered
 * listener. The bus is made when first needed.
 */
public abstract class NotifierBase implements Notifier
{
	private EventBus _bus = null;

	private EventBus getBus()
	{
		if(_bus == null)
		{
			_bus = new EventBus(getClass().getName());
		}
		return _bus;
	}

	@Override
	public void register(Object listener)
	{
		getBus().register(listener);
	}

	@Override
	public void unregister(Object listener)
	{
		getBus().unregister(listener);
	}

	/**
	 * Posts the notice to the registered listeners; nothing happens when none are registered.
	 */
	protected void post(Object notice)
	{
		if(_bus != null)
		{
			_bus.post(notice);
		}
	}
}
