/*
 * Edits the counter aggregator's count type, direction and threshold, all three stored in the
 * other parameters of the managed aggregator parameters. The constructor first shows the stored
 * values and only then adds listeners, so building the panel writes nothing back and fires no
 * change. A new selection in either combo box writes all three values back and notifies the
 * listeners. The threshold text is committed on Enter or when focus leaves the field, and only if
 * it parses as a number. Whether the direction and threshold are enabled depends on the count type
 * and on whether the count type box is enabled.
 */
package ohd.hseb.graphgen.aggregator.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorParameters;
import ohd.hseb.graphgen.aggregator.plugins.CounterTimeSeriesAggregator;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.gui.components.BufferJPanel;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.tsarrays.agg.NDCounterAggregator;

/**
 * Edits the parameters of the counter aggregator: the count type (NDTO, NDIS, NDMX or NDMN) and,
 * for the threshold based types NDTO and NDIS, whether values above or below the threshold count
 * and the threshold itself. The three are kept in the aggregator's other parameters.
 */
public class AggregatorCounterPanel extends GraphicsGeneratorPlugInPanel implements ActionListener, ItemListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * These must stay in the same order and number as COUNT_TYPE_TOOL_TIPS, because the selected
	 * index of the count type box picks the description from that array.
	 */
	private static final String[] COUNT_TYPE_CHOICES = { NDCounterAggregator.NDTO, NDCounterAggregator.NDIS,
			NDCounterAggregator.NDMX, NDCounterAggregator.NDMN };

	private static final String[] COUNT_TYPE_TOOL_TIPS = {
			"Number of steps until the values first reach the threshold",
			"Number of steps in the period with values beyond the threshold",
			"Number of steps until the period maximum",
			"Number of steps until the period minimum" };

	private static final String[] DIRECTION_CHOICES = { NDCounterAggregator.ABOVE, NDCounterAggregator.BELOW };

	private final JLabel _countTypeLabel = HSwingFactory.createJLabel( "Count Type:", null, Color.BLACK );

	private final JComboBox _countTypeBox = HSwingFactory.createJComboBox( COUNT_TYPE_CHOICES, null );

	private final JLabel _countTypeDescription = new JLabel( " " );

	private final JLabel _directionLabel = HSwingFactory.createJLabel( "Count Values:", null, Color.BLACK );

	private final JComboBox _directionBox = HSwingFactory.createJComboBox( DIRECTION_CHOICES, null );

	private final JLabel _thresholdLabel = HSwingFactory.createJLabel( "Threshold:", null, Color.BLACK );

	private final JTextField _thresholdField = HSwingFactory.createJTextField( "0.0", "Threshold the values are compared with", 10 );

	public AggregatorCounterPanel( TimeSeriesAggregatorParameters parameters )
	{
		setManagedParameters( parameters );
		createDisplay();
		makePanelReflectParameters();

		_countTypeBox.addItemListener( this );
		_directionBox.addItemListener( this );
		_thresholdField.addActionListener( this );
		// Leaving the field also commits the typed threshold. After Enter, the following focus
		// loss finds the text equal to the stored value and returns early, so only one change is
		// fired.
		_thresholdField.addFocusListener( new FocusAdapter()
		{
			@Override
			public void focusLost( FocusEvent e )
			{
				processThresholdFieldChange();
			}
		} );
	}

	private GenericParameterList getCounterParameters()
	{
		// The cast relies on the constructor having set TimeSeriesAggregatorParameters as the
		// managed parameters.
		return ((TimeSeriesAggregatorParameters) getManagedParameters()).getOtherParameters();
	}

	private void createDisplay()
	{
		Insets insets = new Insets( 2, 2, 2, 2 );
		setLayout( new GridBagLayout() );
		add( _countTypeLabel, SwingTools.returnGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 0, 0 ) );
		add( _countTypeBox, SwingTools.returnGridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 0, 0 ) );
		add( _countTypeDescription, SwingTools.returnGridBagConstraints( 2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0 ) );
		add( _directionLabel, SwingTools.returnGridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 0, 0 ) );
		add( _directionBox, SwingTools.returnGridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 0, 0 ) );
		add( _thresholdLabel, SwingTools.returnGridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 0, 0 ) );
		add( _thresholdField, SwingTools.returnGridBagConstraints( 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0 ) );
		// The buffer takes the remaining space, so the fields stay at the top left.
		add( new BufferJPanel(), SwingTools.returnGridBagConstraints( 0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, insets, 0, 0 ) );
	}

	/**
	 * Shows the parameters, with the aggregator's defaults (NDTO, above, 0.0) for absent ones.
	 */
	@Override
	protected void makePanelReflectParameters()
	{
		GenericParameterList parms = getCounterParameters();

		String countType = NDCounterAggregator.NDTO;
		GenericParameter parm = parms.getParameterWithName( CounterTimeSeriesAggregator.COUNTER_TYPE );
		if( parm != null && parm.getValue().trim().length() > 0 )
		{
			// The stored count type is trimmed and uppercased before it is selected.
			countType = parm.getValue().trim().toUpperCase();
		}

		boolean isAbove = true;
		parm = parms.getParameterWithName( CounterTimeSeriesAggregator.IS_ABOVE );
		if( parm != null )
		{
			// Only the exact text "true" counts as above. For example "TRUE" or " true" shows
			// below.
			isAbove = parm.getValue().equals( "true" );
		}

		String threshold = "0.0";
		parm = parms.getParameterWithName( CounterTimeSeriesAggregator.THRESHOLD );
		if( parm != null && parm.getValue().trim().length() > 0 )
		{
			threshold = parm.getValue().trim();
		}

		// Setting the selections with the listeners attached would run itemStateChanged, which
		// writes the parameters and fires a change while they are only being shown. setText on the
		// field fires no action event, so its listeners stay attached.
		_countTypeBox.removeItemListener( this );
		_directionBox.removeItemListener( this );
		_countTypeBox.setSelectedItem( countType );
		_directionBox.setSelectedItem( isAbove ? NDCounterAggregator.ABOVE : NDCounterAggregator.BELOW );
		_thresholdField.setText( threshold );
		_countTypeBox.addItemListener( this );
		_directionBox.addItemListener( this );

		// Called directly because the count type listener was off when the selection was set.
		updateDescriptionAndEnabledness();
	}

	/**
	 * Writes the values shown into the parameters.
	 */
	protected void makeParametersReflectPanel()
	{
		GenericParameterList parms = getCounterParameters();
		// Every call writes all three parameters, even for NDMX or NDMN, which do not use the
		// direction or threshold.
		parms.replaceFirstMatchingParameter( CounterTimeSeriesAggregator.COUNTER_TYPE,
				(String) _countTypeBox.getSelectedItem(), true );
		// Stored as "true" or "false", which is the form makePanelReflectParameters reads back.
		parms.replaceFirstMatchingParameter( CounterTimeSeriesAggregator.IS_ABOVE,
				"" + NDCounterAggregator.ABOVE.equals( _directionBox.getSelectedItem() ), true );
		parms.replaceFirstMatchingParameter( CounterTimeSeriesAggregator.THRESHOLD, _thresholdField.getText().trim(), true );
	}

	/**
	 * The direction and threshold only apply to NDTO and NDIS.
	 */
	private void updateDescriptionAndEnabledness()
	{
		int index = _countTypeBox.getSelectedIndex();
		// A selected index of -1 (nothing selected) shows a blank description.
		_countTypeDescription.setText( index >= 0 ? COUNT_TYPE_TOOL_TIPS[index] : " " );
		boolean usesThreshold = isThresholdBased();
		// Each control depends on the count type box's enabledness too, so disabling the panel
		// also disables these. For example, NDMX with the box enabled still disables the direction
		// and threshold.
		_directionLabel.setEnabled( usesThreshold && _countTypeBox.isEnabled() );
		_directionBox.setEnabled( usesThreshold && _countTypeBox.isEnabled() );
		_thresholdLabel.setEnabled( usesThreshold && _countTypeBox.isEnabled() );
		_thresholdField.setEnabled( usesThreshold && _countTypeBox.isEnabled() );
	}

	private boolean isThresholdBased()
	{
		Object countType = _countTypeBox.getSelectedItem();
		return NDCounterAggregator.NDTO.equals( countType ) || NDCounterAggregator.NDIS.equals( countType );
	}

	/**
	 * Stores a numeric threshold; other text is refused and the stored threshold shown again.
	 */
	private void processThresholdFieldChange()
	{
		String text = _thresholdField.getText().trim();
		GenericParameter parm = getCounterParameters().getParameterWithName( CounterTimeSeriesAggregator.THRESHOLD );
		// Text equal to the trimmed stored value is not a change. For example, stored "2.5" and
		// typed "2.5 " return here with no dialog or event.
		if( parm != null && parm.getValue().trim().equals( text ) )
		{
			return;
		}
		try
		{
			// The parse only checks the text. The text itself is stored, so "1e3" stays "1e3" and
			// is not stored as 1000.0.
			Double.parseDouble( text );
		}
		catch( NumberFormatException e )
		{
			JOptionPane.showMessageDialog( this, "The threshold '" + text + "' is not a number.", "Invalid Threshold",
					JOptionPane.ERROR_MESSAGE );
			// Shows the stored threshold again, or "0.0" if none is stored.
			_thresholdField.setText( parm == null ? "0.0" : parm.getValue() );
			return;
		}
		makeParametersReflectPanel();
		fireParametersChanged();
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( e.getSource() == _thresholdField )
		{
			processThresholdFieldChange();
		}
	}

	@Override
	public void itemStateChanged( ItemEvent e )
	{
		// A new selection fires DESELECTED for the old item and SELECTED for the new one. Acting
		// only on SELECTED writes and notifies once per change.
		if( e.getStateChange() == ItemEvent.SELECTED )
		{
			updateDescriptionAndEnabledness();
			makeParametersReflectPanel();
			fireParametersChanged();
		}
	}

	@Override
	public void disableSubPanel()
	{
		// Only the count type controls are set here. updateDescriptionAndEnabledness then disables
		// the direction and threshold controls because the box is now disabled.
		_countTypeLabel.setEnabled( false );
		_countTypeBox.setEnabled( false );
		updateDescriptionAndEnabledness();
	}

	@Override
	public void enableSubPanel()
	{
		// Enabling the box lets updateDescriptionAndEnabledness enable the direction and threshold
		// again, but only for NDTO or NDIS.
		_countTypeLabel.setEnabled( true );
		_countTypeBox.setEnabled( true );
		updateDescriptionAndEnabledness();
	}
}
