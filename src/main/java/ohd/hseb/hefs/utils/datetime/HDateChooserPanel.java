package ohd.hseb.hefs.utils.datetime;

import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A panel for choosing a date, or a date and time, with a labelled spinner. Dates are shown and edited in GMT.
 */
public class HDateChooserPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Choose a date only; the spinner shows "yyyy-MM-dd".
	 */
	public static final int OPTION_DATE = 0;

	/**
	 * Choose a date and time; the spinner shows "yyyy-MM-dd HH:mm:ss".
	 */
	public static final int OPTION_DATE_TIME = 1;

	private final SpinnerDateModel _model = new SpinnerDateModel();

	private final JSpinner _spinner = new JSpinner(_model);

	/**
	 * @param initialDate the date shown first; null for the current time
	 * @param option {@link #OPTION_DATE} or {@link #OPTION_DATE_TIME}
	 * @param label text shown before the spinner
	 */
	public HDateChooserPanel(Date initialDate, int option, String label)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		String pattern = (option == OPTION_DATE_TIME) ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		JSpinner.DateEditor editor = new JSpinner.DateEditor(_spinner, pattern);
		editor.getFormat().setTimeZone(DateTools.GMT_TIME_ZONE);
		_spinner.setEditor(editor);
		setDate(initialDate);

		add(new JLabel(label));
		add(_spinner);
	}

	/**
	 * @return the date chosen
	 */
	public Date getDate()
	{
		return _model.getDate();
	}

	/**
	 * @param date the date to show; null for the current time
	 */
	public void setDate(Date date)
	{
		_model.setValue((date == null) ? new Date() : date);
	}

	/**
	 * @param cal calendar holding the date to show
	 */
	public void setCalendar(Calendar cal)
	{
		setDate(cal.getTime());
	}
}
