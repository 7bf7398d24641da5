package ohd.hseb.graphgen.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;

/**
 * One tab of the parameters editor (and of the chart series editor inside it). It manages one set
 * of parameters, knows the arguments processor and the central engine, keeps the chart engine that
 * its status panel was last drawn with, and tells its {@link ParametersPanelTabbedPaneListener}s
 * when the engine, the status panel, the full chart or the undo stack must follow.
 */
public abstract class ParametersPanelTabbedPane extends JPanel
{
	private static final long serialVersionUID = 1L;

	private GraphGenArgumentsProcessor _argumentsProcessor = null;

	private GeneralPlugInParameters _managedParameters = null;

	private GraphicsGeneratorEngine _centralEngine = null;

	private ChartEngine _chartEngine = null;

	private final List<ParametersPanelTabbedPaneListener> _listeners = new ArrayList<ParametersPanelTabbedPaneListener>();

	public GraphGenArgumentsProcessor getArgumentsProcessor()
	{
		return _argumentsProcessor;
	}

	public void setArgumentsProcessor( GraphGenArgumentsProcessor argumentsProcessor )
	{
		_argumentsProcessor = argumentsProcessor;
	}

	public GeneralPlugInParameters getManagedParameters()
	{
		return _managedParameters;
	}

	public void setManagedParameters( GeneralPlugInParameters managedParameters )
	{
		_managedParameters = managedParameters;
	}

	public GraphicsGeneratorEngine getCentralEngine()
	{
		return _centralEngine;
	}

	public void setCentralEngine( GraphicsGeneratorEngine centralEngine )
	{
		_centralEngine = centralEngine;
	}

	/**
	 * @return the chart engine that the most recent status panel was drawn with, or null if none
	 *         was drawn yet.
	 */
	public ChartEngine getChartEngine()
	{
		return _chartEngine;
	}

	public void setChartEngine( ChartEngine chartEngine )
	{
		_chartEngine = chartEngine;
	}

	/**
	 * @return false if any of the parameters reports false for its last use, otherwise null if any
	 *         reports null (not yet used), otherwise true. An empty list gives true.
	 */
	public Boolean checkListOfParametersForAnyFalseStatus( List<? extends GeneralPlugInParameters> parameters )
	{
		Boolean result = true;
		for( GeneralPlugInParameters parms: parameters )
		{
			Boolean status = parms.getStatusOfLastAttemptToUseParameters();
			if( status == null )
			{
				result = null;
			}
			else if( !status )
			{
				return false;
			}
		}
		return result;
	}

	/**
	 * @return the vertical scroll bar policy of the pane's central scroll pane.
	 */
	public int getVerticalScrollBarPolicyForCentralPane()
	{
		return JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
	}

	/**
	 * @return the horizontal scroll bar policy of the pane's central scroll pane.
	 */
	public int getHorizontalScrollBarPolicyForCentralPane()
	{
		return JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
	}

	/**
	 * Called when the Run button is pressed while this pane is active. Panes that return a button
	 * name from {@link #getCalculateTimeSeriesButtonName()} override it; the default brings the
	 * engine and the status panel up to date.
	 */
	public void processRunButton()
	{
		fireUpdateCentralEngine( false );
		fireUpdateCurrentStatusPanel();
	}

	/**
	 * Called when the global arguments changed. The default makes the pane show its parameters
	 * again, so anything displayed with replaced arguments follows.
	 */
	public void argumentsChanged()
	{
		makePanelReflectParameters();
	}

	/**
	 * @return the status of the plug-ins managed by this pane: true all fine, false any failed,
	 *         null not yet known.
	 */
	public abstract Boolean getStatusOfManagedPlugIns();

	/**
	 * @return the label of the Run button while this pane is active, or null to hide it.
	 */
	public abstract String getCalculateTimeSeriesButtonName();

	/**
	 * Builds the panel that shows the current status of what this pane edits.
	 * 
	 * @param showTable true to show a table of values instead of a chart, where the pane offers one.
	 */
	public abstract JPanel constructCurrentStatusPanel( boolean showTable ) throws ParametersPanelTabbedPaneException;

	/**
	 * Makes the display match the managed parameters.
	 */
	public abstract void makePanelReflectParameters();

	/**
	 * Called when this pane becomes the active tab.
	 */
	public abstract void reactToEntry();

	/**
	 * Called when this pane stops being the active tab.
	 */
	public abstract void reactToLeaving();

	/**
	 * @return what the undo stack must remember of this pane's display (selection and such).
	 */
	public abstract Object getPaneStatus();

	/**
	 * Restores the parameters from a copy and the display from a status returned earlier by
	 * {@link #getPaneStatus()}.
	 */
	public abstract void resetPaneStatus( GraphicsGeneratorProductParameters baseParameters, Object paneStatusInformation );

	public void addParametersPanelTabbedPaneListener( ParametersPanelTabbedPaneListener listener )
	{
		_listeners.add( listener );
	}

	protected void fireUpdateCentralEngine( boolean fullUpdate )
	{
		for( int i = 0; i < _listeners.size(); i++ )
		{
			_listeners.get( i ).updateCentralEngine( fullUpdate );
		}
	}

	protected void fireUpdateCurrentStatusPanel()
	{
		for( int i = 0; i < _listeners.size(); i++ )
		{
			_listeners.get( i ).updateCurrentStatusPanel();
		}
	}

	protected void fireUpdateFullDisplay()
	{
		for( int i = 0; i < _listeners.size(); i++ )
		{
			_listeners.get( i ).updateFullDisplay();
		}
	}

	/**
	 * Asks the listeners to put the current parameters on the undo stack if they changed.
	 */
	public void addToUndoStack()
	{
		addToUndoStack( false );
	}

	/**
	 * @param forceIt true to add an entry even if nothing changed.
	 */
	public void addToUndoStack( boolean forceIt )
	{
		for( int i = 0; i < _listeners.size(); i++ )
		{
			_listeners.get( i ).processAddToUndoStack( forceIt );
		}
	}
}
