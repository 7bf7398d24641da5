package ohd.hseb.hefs.utils.datetime;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.util.misc.HCalendar;

/**
 * This class provides a swing dialog where a user can choose a date.
 *  <br>
 * Register an HDateChooserListener to be notified if a date is chosen or the
 * choice is cancelled by the user. <br>
 * The date chosen can be obtained by calling getDate method.
 */
public class HDateChooserDialog extends JDialog implements PropertyChangeListener, ActionListener
{
	private static final long serialVersionUID = -7298206933650530721L;

	public static final String CLASSNAME = "HDateChooserDialog";

	/**
	 * Order must match OKAY_BUTTON and CANCEL_BUTTON, which index _buttons.
	 */
	protected static final String[] BUTTON_NAMES = new String[] { "OK",
			"Cancel" };
	protected static final int OKAY_BUTTON = 0;
	protected static final int CANCEL_BUTTON = 1;

	protected JButton[] _buttons;
	protected JButton  _setSystemTimeButton;
	
	private HDateChooserPanel _dateChooserPanel = null;

	protected List<HDateChooserListener> _listeners = new ArrayList<HDateChooserListener>();

	/**
	 * Defaults to the moment the dialog is built, so "Now" does not track the clock afterwards.
	 */
	private Date systemTime = HCalendar.computeCalendarFromDate(new Date()).getTime();

	public HDateChooserDialog()
	{
		createDisplay();
	}

	public HDateChooserDialog(Date systemTime)
	{
		setSystemTime(systemTime);
		createDisplay();
	}

	public void addListener(HDateChooserListener listener)
	{
		_listeners.add(listener);
	}

	// //////////////////////////////////////////////////
	// Event methods
	// //////////////////////////////////////////////////

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// OK hides rather than disposes, so listeners and later callers can still read getDate.
		// Cancel disposes the dialog.
		if (evt.getSource() == _buttons[OKAY_BUTTON])
		{
			// An index loop also reaches listeners added during notification, because size is
			// reread on each pass.
			for (int i = 0; i < _listeners.size(); i++)
			{
				((HDateChooserListener) _listeners.get(i))
						.dateChosen(this);
			}
			setVisible(false);
		}
		else if (evt.getSource() == _buttons[CANCEL_BUTTON])
		{
			for (int i = 0; i < _listeners.size(); i++)
			{
				((HDateChooserListener) _listeners.get(i))
						.dateChooseCancelled(this);
			}
			dispose();
		}
		else if(evt.getSource() == this._setSystemTimeButton )
		{
			// Uses the stored system time, not the clock at the moment of the press.
			setDate(this.getSystemTime());
		}
		
	}

	// //////////////////////////////////////////////////
	// Layout methods //
	// //////////////////////////////////////////////////

	// Creates the display along with its components
	protected void createDisplay()
	{
		// Title of window

		setTitle("Choose Date/Time");

		// Create our panel.
		_dateChooserPanel = new HDateChooserPanel(null, HDateChooserPanel.OPTION_DATE_TIME,
				"Date and Time: ");

		// Create the buttons
		_setSystemTimeButton = HSwingFactory.createJButton("Now", null, this);
		_buttons = HSwingFactory.createJButtons(BUTTON_NAMES, null, this);

		javax.swing.JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		mainPanel.add(_dateChooserPanel);
		mainPanel.add(_setSystemTimeButton);

	
		javax.swing.JPanel buttonPanel = new javax.swing.JPanel(
				new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));
		buttonPanel.add(_buttons[OKAY_BUTTON]);
		buttonPanel.add(_buttons[CANCEL_BUTTON]);
		// Pressing Enter triggers OK.
		this.getRootPane().setDefaultButton(_buttons[OKAY_BUTTON]);

		// Display it all
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);
		getContentPane()
				.add(buttonPanel, java.awt.BorderLayout.SOUTH);
		pack();
	}

	// Returns the date currently selected in the dialog
	public Date getDate()
	{
		return _dateChooserPanel.getDate();
	}
	
	/** Returns the system time used when the "Now" button is pressed.
	 * @return
	 */
	public Date getSystemTime() {
		return this.systemTime;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only "date" events are handled; their new value must be a Date or the cast fails.
		if (evt.getPropertyName().equals("date"))
		{
			setDate((Date) evt.getNewValue());
		}
	}

	public void setDate(Date date)
	{
		_dateChooserPanel.setDate(date);
	}

	public void setCalendar(Calendar cal)
	{
		// A null calendar is ignored, while setDate passes null on to the panel.
		if(cal != null)
		{
			_dateChooserPanel.setCalendar(cal);
		}
	}
	
	/** Allow customizing the system time used when the "Now" button is pressed.
	 * 
	 * @param systemTime
	 */
	public void setSystemTime(Date systemTime) {
		this.systemTime = systemTime;
		
	}

}
