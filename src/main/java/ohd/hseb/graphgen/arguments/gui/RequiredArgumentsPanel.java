package ohd.hseb.graphgen.arguments.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPane;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneException;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;

/**
 * The "Customize Arguments" editor of a product: an {@link ArgumentsProcessorPanel} for the
 * overridden predefined arguments and the product specific arguments, presented as a
 * {@link ParametersPanelTabbedPane} so it reports its status and undo entries like the tabs of the
 * editor. It knows which arguments the product uses through {@link #setUsedArguments}.
 */
public class RequiredArgumentsPanel extends ParametersPanelTabbedPane implements GeneralPlugInPanelListener
{
	private static final long serialVersionUID = 1L;

	private final ArgumentsProcessorPanel _argumentsPanel;

	private UniqueGenericParameterList _usedArguments = new UniqueGenericParameterList();

	/**
	 * @param argumentsProcessor the arguments processor whose arguments are edited.
	 * @param parameters the template parameters holding the product specific arguments.
	 */
	public RequiredArgumentsPanel( GraphGenArgumentsProcessor argumentsProcessor, ProductTemplateParameters parameters )
	{
		super();
		setArgumentsProcessor( argumentsProcessor );
		setManagedParameters( parameters );

		_argumentsPanel = new ArgumentsProcessorPanel( argumentsProcessor, parameters );
		_argumentsPanel.addGraphicsGeneratorPlugInPanelListener( this );

		setLayout( new GridLayout( 1, 1 ) );
		add( _argumentsPanel );
	}

	public ProductTemplateParameters getParameters()
	{
		return (ProductTemplateParameters) getManagedParameters();
	}

	/**
	 * Tells the panel which arguments the product uses and shows them.
	 */
	public void setUsedArguments( UniqueGenericParameterList usedArguments )
	{
		_usedArguments = usedArguments;
		_argumentsPanel.setUsedArguments( usedArguments );
		_argumentsPanel.updateTableModelsToMatchArguments();
	}

	/**
	 * @return true if every used argument has a value, false otherwise.
	 */
	@Override
	public Boolean getStatusOfManagedPlugIns()
	{
		return getArgumentsProcessor().buildListOfUnspecifiedArguments( _usedArguments ).getParameterCount() == 0;
	}

	@Override
	public String getCalculateTimeSeriesButtonName()
	{
		return null;
	}

	/**
	 * Lists the used arguments that still have no value, or says that all have one.
	 */
	@Override
	public JPanel constructCurrentStatusPanel( boolean showTable ) throws ParametersPanelTabbedPaneException
	{
		UniqueGenericParameterList unspecified = getArgumentsProcessor().buildListOfUnspecifiedArguments( _usedArguments );
		JPanel listPanel = new JPanel( new GridLayout( 0, 1 ) );
		if( unspecified.getParameterCount() == 0 )
		{
			listPanel.add( new JLabel( "All used arguments are specified." ) );
		}
		else
		{
			listPanel.add( new JLabel( "Used arguments without a value:" ) );
			for( GenericParameter parameter: unspecified.getParameters() )
			{
				listPanel.add( new JLabel( "    " + parameter.getName() ) );
			}
		}
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( listPanel, BorderLayout.NORTH );
		return panel;
	}

	@Override
	public void makePanelReflectParameters()
	{
		_argumentsPanel.updateTableModelsToMatchArguments();
	}

	@Override
	public void reactToEntry()
	{
		_argumentsPanel.updateTableModelsToMatchArguments();
	}

	/**
	 * Ends any edit in progress, which stores it in the arguments.
	 */
	@Override
	public void reactToLeaving()
	{
		_argumentsPanel.stopCellEditingAndClearSelections();
	}

	@Override
	public void argumentsChanged()
	{
		_argumentsPanel.updateTableModelsToMatchArguments();
	}

	/**
	 * @return a copy of the arguments of the arguments processor.
	 */
	@Override
	public Object getPaneStatus()
	{
		return getArgumentsProcessor().getArguments().clone();
	}

	/**
	 * Restores the product specific arguments from the base parameters and the arguments from the
	 * status returned by {@link #getPaneStatus()}.
	 */
	@Override
	public void resetPaneStatus( GraphicsGeneratorProductParameters baseParameters, Object paneStatusInformation )
	{
		ProductSpecificArguments source = baseParameters.getTemplateParameters().getProductSpecificArguments();
		ProductSpecificArguments target = getParameters().getProductSpecificArguments();
		if( source != target )
		{
			target.clearParameters();
			for( int i = 0; i < source.getNumberOfArguments(); i++ )
			{
				target.addRequiredArgument( source.getRequiredArgument( i ) );
			}
		}

		UniqueGenericParameterList arguments = getArgumentsProcessor().getArguments();
		arguments.clearParameters();
		for( GenericParameter parameter: ((UniqueGenericParameterList) paneStatusInformation).getParameters() )
		{
			arguments.addParameter( parameter.getName(), parameter.getValue() );
		}
		_argumentsPanel.updateTableModelsToMatchArguments();
	}

	/**
	 * An edit in the arguments panel becomes an undo entry.
	 */
	@Override
	public void parameterChanged( GeneralPlugInParameters parameters )
	{
		addToUndoStack();
	}
}
