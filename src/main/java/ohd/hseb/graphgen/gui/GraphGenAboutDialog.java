/*
 * Builds a fixed-size about dialog: two logo images on either side of a blue title, a block of
 * version and origin text, and an OK button. The constructor sets the title and calls
 * createDisplay. createDisplay stacks three see-through panels on a white container, packs the
 * window and centers it on the given component. The constructor then locks the size, and OK only
 * hides the window.
 */
package ohd.hseb.graphgen.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ohd.hseb.hefs.utils.gui.tools.SwingTools;

public class GraphGenAboutDialog extends JDialog
{
	private static final long serialVersionUID = -3584190748565411890L;

	/**
	 * JLabel renders text that starts with "<html>" as HTML, so each "<br />" here becomes a line
	 * break in the label.
	 */
	private String getMessage()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("<html><body>");
		
		sb.append("<div>Product Version: 1.2<br />");
		sb.append("Date: Apr 6, 2011<br />");
		sb.append("<div>Compatible CHPS Version: CHPS-1.0.2<br />");
		sb.append("<div>Compatible FEWS Version: Delft-FEWS version NWS-OCT-2010, build number 28264 (patched from 27945)<br /><br />");
		sb.append("Office of Hydrologic Development<br />");
		sb.append("National Weather Service<br />");
		
		sb.append("</div>");
		sb.append("</body></html>");

		return sb.toString();
	}
	
	public GraphGenAboutDialog(JComponent parent)
	{
		super();
		
		this.setTitle("About Graphics Generator");
		
		// The dialog is only built and positioned here; the caller still has to make it visible.
		createDisplay(parent);
		
		this.setResizable(false);
	}
	
	private void createDisplay(JComponent parent)
	{
		JButton okButton = new JButton("OK");
		
		JPanel upperPanel = new JPanel(new BorderLayout());
		upperPanel.add(new JLabel(SwingTools.loadImageIcon("hefsImages/noaa_logo.png")), BorderLayout.WEST);
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		labelPanel.add( new JLabel("<html><body><div align=center><h1 align='center' style='color:blue'>" +
									"Graphics Generator" +
									"</h1></div></body></html>"));
		// An alpha of 0 makes this background invisible, so the white set on fullPanel shows
		// through instead of the default panel colour; the other panels repeat this.
		labelPanel.setBackground(new Color(0,0,0,0));
		upperPanel.add(labelPanel, BorderLayout.CENTER);

		upperPanel.add(new JLabel(SwingTools.loadImageIcon("hefsImages/nws_logo.png")), BorderLayout.EAST);
		upperPanel.setBackground(new Color(0,0,0,0));
		upperPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));;
												  
		JPanel middlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		middlePanel.add(new JLabel(getMessage()));
		middlePanel.setBackground(new Color(0,0,0,0));
		middlePanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));;
		
		JPanel lowerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		lowerPanel.add(okButton);
		lowerPanel.setBackground(new Color(0,0,0,0));
		lowerPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));;
		
		// BorderLayout stacks the three parts top, middle and bottom, and the middle takes any
		// spare space.
		JPanel fullPanel = new JPanel(new BorderLayout());
		fullPanel.add(upperPanel, BorderLayout.NORTH);
		fullPanel.add(middlePanel, BorderLayout.CENTER);
		fullPanel.add(lowerPanel, BorderLayout.SOUTH);
		
		fullPanel.setBackground(Color.white);
		
		this.getContentPane().add(fullPanel);
		
		okButton.addActionListener(new ActionListener()
											{

												@Override
												public void actionPerformed(ActionEvent evt) 
												{
													// Hiding rather than disposing keeps the built
													// components, so the same instance can be shown
													// again.
													setVisible(false);
												}
				
											});
		
		this.pack();
		// This runs after pack so centering uses the final window size.
		this.setLocationRelativeTo(parent);
	}
}
