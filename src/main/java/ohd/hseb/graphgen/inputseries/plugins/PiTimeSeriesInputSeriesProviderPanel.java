/*
 * Shows the PI time series provider's single required file parameter as one field with a Select
 * button beside it. The button opens a file chooser seeded from the stored value, with arguments
 * replaced. The chosen path goes through the base panel's store path, as if typed. Enabling or
 * disabling the panel also covers the button.
 */
package ohd.hseb.graphgen.inputseries.plugins;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;
import ohd.hseb.graphgen.inputseries.gui.InputSeriesProviderParametersPanel;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;

/**
 * Panel of the PI time series provider: the PI-XML file to read, typed (arguments allowed) or
 * chosen with a file chooser.
 */
public class PiTimeSeriesInputSeriesProviderPanel extends InputSeriesProviderParametersPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private static final String FILE_PARAMETER = PiTimeSeriesInputSeriesProvider.REQUIRED_PARAMETERS[0];

	private final JButton _selectFileButton = HSwingFactory.createJButton( "Select", null, this );

	public PiTimeSeriesInputSeriesProviderPanel( InputSeriesProviderParameters parameters, GraphGenArgumentsProcessor argumentsProcessor )
	{
		super( parameters, argumentsProcessor, new String[]{ FILE_PARAMETER }, new String[]{ "PI-XML File:" },
				PiTimeSeriesInputSeriesProvider.REQUIRED_PARAMETERS );
		// This must run after super returns, because the field initializer of _selectFileButton
		// only runs then; buildExtraComponent would otherwise add null.
		createDisplay();
	}

	@Override
	protected JComponent buildExtraComponent( String parameterName )
	{
		// Returned for any name, since the panel has exactly one field.
		return _selectFileButton;
	}

	/**
	 * Opens a file chooser at the file currently named (after replacing arguments) and stores the
	 * chosen file's absolute path.
	 */
	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( e.getSource() == _selectFileButton )
		{
			String current = "";
			// With the parameter absent, current stays empty and the chooser opens at the working
			// directory ".".
			if( getParameters().getParameterWithName( FILE_PARAMETER ) != null )
			{
				current = getParameters().getParameterWithName( FILE_PARAMETER ).getValue().trim();
				if( getArgumentsProcessor() != null )
				{
					current = getArgumentsProcessor().replaceArgumentsInString( current );
				}
			}
			JFileChooser chooser = new JFileChooser( current.isEmpty() ? new File( "." ) : new File( current ) );
			chooser.setApproveButtonText( "Select" );
			if( !current.isEmpty() )
			{
				chooser.setSelectedFile( new File( current ) );
			}
			// Cancelling leaves the parameter untouched.
			if( chooser.showOpenDialog( this ) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null )
			{
				return;
			}
			// Listeners are told only if the new path differs from the stored value.
			setFieldTextAndStore( FILE_PARAMETER, chooser.getSelectedFile().getAbsolutePath() );
		}
	}

	@Override
	protected void setComponentsEnabled( boolean enabled )
	{
		super.setComponentsEnabled( enabled );
		_selectFileButton.setEnabled( enabled );
	}
}
