package ohd.hseb.graphgen.aggregator.gui;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorParameters;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;

/**
 * Edits the time step of an aggregation period, a string "&lt;multiplier&gt; &lt;unit&gt;" such as
 * "6 hour" or "1 month", with a spinner for the multiplier and a choice of unit. A stored unit
 * that is not among the choices (for example an argument) is added to them, so it is kept.
 */
public class AggregatorTimeStepEditingPanel extends GraphicsGeneratorPlugInPanel implements ChangeListener, ItemListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * The units understood by the aggregation: fixed intervals, calendar months and years, and the
	 * whole series period.
	 */
	public static final String[] TIME_UNIT_CHOICES = { "minute", "hour", "day", "week", "month", "year", "period" };

	private final JSpinner _multiplierSpinner = new JSpinner( new SpinnerNumberModel( 1, 1, 10000, 1 ) );

	private final JComboBox<String> _unitBox = new JComboBox<String>( new DefaultComboBoxModel<String>( TIME_UNIT_CHOICES ) );

	private JPanel _editingDisplayPanel = null;

	public AggregatorTimeStepEditingPanel( TimeSeriesAggregatorParameters parameters )
	{
		setManagedParameters( parameters );
		makePanelReflectParameters();
		_multiplierSpinner.addChangeListener( this );
		_unitBox.addItemListener( this );
	}

	private TimeSeriesAggregatorParameters getParameters()
	{
		return (TimeSeriesAggregatorParameters) getManagedParameters();
	}

	/**
	 * @return the panel holding the multiplier spinner and the unit choice; built once.
	 */
	public JPanel getEditingDisplayPanel()
	{
		if( _editingDisplayPanel == null )
		{
			_editingDisplayPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 2, 0 ) );
			_editingDisplayPanel.add( _multiplierSpinner );
			_editingDisplayPanel.add( _unitBox );
		}
		return _editingDisplayPanel;
	}

	/**
	 * Shows the time step of the parameters. A string that is not "&lt;integer&gt;
	 * &lt;unit&gt;" shows multiplier 1 and the whole string as unit.
	 */
	@Override
	public void makePanelReflectParameters()
	{
		_multiplierSpinner.removeChangeListener( this );
		_unitBox.removeItemListener( this );

		String timeStep = getParameters().getTimeStepStr();
		int multiplier = 1;
		String unit = TIME_UNIT_CHOICES[2];
		if( timeStep != null && timeStep.trim().length() > 0 )
		{
			String[] parts = timeStep.trim().split( "\\s+" );
			unit = timeStep.trim();
			if( parts.length == 2 )
			{
				try
				{
					multiplier = Integer.parseInt( parts[0] );
					unit = parts[1];
				}
				catch( NumberFormatException e )
				{
					multiplier = 1;
				}
			}
		}
		unit = normalizeUnit( unit );
		if( ((DefaultComboBoxModel<String>) _unitBox.getModel()).getIndexOf( unit ) < 0 )
		{
			_unitBox.addItem( unit );
		}
		_unitBox.setSelectedItem( unit );
		_multiplierSpinner.setValue( Math.max( multiplier, 1 ) );

		_multiplierSpinner.addChangeListener( this );
		_unitBox.addItemListener( this );
	}

	/**
	 * Maps a unit as written in a time step ("Hours", "days") onto one of the choices; any other
	 * unit is returned unchanged.
	 */
	private static String normalizeUnit( String unit )
	{
		String lower = unit.toLowerCase();
		if( lower.endsWith( "s" ) )
		{
			lower = lower.substring( 0, lower.length() - 1 );
		}
		for( String choice: TIME_UNIT_CHOICES )
		{
			if( choice.equals( lower ) )
			{
				return choice;
			}
		}
		return unit;
	}

	/**
	 * Stores the time step shown into the parameters and tells the listeners if it changed.
	 */
	protected void makeParametersReflectPanel()
	{
		String timeStep = _multiplierSpinner.getValue() + " " + _unitBox.getSelectedItem();
		if( !timeStep.equals( getParameters().getTimeStepStr() ) )
		{
			getParameters().setTimeStepStr( timeStep );
			fireParametersChanged();
		}
	}

	@Override
	public void stateChanged( ChangeEvent e )
	{
		makeParametersReflectPanel();
	}

	@Override
	public void itemStateChanged( ItemEvent e )
	{
		if( e.getStateChange() == ItemEvent.SELECTED )
		{
			makeParametersReflectPanel();
		}
	}

	/**
	 * Enables or disables the spinner and the unit choice with the panel.
	 */
	@Override
	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );
		_multiplierSpinner.setEnabled( enabled );
		_unitBox.setEnabled( enabled );
	}

	@Override
	public void disableSubPanel()
	{
		setEnabled( false );
	}

	@Override
	public void enableSubPanel()
	{
		setEnabled( true );
	}
}
