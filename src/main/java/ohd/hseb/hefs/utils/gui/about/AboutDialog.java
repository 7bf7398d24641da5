/*
 * Builds a fixed-size, always-on-top Swing dialog that shows version details from an OHDConfigInfo
 * as HTML, with two logos above and an OK button below. The version data is found by starting at
 * the parent component and searching for a component whose class carries the AboutFile annotation.
 * The static factories return a button or menu item whose action calls openAboutDialog. That
 * method keys open dialogs by program name in the static OPEN_DIALOGS map, so a second request
 * focuses the existing dialog. A window listener removes the map entry once the dialog is
 * disposed.
 */
package ohd.hseb.hefs.utils.gui.about;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import ohd.hseb.hefs.utils.gui.tools.SelfListeningButton;
import ohd.hseb.hefs.utils.gui.tools.SelfListeningMenuItem;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;

/**
 * AboutDialog displays version information along with OHD and NWS
 * attribution.
 * 
 */
public class AboutDialog extends JDialog
{

	/** A static collection of current open dialogs. */
	private static HashMap<String, AboutDialog> OPEN_DIALOGS = new HashMap<String, AboutDialog>();

	private static final long serialVersionUID = -3584190748565411890L;

	/**
	 * Stays null when no annotated component is found or its resource cannot be read; getMessage
	 * then shows a fallback line instead of version fields.
	 */
	private OHDConfigInfo _aboutInformation = null;

	public AboutDialog(Component parentComponent, String programName)
	{
		// Must run before createDisplay, because getMessage reads _aboutInformation while the
		// middle label is being built.
		loadAboutInformation(parentComponent);
		this.setTitle("About " + programName);
		createDisplay(parentComponent, programName);
	}

	/**
	 * Returns the HTML body for the middle label: the four version fields when information was
	 * loaded, otherwise a single notice, followed in both cases by the two attribution lines.
	 */
	private String getMessage()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<html><body>");
		if (_aboutInformation != null)
		{
			sb.append("<div>Product Version: " + _aboutInformation.getVersion()
					+ "<br />");
			sb.append("Date: " + _aboutInformation.getDateString() + "<br />");
			sb.append("<div>Compatible OHD Core Version: "
					+ _aboutInformation.getOhdCoreVersion() + "<br />");
			sb.append("<div>Compatible FEWS Version: "
					+ _aboutInformation.getFewsVersion() + "<br /><br />");
		}
		else
		{
			sb.append("<div>No about/version information can be found.<br/></br>");
		}
		sb.append("Office of Hydrologic Development<br />");
		sb.append("National Weather Service<br />");
		sb.append("</div></body></html>");
		return sb.toString();
	}

	private void createDisplay(Component parentComponent, String programName)
	{

		// Create the buttons
		final JButton okButton = new JButton("OK");

		// Create the upper panel with program title and logos
		JPanel upperPanel = new JPanel(new BorderLayout());
		upperPanel.add(new JLabel(SwingTools
				.loadImageIcon("hefsImages/noaa_logo.png")), BorderLayout.WEST);
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		labelPanel
				.add(new JLabel(
						"<html><body><div align=center><h1 align='center' style='color:blue'>"
								+ programName + "</h1></div></body></html>"));
		// Alpha 0 makes this a fully transparent color; every inner panel uses it, while only
		// fullPanel is set to white.
		labelPanel.setBackground(new Color(0, 0, 0, 0));
		upperPanel.add(labelPanel, BorderLayout.CENTER);
		upperPanel.add(new JLabel(SwingTools
				.loadImageIcon("hefsImages/nws_logo.png")), BorderLayout.EAST);
		upperPanel.setBackground(new Color(0, 0, 0, 0));
		upperPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		JPanel middlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		middlePanel.add(new JLabel(getMessage()));
		middlePanel.setBackground(new Color(0, 0, 0, 0));
		middlePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		JPanel lowerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		lowerPanel.add(okButton);
		lowerPanel.setBackground(new Color(0, 0, 0, 0));
		lowerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		// Now create the overall dialog panel.
		JPanel fullPanel = new JPanel(new BorderLayout());
		fullPanel.add(upperPanel, BorderLayout.NORTH);
		fullPanel.add(middlePanel, BorderLayout.CENTER);
		fullPanel.add(lowerPanel, BorderLayout.SOUTH);
		fullPanel.setBackground(Color.white);

		// Put that panel into the dialog.
		this.getContentPane().add(fullPanel);

		// Add our listeners
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				AboutDialog.this.dispose();
			}
		});

		// Overall dialog properties
		this.pack();
		// pack runs first so the dialog is positioned using its final size.
		this.setLocationRelativeTo(SwingTools
				.getGlobalDialogParent(parentComponent));
		this.setResizable(false);
		this.setAlwaysOnTop(true);
		// Closing the window disposes it, as the OK button does, and disposal fires windowClosed,
		// which openAboutDialog relies on to clear its map entry.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Replaces the loaded information, but the message label is built only once in createDisplay,
	 * so a later call does not change the text already shown.
	 */
	public void loadAboutInformation(Component component)
	{
		_aboutInformation = OHDConfigInfo
				.loadOHDConfigInfoFromParent(component);
	}

	/**
	 * Returns a button that opens or refocuses the dialog for programName; parent is used both to
	 * find the version data and to place the dialog.
	 */
	public static JButton createAboutDialogButton(final Component parent,
			final String programName)
	{
		return new SelfListeningButton("infoIcon")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				openAboutDialog(parent, programName);
			}
		};
	}

	/**
	 * Same behaviour as createAboutDialogButton, but as a menu item labelled About.
	 */
	public static JMenuItem createAboutDialogMenuItem(final Component parent,
			final String programName)
	{
		return new SelfListeningMenuItem("About")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				openAboutDialog(parent, programName);
			}
		};
	}

	private static void openAboutDialog(Component parent,
			final String programName)
	{
		/*
		 * Only one dialog per program is open at a time. The dialog is disposed
		 * when it is closed and removed from the collection of open dialogs.
		 */
		if (OPEN_DIALOGS.containsKey(programName))
		{
			// A dialog for this program name is already showing, so it is refocused rather than a
			// duplicate being built.
			OPEN_DIALOGS.get(programName).requestFocus();
		}
		else
		{
			final AboutDialog dialog = new AboutDialog(parent, programName);
			dialog.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosed(WindowEvent e)
				{
					OPEN_DIALOGS.remove(programName);
				}
			});
			// The dialog is never made modal, so setVisible returns immediately and the entry is
			// recorded while the dialog is showing.
			dialog.setVisible(true);
			OPEN_DIALOGS.put(programName, dialog);
		}
	}

}
