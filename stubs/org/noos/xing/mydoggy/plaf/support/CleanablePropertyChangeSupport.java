package org.noos.xing.mydoggy.plaf.support;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.noos.xing.mydoggy.plaf.cleaner.Cleaner;

/**
 * Stand-in for the class of the same name in the served MyDoggy 1.4.2 jar. That class keeps its
 * listeners in sun.awt.EventListenerAggregate, which Java 17 no longer has, so every MyDoggy tool
 * window manager fails to start. This class comes first on the class path and offers the public
 * members that MyDoggy calls, keeping the listeners in plain lists: listeners for all properties,
 * and per property name.
 */
public class CleanablePropertyChangeSupport implements Serializable, Cleaner
{
	private final Object _source;
	private final List<PropertyChangeListener> _listeners = new CopyOnWriteArrayList<PropertyChangeListener>();
	private final Map<String, List<PropertyChangeListener>> _namedListeners = new Hashtable<String, List<PropertyChangeListener>>();

	public CleanablePropertyChangeSupport(Object source)
	{
		_source = source;
	}

	@Override
	public void cleanup()
	{
		_listeners.clear();
		_namedListeners.clear();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		if (listener instanceof PropertyChangeListenerProxy)
		{
			PropertyChangeListenerProxy proxy = (PropertyChangeListenerProxy)listener;
			addPropertyChangeListener(proxy.getPropertyName(), (PropertyChangeListener)proxy.getListener());
		}
		else if (listener != null)
		{
			_listeners.add(listener);
		}
	}

	public PropertyChangeListener[] getPropertyChangeListeners()
	{
		List<PropertyChangeListener> all = new ArrayList<PropertyChangeListener>(_listeners);
		for (Map.Entry<String, List<PropertyChangeListener>> entry : _namedListeners.entrySet())
		{
			for (PropertyChangeListener listener : entry.getValue())
			{
				all.add(new PropertyChangeListenerProxy(entry.getKey(), listener));
			}
		}
		return all.toArray(new PropertyChangeListener[all.size()]);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if (listener instanceof PropertyChangeListenerProxy)
		{
			PropertyChangeListenerProxy proxy = (PropertyChangeListenerProxy)listener;
			removePropertyChangeListener(proxy.getPropertyName(), (PropertyChangeListener)proxy.getListener());
		}
		else
		{
			_listeners.remove(listener);
		}
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		if (listener == null || propertyName == null)
		{
			return;
		}
		List<PropertyChangeListener> list = _namedListeners.get(propertyName);
		if (list == null)
		{
			list = new CopyOnWriteArrayList<PropertyChangeListener>();
			_namedListeners.put(propertyName, list);
		}
		list.add(listener);
	}

	public PropertyChangeListener[] getPropertyChangeListeners(String propertyName)
	{
		List<PropertyChangeListener> list = _namedListeners.get(propertyName);
		if (list == null)
		{
			return new PropertyChangeListener[0];
		}
		return list.toArray(new PropertyChangeListener[list.size()]);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		List<PropertyChangeListener> list = _namedListeners.get(propertyName);
		if (list != null)
		{
			list.remove(listener);
		}
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		firePropertyChange(new PropertyChangeEvent(_source, propertyName, oldValue, newValue));
	}

	/**
	 * Delivers the event to the listeners of all properties and of its property. Returns false, and
	 * delivers nothing, when the old and new values are equal and not null.
	 */
	public boolean firePropertyChange(PropertyChangeEvent event)
	{
		Object oldValue = event.getOldValue();
		Object newValue = event.getNewValue();
		if (oldValue != null && newValue != null && oldValue.equals(newValue))
		{
			return false;
		}
		for (PropertyChangeListener listener : _listeners)
		{
			listener.propertyChange(event);
		}
		List<PropertyChangeListener> list = event.getPropertyName() == null ? null : _namedListeners.get(event.getPropertyName());
		if (list != null)
		{
			for (PropertyChangeListener listener : list)
			{
				listener.propertyChange(event);
			}
		}
		return true;
	}
}
