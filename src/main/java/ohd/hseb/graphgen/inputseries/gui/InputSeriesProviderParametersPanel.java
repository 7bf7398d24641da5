package ohd.hseb.graphgen.inputseries.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextField;
import ohd.hseb.hefs.utils.gui.components.BufferJPanel;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.GenericParameter;

/**
 * Base of the panels of the input series providers: one labelled text field per parameter of the
 * provider, into which arguments can be inserted (right click). A field's text is stored when
 * Enter is pressed or the field loses focus. An emptied optional parameter is removed, so the
 * provider treats it as not given; a required one is kept with an empty value. The tool tip of a
 * field shows its value after replacing arguments.
 */
public abstract class InputSeriesProviderParametersPanel extends GraphicsGeneratorPlugInPanel
{
	private static final long serialVersionUID = 1L;

	private final GraphGenArgumentsProcessor _argumentsProcessor;

	private final String[] _parameterNames;

	private final List<String> _requiredParameterNames;

	private final JLabel[] _labels;

	private final ArgumentInsertingTextField[] _fields;

	/**
	 * @param parameters the provider parameters edited.
	 * @param argumentsProcessor the arguments offered for insertion and used for the tool tips.
	 * @param parameterNames the names of the parameters, one field each, in display order.
	 * @param labels the labels of the fields.
	 * @param requiredParameterNames the parameters that are kept even when empty.
	 */
	protected InputSeriesProviderParametersPanel( InputSeriesProviderParameters parameters,
			GraphGenArgumentsProcessor argumentsProcessor,
			String[] parameterNames,
			String[] labels,
			String[] requiredParameterNames )
	{
		setManagedParameters( parameters );
		_argumentsProcessor = argumentsProcessor;
		_parameterNames = parameterNames;
		_requiredParameterNames = Arrays.asList( requiredParameterNames );
		_labels = new JLabel[parameterNames.length];
		_fields = new ArgumentInsertingTextField[parameterNames.length];
		for( int i = 0; i < parameterNames.length; i++ )
		{
			final int index = i;
			_labels[i] = HSwingFactory.createJLabel( labels[i], null, Color.BLACK );
			_fields[i] = new ArgumentInsertingTextField( argumentsProcessor, "", 30 );
			_fields[i].addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					storeField( index );
				}
			} );
			_fields[i].addFocusListener( new FocusAdapter()
			{
				@Override
				public void focusLost( FocusEvent e )
				{
					storeField( index );
				}
			} );
		}
	}

	/**
	 * Lays the labelled fields out, each followed by the extra component for its parameter, if
	 * any. Subclasses call it at the end of their constructor.
	 */
	protected void createDisplay()
	{
		Insets insets = new Insets( 2, 4, 2, 4 );
		setLayout( new GridBagLayout() );
		for( int i = 0; i < _parameterNames.length; i++ )
		{
			add( _labels[i], SwingTools.returnGridBagConstraints( 0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, insets, 0, 0 ) );
			add( _fields[i], SwingTools.returnGridBagConstraints( 1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, insets, 0, 0 ) );
			JComponent extra = buildExtraComponent( _parameterNames[i] );
			if( extra != null )
			{
				add( extra, SwingTools.returnGridBagConstraints( 2, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, insets, 0, 0 ) );
			}
		}
		// The buffer takes the remaining height, so the fields stay at the top.
		add( new BufferJPanel(), SwingTools.returnGridBagConstraints( 0, _parameterNames.length, 3, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0 ) );
		makePanelReflectParameters();
	}

	/**
	 * @return a component shown right of the field of the parameter, or null for none.
	 */
	protected JComponent buildExtraComponent( String parameterName )
	{
		return null;
	}

	protected InputSeriesProviderParameters getParameters()
	{
		return (InputSeriesProviderParameters) getManagedParameters();
	}

	protected GraphGenArgumentsProcessor getArgumentsProcessor()
	{
		return _argumentsProcessor;
	}

	/**
	 * Sets the text of the field of the parameter and stores it, as if typed.
	 */
	protected void setFieldTextAndStore( String parameterName, String text )
	{
		int index = Arrays.asList( _parameterNames ).indexOf( parameterName );
		_fields[index].setText( text );
		storeField( index );
	}

	/**
	 * Stores the text of a field into its parameter and tells the listeners, if it changed.
	 */
	private void storeField( int index )
	{
		String name = _parameterNames[index];
		String text = _fields[index].getText().trim();
		GenericParameter parameter = getParameters().getParameterWithName( name );
		boolean changed = false;
		if( text.isEmpty() && !_requiredParameterNames.contains( name ) )
		{
			if( parameter != null )
			{
				getParameters().removeParameters( name );
				changed = true;
			}
		}
		else if( parameter == null )
		{
			getParameters().addParameter( name, text );
			changed = true;
		}
		else if( !text.equals( parameter.getValue() ) )
		{
			parameter.setValue( text );
			changed = true;
		}
		updateToolTip( index );
		if( changed )
		{
			fireParametersChanged();
		}
	}

	private void updateToolTip( int index )
	{
		String text = _fields[index].getText().trim();
		if( text.isEmpty() || _argumentsProcessor == null )
		{
			_fields[index].setToolTipText( null );
		}
		else
		{
			_fields[index].setToolTipText( "Evaluates to: " + _argumentsProcessor.replaceArgumentsInString( text ) );
		}
	}

	/**
	 * Shows the values of the parameters; an absent parameter shows an empty field.
	 */
	@Override
	protected void makePanelReflectParameters()
	{
		for( int i = 0; i < _parameterNames.length; i++ )
		{
			GenericParameter parameter = getParameters().getParameterWithName( _parameterNames[i] );
			_fields[i].setText( parameter == null ? "" : parameter.getValue() );
			updateToolTip( i );
		}
	}

	@Override
	public void disableSubPanel()
	{
		setComponentsEnabled( false );
	}

	@Override
	public void enableSubPanel()
	{
		setComponentsEnabled( true );
	}

	/**
	 * Enables or disables the labels and fields; subclasses add their own components.
	 */
	protected void setComponentsEnabled( boolean enabled )
	{
		for( int i = 0; i < _fields.length; i++ )
		{
			_labels[i].setEnabled( enabled );
			_fields[i].setEnabled( enabled );
		}
	}
}
