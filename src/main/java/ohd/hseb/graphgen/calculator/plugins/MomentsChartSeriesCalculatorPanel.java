/*
 * Shows one check box per moment option and keeps the boxes and the option parameters of the
 * calculator parameters in step. The constructor builds the boxes, then checks them from the
 * parameters. Each later box change rewrites every option parameter from the boxes and notifies
 * the panel's listeners. While the boxes are being set from the parameters, the panel is detached
 * from them as a listener, so loading never writes back.
 */
package ohd.hseb.graphgen.calculator.plugins;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorParameters;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.plugins.GenericParameter;

/**
 * Panel to choose the moments computed by the moments calculator: mean, maximum, minimum and mean
 * +/- standard deviation. Each checked box is one option parameter, in the order of the boxes.
 */
public class MomentsChartSeriesCalculatorPanel extends GraphicsGeneratorPlugInPanel implements ItemListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * The order of this array must match OPTION_LABELS and the box array, because all three share
	 * the index i. It is also the order in which the option parameters are written.
	 */
	private static final String[] OPTIONS = { MomentsChartSeriesCalculator.MEAN_PARAMETER,
			MomentsChartSeriesCalculator.MAXIMUM_PARAMETER, MomentsChartSeriesCalculator.MINIMUM_PARAMETER,
			MomentsChartSeriesCalculator.STDEV_PARAMETER };

	private static final String[] OPTION_LABELS = { "Mean", "Maximum", "Minimum", "Mean +/- Standard Deviation" };

	private final JCheckBox[] _optionBoxes = new JCheckBox[OPTIONS.length];

	public MomentsChartSeriesCalculatorPanel( ChartSeriesCalculatorParameters parameters )
	{
		setManagedParameters( parameters );
		// The boxes must exist before makePanelReflectParameters sets them.
		createDisplay();
		makePanelReflectParameters();
	}

	private void createDisplay()
	{
		JPanel boxPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		boxPanel.add( new JLabel( "Compute:" ) );
		for( int i = 0; i < OPTIONS.length; i++ )
		{
			_optionBoxes[i] = HSwingFactory.createJCheckBox( OPTION_LABELS[i], null, false );
			boxPanel.add( _optionBoxes[i] );
		}
		setLayout( new BorderLayout() );
		add( boxPanel, BorderLayout.NORTH );
	}

	private ChartSeriesCalculatorParameters getParameters()
	{
		return (ChartSeriesCalculatorParameters) getManagedParameters();
	}

	/**
	 * Checks the box of every option parameter present, ignoring case.
	 */
	@Override
	protected void makePanelReflectParameters()
	{
		List<GenericParameter> options = getParameters().getParametersWithNameInOrder( MomentsChartSeriesCalculator.OPTION_PARAMETER );
		for( int i = 0; i < OPTIONS.length; i++ )
		{
			boolean selected = false;
			for( GenericParameter option: options )
			{
				// A stored value matches when, after trimming, it equals the option in any case.
				// Duplicate option parameters simply check the same box again.
				if( option.getValue().trim().equalsIgnoreCase( OPTIONS[i] ) )
				{
					selected = true;
				}
			}
			// Without this removal, setSelected would fire itemStateChanged, which rewrites the
			// parameters while they are still being read.
			_optionBoxes[i].removeItemListener( this );
			_optionBoxes[i].setSelected( selected );
			_optionBoxes[i].addItemListener( this );
		}
	}

	/**
	 * Replaces the option parameters with one per checked box.
	 */
	protected void makeParametersReflectPanel()
	{
		// All option parameters are removed first, so unchecked options disappear and checked ones
		// are not added twice.
		getParameters().removeParameters( MomentsChartSeriesCalculator.OPTION_PARAMETER );
		for( int i = 0; i < OPTIONS.length; i++ )
		{
			if( _optionBoxes[i].isSelected() )
			{
				getParameters().addParameter( MomentsChartSeriesCalculator.OPTION_PARAMETER, OPTIONS[i] );
			}
		}
	}

	@Override
	public void itemStateChanged( ItemEvent e )
	{
		// Any single box change rewrites the whole option list, then tells listeners.
		makeParametersReflectPanel();
		fireParametersChanged();
	}

	@Override
	public void disableSubPanel()
	{
		for( JCheckBox box: _optionBoxes )
		{
			box.setEnabled( false );
		}
	}

	@Override
	public void enableSubPanel()
	{
		for( JCheckBox box: _optionBoxes )
		{
			box.setEnabled( true );
		}
	}
}
