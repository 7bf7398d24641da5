package ohd.hseb.graphgen.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;

/**
 * Plug-in panel for plug-ins that have no parameters of their own to edit. It only says so.
 */
public class EmptyGraphicsGeneratorPlugInPanel extends GraphicsGeneratorPlugInPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param parameters the parameters of the plug-in, kept as managed parameters.
	 */
	public EmptyGraphicsGeneratorPlugInPanel( GeneralPlugInParameters parameters )
	{
		setManagedParameters( parameters );
		setLayout( new BorderLayout() );
		add( new JLabel( "No further parameters to edit.", SwingConstants.CENTER ), BorderLayout.CENTER );
	}
}
