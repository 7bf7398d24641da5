package ohd.hseb.hefs.utils.plugins;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

/**
 * A panel that edits the parameters of a plug-in. It holds the parameters it manages and tells
 * its listeners whenever it changes them. It may also be given base time series, against which
 * relative dates and the like are shown.
 */
@SuppressWarnings("serial")
public abstract class GeneralPlugInPanel extends JPanel
{
	private GeneralPlugInParameters _managedParameters = null;
	private TimeSeriesArrays _baseTimeSeries = null;
	private final List<GeneralPlugInPanelListener> _listeners = new ArrayList<GeneralPlugInPanelListener>();

	public GeneralPlugInParameters getManagedParameters()
	{
		return _managedParameters;
	}

	/**
	 * Set the parameters this panel edits.  The panel's components are not updated here; see
	 * makePanelReflectParameters.
	 */
	public void setManagedParameters(GeneralPlugInParameters parameters)
	{
		_managedParameters = parameters;
	}

	public TimeSeriesArrays getBaseTimeSeries()
	{
		return _baseTimeSeries;
	}

	public void setBaseTimeSeries(TimeSeriesArrays baseTimeSeries)
	{
		_baseTimeSeries = baseTimeSeries;
	}

	public void addGraphicsGeneratorPlugInPanelListener(GeneralPlugInPanelListener listener)
	{
		if(!_listeners.contains(listener))
		{
			_listeners.add(listener);
		}
	}

	/**
	 * Tell every listener that the managed parameters changed.
	 */
	public void fireParametersChanged()
	{
		for(GeneralPlugInPanelListener listener : new ArrayList<GeneralPlugInPanelListener>(_listeners))
		{
			listener.parameterChanged(_managedParameters);
		}
	}

	/**
	 * Make the panel's components show the managed parameters. Panels whose components show
	 * parameter values override this; the base panel has none.
	 */
	protected void makePanelReflectParameters()
	{
	}

	/**
	 * @return The state of the panel's display (selections, scroll positions and the like), to be
	 *         handed back to resetPanelStatus after the panel is rebuilt; null for a panel that
	 *         keeps none.
	 */
	public Object getPanelStatus()
	{
		return null;
	}

	/**
	 * Restore the display state returned earlier by getPanelStatus. A panel that keeps none has
	 * nothing to restore.
	 */
	public void resetPanelStatus(Object status)
	{
	}

	/**
	 * Disable the components of the panel, so the parameters cannot be edited.
	 */
	public void disableSubPanel()
	{
		setComponentsEnabled(this, false);
	}

	/**
	 * Enable the components of the panel again.
	 */
	public void enableSubPanel()
	{
		setComponentsEnabled(this, true);
	}

	private static void setComponentsEnabled(Container container, boolean enabled)
	{
		for(Component component : container.getComponents())
		{
			component.setEnabled(enabled);
			if(component instanceof Container)
			{
				setComponentsEnabled((Container)component, enabled);
			}
		}
	}
}
