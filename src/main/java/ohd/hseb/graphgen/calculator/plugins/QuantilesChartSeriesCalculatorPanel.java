/*
 * Edits the list of probabilities at which quantiles are computed, below the distribution,
 * exceedance and weight controls the superclass builds. The list panel holds the probabilities as
 * strings. makePanelReflectParameters fills the list from the parameters. After each add, delete
 * or reorder, makeParametersReflectPanel writes the list back into the parameters and
 * fireParametersChanged notifies listeners. checkProbability is the one test used both for stored
 * parameters and for typed entries, so both accept the same text.
 */
package ohd.hseb.graphgen.calculator.plugins;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorParameters;
import ohd.hseb.graphgen.calculator.DefaultProbabilityBasedChartSeriesCalculatorPanel;
import ohd.hseb.hefs.utils.gui.components.MoveableJListPanel;
import ohd.hseb.hefs.utils.gui.components.MoveableJListPanelListener;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.GenericParameter;

/**
 * Panel to configure the probabilities at which the quantiles are computed, plus the distribution,
 * exceedance and member weight controls of the superclass. A probability is a number from 0 to 1,
 * or MIN or MAX for the ensemble minimum or maximum.
 */
public class QuantilesChartSeriesCalculatorPanel extends DefaultProbabilityBasedChartSeriesCalculatorPanel
		implements ActionListener, MoveableJListPanelListener
{
	private static final long serialVersionUID = 1L;

	public static final String ADD_ICONFILE = "hefsIcons/row_add.png";

	public static final String DELETE_ICONFILE = "hefsIcons/row_delete.png";

	private MoveableJListPanel _listPanel = null;

	/**
	 * Both buttons are created with this panel as their listener, so their clicks reach
	 * actionPerformed, which tells them apart by event source.
	 */
	private final JButton _addButton = HSwingFactory.createJButtonWithIcon( ADD_ICONFILE, "Add New Probability", this );

	private final JButton _removeButton = HSwingFactory.createJButtonWithIcon( DELETE_ICONFILE, "Delete Selected Probability", this );

	/**
	 * The parameters must be set before the list is filled from them. The final call writes the
	 * list back, so the parameters match what the list shows.
	 */
	public QuantilesChartSeriesCalculatorPanel( ChartSeriesCalculatorParameters parameters )
	{
		setManagedParameters( parameters );
		createDisplay();
		makePanelReflectParameters();
		makeParametersReflectPanel();
	}

	private void createDisplay()
	{
		// The list starts empty; makePanelReflectParameters fills it once the display exists.
		_listPanel = new MoveableJListPanel( new ArrayList<String>() );
		_listPanel.addListener( this );

		_addButton.setPreferredSize( new Dimension( 20, 20 ) );
		_removeButton.setPreferredSize( new Dimension( 20, 20 ) );

		// The add button is anchored SOUTH in row 0 and the delete button NORTH in row 1, so the
		// two sit together in column 1. The label sits in column 0 and the list in column 2.
		JPanel quantilePanel = new JPanel( new GridBagLayout() );
		quantilePanel.add( HSwingFactory.createJLabel( "Probabilities:", null, Color.black ),
				SwingTools.returnGridBagConstraints( 0, 0, 1, 2, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets( 2, 5, 2, 5 ), 0, 0 ) );
		Insets noInsets = new Insets( 0, 0, 0, 0 );
		quantilePanel.add( _addButton, SwingTools.returnGridBagConstraints( 1, 0, 1, 1, 0, 1, GridBagConstraints.SOUTH,
				GridBagConstraints.NONE, noInsets, 0, 0 ) );
		quantilePanel.add( _removeButton, SwingTools.returnGridBagConstraints( 1, 1, 1, 1, 0, 1, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, noInsets, 0, 0 ) );
		quantilePanel.add( _listPanel, SwingTools.returnGridBagConstraints( 2, 0, 1, 2, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, noInsets, 0, 0 ) );
		_listPanel.setPreferredSize( new Dimension( 250, 100 ) );

		setLayout( new BorderLayout() );
		add( quantilePanel, BorderLayout.CENTER );
		// The superclass's distribution and exceedance controls go above the probability list.
		add( createPanelDisplayingDistributionsAndExceedance(), BorderLayout.NORTH );
	}

	private ChartSeriesCalculatorParameters getParameters()
	{
		return (ChartSeriesCalculatorParameters) getManagedParameters();
	}

	/**
	 * Each list item becomes one probability parameter, in list order.
	 */
	@Override
	protected void makeParametersReflectPanel()
	{
		// The superclass writes its own controls first. Then one probability parameter is added
		// per list item.
		super.makeParametersReflectPanel();
		for( int i = 0; i < _listPanel.getNumberOfItems(); i++ )
		{
			getParameters().addParameter( new GenericParameter( QuantilesChartSeriesCalculator.PROBABILITY_PARAMETER,
					_listPanel.getItem( i ) ) );
		}
	}

	/**
	 * Fills the list with the probability parameters, in order. Invalid values are reported and
	 * left out.
	 */
	@Override
	protected void makePanelReflectParameters()
	{
		super.makePanelReflectParameters();
		// The list is cleared first so that reloading from the parameters does not duplicate
		// items.
		_listPanel.clear();
		List<GenericParameter> probabilities = getParameters().getParametersWithNameInOrder( QuantilesChartSeriesCalculator.PROBABILITY_PARAMETER );
		List<String> invalid = new ArrayList<String>();
		for( GenericParameter parameter: probabilities )
		{
			// A value of " max " is stored as MAX and 1.5 is rejected. A blank value is dropped
			// without being reported.
			String value = checkProbability( parameter.getValue() );
			if( value == null )
			{
				if( parameter.getValue().trim().length() > 0 )
				{
					invalid.add( parameter.getValue() );
				}
			}
			else
			{
				_listPanel.addItem( value );
			}
		}
		// Items added to the managed list show only after the JList is refreshed.
		_listPanel.updateJListToReflectManagedList();
		if( !invalid.isEmpty() )
		{
			// All rejected values are reported together in a single dialog after the list is
			// built.
			JOptionPane.showMessageDialog( this, "Invalid probabilities are ignored: " + invalid,
					"Error Reading Parameters!", JOptionPane.ERROR_MESSAGE );
		}
	}

	/**
	 * @return the probability as stored (MIN, MAX or the number as typed), or null if the text is
	 *         neither MIN, MAX nor a number from 0 to 1.
	 */
	private static String checkProbability( String text )
	{
		// MIN and MAX match in any case and come back as the constants, so their spelling is
		// uniform. Numbers come back trimmed but otherwise as typed, so "0.50" stays "0.50". The
		// range is inclusive: 0 and 1 pass, while 1.01 and -0.1 do not.
		String value = text.trim();
		if( value.equalsIgnoreCase( QuantilesChartSeriesCalculator.MINIMUM ) )
		{
			return QuantilesChartSeriesCalculator.MINIMUM;
		}
		if( value.equalsIgnoreCase( QuantilesChartSeriesCalculator.MAXIMUM ) )
		{
			return QuantilesChartSeriesCalculator.MAXIMUM;
		}
		try
		{
			double probability = Double.parseDouble( value );
			if( probability < 0.0 || probability > 1.0 )
			{
				return null;
			}
			return value;
		}
		catch( NumberFormatException e )
		{
			return null;
		}
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( e.getSource() == _addButton )
		{
			JTextField field = new JTextField( "", 10 );
			JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
			panel.add( new JLabel( "Specify the Probability (0 to 1, MIN or MAX):" ) );
			panel.add( field );
			int result = JOptionPane.showConfirmDialog( this, panel, "Add Probability", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE );
			// Cancel, or closing the dialog, leaves the list and the parameters unchanged.
			if( result != JOptionPane.OK_OPTION )
			{
				return;
			}
			String value = checkProbability( field.getText() );
			if( value == null )
			{
				JOptionPane.showMessageDialog( this, "Invalid Probability: '" + field.getText().trim()
						+ "' is not a number from 0 to 1, MIN or MAX.", "Error Specifying Probability", JOptionPane.ERROR_MESSAGE );
				return;
			}
			// Insert at the selected position, if any; otherwise append.
			if( _listPanel.getSelectedIndex() >= 0 )
			{
				// Inserting at the selected index puts the new probability before the selected
				// one.
				_listPanel.addItem( _listPanel.getSelectedIndex(), value );
			}
			else
			{
				_listPanel.addItem( value );
			}
			// The parameters are rewritten before the JList is refreshed and listeners are told,
			// so listeners see the new list.
			makeParametersReflectPanel();
			_listPanel.updateJListToReflectManagedList();
			fireParametersChanged();
		}
		else if( e.getSource() == _removeButton )
		{
			_listPanel.removeSelectedItems();
			// The parameters are rewritten and listeners are notified even when no item was
			// selected.
			makeParametersReflectPanel();
			_listPanel.updateJListToReflectManagedList();
			fireParametersChanged();
		}
		else
		{
			// Events from other sources, such as the superclass controls, go to the superclass.
			super.actionPerformed( e );
		}
	}

	@Override
	public void disableSubPanel()
	{
		// The superclass is called first so its controls are disabled along with the list and
		// buttons.
		super.disableSubPanel();
		_addButton.setEnabled( false );
		_removeButton.setEnabled( false );
		_listPanel.setEnabled( false );
	}

	@Override
	public void enableSubPanel()
	{
		super.enableSubPanel();
		_addButton.setEnabled( true );
		_removeButton.setEnabled( true );
		_listPanel.setEnabled( true );
	}

	/**
	 * The user reordered the list; the parameters follow its order.
	 */
	@Override
	public void listOrderChanged()
	{
		// Reordering changes only the order of the list, and the probability parameters are
		// written back in that new order.
		makeParametersReflectPanel();
		fireParametersChanged();
	}
}
