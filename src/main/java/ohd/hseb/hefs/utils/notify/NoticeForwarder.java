package ohd.hseb.hefs.utils.notify;

/**
 * A notifier that listens to other notifiers and passes their notices on to its own listeners.
 * Subclasses register themselves with the notifiers they watch and call post from their
 * subscribing methods.
 */
public abstract class NoticeForwarder extends NotifierBase
{
}
