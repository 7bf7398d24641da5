/*
 * Edits the three parameters of a relativeDateToText argument function: a relative date, a date
 * format and a displayed time zone. The constructor builds a default argument and hands it to the
 * inherited editing panel, and createEditingSubPanel builds one widget per parameter. Typing,
 * focus loss, combo selection or picking a date in the chooser dialog each lead to the inherited
 * updateFields. makeEditedArgumentReflectPanel copies the widgets back into parameter slots 0, 1
 * and 2, so slot order is a shared rule across the class.
 */
package ohd.hseb.graphgen.arguments.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.hefs.utils.arguments.Argument;
import ohd.hseb.hefs.utils.arguments.ArgumentFunctionParameterEditingPanel;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingEditableComboBox;
import ohd.hseb.hefs.utils.datetime.HDateChooserListener;
import ohd.hseb.hefs.utils.datetime.HEFSTimeZoneTools;
import ohd.hseb.hefs.utils.datetime.HRelativeDateChooserDialog;
import ohd.hseb.hefs.utils.gui.components.SeparatableJComboBoxRenderer;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;

public class RelativeDateToTextParameterEditingPanel extends ArgumentFunctionParameterEditingPanel implements ActionListener, HDateChooserListener, FocusListener, KeyListener
{
	private static final long serialVersionUID = 1L;
	private JTextField _dateDisplayTextField;
	private JButton _relativeDateEditButton;
	/**
	 * Last time zone chosen that is not a separator, kept so a separator pick can be undone.
	 */
	private String _currentTimeZoneId;	
	private JTextField _dateFormatTextField;
	private JComboBox _timeZoneComboBox;

	/*
	 * relativeDateToText(T0,MM-dd-yyyy HH:mm:ss z,GMT)

	 */
	public RelativeDateToTextParameterEditingPanel(GraphicsGeneratorEngine graphicsGeneratorEngine)
	{
		super();
		
		// Default argument, equivalent to relativeDateToText(T0,MM-dd-yyyy HH:mm:ss z,GMT), as the
		// comment above shows.
		Argument editedArgument = new Argument();
		editedArgument.setArgumentName("relativeDateToText");
		
		// Slot order matters: 0 is the relative date, 1 the format, 2 the time zone; every get and
		// set by index in this class relies on it.
		editedArgument.addFunctionParameterValue("T0");
		editedArgument.addFunctionParameterValue("MM-dd-yyyy HH:mm:ss z");
		editedArgument.addFunctionParameterValue("GMT");
		
		// The argument is set before createDisplay, because createEditingSubPanel reads slots 0
		// and 1 from it to fill its text fields.
		setEditedArgument(editedArgument);
		
		setArgumentsProcessor(graphicsGeneratorEngine.getArgumentsProcessor());
		
		createDisplay();
		updateFields();
	}
	
	/* (non-Javadoc)
	 * @see ohd.hseb.hefs.utils.arguments.ArgumentFunctionParameterEditingPanel#createEditingSubPanel()
	 */
	@Override
	protected JPanel createEditingSubPanel()
	{
		// Seeded from slot 0 of the edited argument, 15 columns wide.
		_dateDisplayTextField = HSwingFactory.createJTextField(getEditedArgument().getFunctionParameterValues().get(0), null, 15);
		_relativeDateEditButton = HSwingFactory.createJButton("Edit", null, this);
		// The action, focus and key listeners let edits reach updateFields on Enter, when the
		// field loses focus and after each key release.
		_dateDisplayTextField.addActionListener(this);
		_dateDisplayTextField.addFocusListener(this);
		_dateDisplayTextField.addKeyListener(this);

		_dateFormatTextField = HSwingFactory.createJTextField(getEditedArgument().getFunctionParameterValues().get(1), null, 15);
		_dateFormatTextField.addActionListener(this);
		_dateFormatTextField.addFocusListener(this);
		_dateFormatTextField.addKeyListener(this);
		
		// Lists the valid time zone identifiers, with separator entries, which the renderer set
		// below draws as separators.
		_timeZoneComboBox = new ArgumentInsertingEditableComboBox(getArgumentsProcessor(), HEFSTimeZoneTools.getValidTimeZoneIdentifiersIncludingSeparators().toArray());
		_timeZoneComboBox.setRenderer(new SeparatableJComboBoxRenderer());
		_timeZoneComboBox.setEditable(true);  // allow editing
		// Starts at GMT, the default slot 2 value, whatever slot 2 holds.
		_currentTimeZoneId = "GMT";
		_timeZoneComboBox.setSelectedItem(_currentTimeZoneId);
		_timeZoneComboBox.addActionListener(this);
		_timeZoneComboBox.addFocusListener(this);
		
		JPanel subPanel = new JPanel(new GridBagLayout());
		
		// Three grid rows with labels in column 0. Only column 1 has horizontal weight 1.0, so the
		// fields take any extra width. The Edit button sits in column 2 of the first row, and the
		// format field and time zone box span columns 1 and 2.
		GridBagConstraints constraints = SwingTools.returnGridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0);
		subPanel.add(new JLabel("Relative Date: "), constraints);
		constraints = SwingTools.returnGridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0);
		subPanel.add(_dateDisplayTextField , constraints);
		constraints = SwingTools.returnGridBagConstraints(2, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0);
		subPanel.add(_relativeDateEditButton, constraints);
		
		constraints = SwingTools.returnGridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0);
		subPanel.add(new JLabel("Date Format: "), constraints);
		constraints = SwingTools.returnGridBagConstraints(1, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0);
		subPanel.add(_dateFormatTextField , constraints);
		
		constraints = SwingTools.returnGridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0);
		subPanel.add(new JLabel("Displayed Time Zone: "), constraints);
		constraints = SwingTools.returnGridBagConstraints(1, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0);
		subPanel.add(_timeZoneComboBox, constraints);
		
		return subPanel;
	}	
	
	private void makeRelativeDateEqualTextField()
	{					
		// Trimmed, so spaces around the date never reach the argument.
		getEditedArgument().getFunctionParameterValues().set(0, _dateDisplayTextField.getText().trim());
		
	}
	
	private void makeDateFormatEqualTextField()
	{					
		getEditedArgument().getFunctionParameterValues().set(1, _dateFormatTextField.getText().trim());
		
	}
			
	private void makeTimeZoneEqualComboBox()
	{					
		getEditedArgument().getFunctionParameterValues().set(2, (String) _timeZoneComboBox.getSelectedItem());
		
	}	
		
	/**
	 * Copies all three widgets into slots 0, 1 and 2 of the edited argument.
	 */
	@Override
	public void makeEditedArgumentReflectPanel()
	{
		makeRelativeDateEqualTextField();
		makeDateFormatEqualTextField();
		makeTimeZoneEqualComboBox();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == _relativeDateEditButton)
		{
			// A new chooser on each click, seeded with the current slot 0 value rather than the
			// text field.
			HRelativeDateChooserDialog relativeDateChooser = new HRelativeDateChooserDialog();
			relativeDateChooser.addListener(this);
			relativeDateChooser.setDate(getEditedArgument().getFunctionParameterValues().get(0));
			// Modal, so setVisible blocks until the dialog closes; the result comes back through
			// dateChosen.
			relativeDateChooser.setModal(true);
			relativeDateChooser.setLocationRelativeTo(this);
			relativeDateChooser.setVisible(true);
		}
		else if(e.getSource() == _timeZoneComboBox)
		{
			// A separator cannot be a time zone, so the box returns to the last real choice. That
			// setSelectedItem fires this handler again, now with a real zone.
			if(SeparatableJComboBoxRenderer.isSeparator(_timeZoneComboBox.getSelectedItem()))
			{
				_timeZoneComboBox.setSelectedItem(_currentTimeZoneId);
			}
			else
			{
				_currentTimeZoneId = (String)_timeZoneComboBox.getSelectedItem();
				updateFields();
			} // end if/else
		}
		else
		{
			// Enter pressed in either text field.
			updateFields(); 
		}
	}

	/* (non-Javadoc)
	 * @see ohd.hseb.hefs.utils.datetime.HDateChooserListener#dateChosen(javax.swing.JDialog)
	 */
	@Override
	public void dateChosen(JDialog dialog)
	{
		// The only dialog this panel registers with is the chooser opened by the Edit button.
		HRelativeDateChooserDialog dateChooser = ((HRelativeDateChooserDialog)dialog);
		// The text field is set first because makeRelativeDateEqualTextField copies slot 0 from
		// it.
		_dateDisplayTextField.setText(dateChooser.getDateString());
		makeRelativeDateEqualTextField();
		updateFields();
	}

	/* (non-Javadoc)
	 * @see ohd.hseb.hefs.utils.datetime.HDateChooserListener#dateChooseCancelled(javax.swing.JDialog)
	 */
	@Override
	public void dateChooseCancelled(JDialog dialog)
	{
		// do nothing here
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent e)
	{
		// unused
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
		updateFields();	
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e)
	{
		// unused
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent e)
	{
		updateFields();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e)
	{
		// unused
		
	}

}
