// Stand-in for the host's stand-alone forecasting GUI (not its source), as far as the hindcast robot
// (ohd.hseb.util.fewsguirobot.ManualForecastDisplay) drives it: started by stubs/fews.sh with the SA
// folder, it shows one window at the top left corner of the screen, with the red column icon and
// the T0 widgets at the offsets the robot uses, and runs a manual forecast for each T0 typed in.
// Keys, as seen under Xvfb with its default key map: Meta_L shares the modifier with Alt_L there,
// so the robot's Meta+T and Meta+R reach the window as Alt+T and Alt+R, and its Alt+F9 as Alt+F9;
// all of them reach it. The run starts on Meta+R (taken with Alt or Meta held); Alt+F9 asks for
// the window to be minimized, which a bare Xvfb, having no window manager, leaves as it is.
package nl.wldelft.fews;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The stand-alone forecasting window. Ctrl+N opens a manual forecast, Meta+T shows its T0 panel
 * (start T0, end T0, day interval, default or user defined T0s), Meta+R runs it for the user
 * defined T0s: for each T0 from the start to the end T0, a step of the day interval apart, it
 * writes one export file named yyyyMMddHH.xml into each sub-folder of SA_FOLDER/export and appends
 * a line to SA_FOLDER/log.txt. On start it writes the line Application.Startup.Finished into that
 * log. Times are GMT.
 */
public class FewsStandAloneStandIn extends JFrame
{
	private static final long serialVersionUID = 1L;

	/** The marker the robot waits for in the log. */
	public static final String STARTUP_FINISHED = "Application.Startup.Finished";

	/** The format of the T0 fields, as the robot types it. */
	public static final String T0_FORMAT = "MM-dd-yyyy HH:mm:ss";

	/**
	 * The top left corner of the red column icon. The robot looks for pure red on the even pixels
	 * from (10, 40) to (30, 100) and finds this corner; its widgets lie at fixed offsets from it.
	 */
	private static final int ICON_X = 16;
	private static final int ICON_Y = 52;

	private final File _saFolder;
	private final JPanel _t0Panel = new JPanel(null);
	private final JTextField _startT0Field = new JTextField();
	private final JTextField _endT0Field = new JTextField();
	private final JTextField _dayIntervalField = new JTextField("1", 3);
	private final JRadioButton _defaultButton = new JRadioButton("Default", true);
	private final JRadioButton _userDefinedButton = new JRadioButton("User defined");
	private final JTextArea _logArea = new JTextArea();
	private boolean _forecastOpened = false;

	/**
	 * @param saFolder the SA folder: the log and the export folder are in it
	 */
	public FewsStandAloneStandIn(File saFolder)
	{
		super("Stand-alone forecasting (stand-in)");
		_saFolder = saFolder;
		setUndecorated(true);
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		JPanel content = new JPanel(null);
		content.setBackground(new Color(200, 200, 200));
		JComponent icon = new JComponent()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g)
			{
				g.setColor(Color.RED);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		icon.setToolTipText("Manual forecast");
		icon.setBounds(ICON_X, ICON_Y, 6, 24);
		content.add(icon);

		// The robot clicks the fields 3 pixels from their left edges, before the first character.
		String now = createT0Format().format(new Date());
		_startT0Field.setText(now.substring(0, 11) + "12:00:00");
		_endT0Field.setText(_startT0Field.getText());
		_dayIntervalField.setHorizontalAlignment(JTextField.RIGHT);
		addRow("Start T0:", _startT0Field, ICON_X + 277, ICON_Y + 345, 170);
		addRow("End T0:", _endT0Field, ICON_X + 277, ICON_Y + 373, 170);
		addRow("Day interval:", _dayIntervalField, ICON_X + 305, ICON_Y + 401, 50);
		ButtonGroup t0Choice = new ButtonGroup();
		t0Choice.add(_defaultButton);
		t0Choice.add(_userDefinedButton);
		_defaultButton.setBounds(ICON_X + 250, ICON_Y + 521, 100, 22);
		_userDefinedButton.setBounds(ICON_X + 390, ICON_Y + 521, 130, 22);
		_t0Panel.add(_defaultButton);
		_t0Panel.add(_userDefinedButton);
		_t0Panel.setOpaque(false);
		_t0Panel.setBounds(0, 0, 700, 800);
		_t0Panel.setVisible(false);
		content.add(_t0Panel);

		_logArea.setEditable(false);
		JScrollPane logPane = new JScrollPane(_logArea);
		logPane.setBounds(10, ICON_Y + 830, 680, 50);
		content.add(logPane);
		setContentPane(content);

		bind(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK, "open", () -> openForecast());
		for (int mask : new int[] {InputEvent.ALT_DOWN_MASK, InputEvent.META_DOWN_MASK})
		{
			bind(KeyEvent.VK_T, mask, "t0" + mask, () -> showT0Panel());
			bind(KeyEvent.VK_R, mask, "run" + mask, () -> startRun());
		}
		bind(KeyEvent.VK_F9, InputEvent.ALT_DOWN_MASK, "minimize", () -> setExtendedState(Frame.ICONIFIED));
		setBounds(0, 0, 700, 940);
	}

	private void addRow(String label, JTextField field, int clickX, int clickY, int width)
	{
		field.setBounds(clickX - 3, clickY - 10, width, 22);
		JLabel text = new JLabel(label);
		text.setBounds(clickX - 110, clickY - 10, 100, 22);
		_t0Panel.add(text);
		_t0Panel.add(field);
	}

	private void bind(int keyCode, int modifiers, String name, Runnable action)
	{
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, modifiers), name);
		getRootPane().getActionMap().put(name, new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				action.run();
			}
		});
	}

	private static SimpleDateFormat createT0Format()
	{
		SimpleDateFormat format = new SimpleDateFormat(T0_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		format.setLenient(false);
		return format;
	}

	private void show(String message)
	{
		_logArea.append(message + "\n");
	}

	private void openForecast()
	{
		_forecastOpened = true;
		show("Manual forecast opened.");
	}

	private void showT0Panel()
	{
		if (!_forecastOpened)
		{
			show("Open a manual forecast first (Ctrl+N).");
			return;
		}
		_t0Panel.setVisible(true);
	}

	/**
	 * Reads the T0s and the day interval from their fields and runs the forecast for them in the
	 * background.
	 */
	private void startRun()
	{
		if (!_t0Panel.isVisible() || !_userDefinedButton.isSelected())
		{
			show("Choose user defined T0s in the T0 panel first (Meta+T).");
			return;
		}
		long start;
		long end;
		int dayInterval;
		try
		{
			start = createT0Format().parse(_startT0Field.getText().trim()).getTime();
			end = createT0Format().parse(_endT0Field.getText().trim()).getTime();
			dayInterval = Integer.parseInt(_dayIntervalField.getText().trim());
		}
		catch (ParseException | NumberFormatException e)
		{
			show("Invalid T0 or day interval: " + e.getMessage());
			return;
		}
		if (dayInterval < 1 || end < start)
		{
			show("The end T0 must not be before the start T0, and the day interval must be at least 1.");
			return;
		}
		show("Running from " + _startT0Field.getText().trim() + " to " + _endT0Field.getText().trim() + " every "
			+ dayInterval + " day(s).");
		new Thread(() -> run(start, end, dayInterval * 86400000L), "manual forecast").start();
	}

	private void run(long start, long end, long step)
	{
		File[] locations = new File(_saFolder, "export").listFiles(File::isDirectory);
		if (locations == null)
		{
			locations = new File[0];
		}
		Arrays.sort(locations);
		SimpleDateFormat fileName = new SimpleDateFormat("yyyyMMddHH");
		fileName.setTimeZone(TimeZone.getTimeZone("GMT"));
		try
		{
			for (long t0 = start; t0 <= end; t0 += step)
			{
				String t0Text = createT0Format().format(new Date(t0));
				for (File location : locations)
				{
					try (Writer writer = new FileWriter(new File(location, fileName.format(new Date(t0)) + ".xml"),
						StandardCharsets.UTF_8))
					{
						writer.write("<export location=\"" + location.getName() + "\" t0=\"" + t0Text + "\"/>\n");
					}
				}
				appendToLog(_saFolder, "Manual forecast for T0 " + t0Text + " exported for " + locations.length
					+ " location(s).");
			}
			SwingUtilities.invokeLater(() -> show("Run finished."));
		}
		catch (IOException e)
		{
			SwingUtilities.invokeLater(() -> show("Run failed: " + e.getMessage()));
		}
	}

	private static void appendToLog(File saFolder, String line) throws IOException
	{
		try (Writer writer = new FileWriter(new File(saFolder, "log.txt"), StandardCharsets.UTF_8, true))
		{
			writer.write(line + "\n");
		}
	}

	/**
	 * @param args the SA folder
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length != 1 || !new File(args[0]).isDirectory())
		{
			System.err.println("Usage: FewsStandAloneStandIn SA_FOLDER (an existing folder)");
			System.exit(1);
		}
		File saFolder = new File(args[0]);
		SwingUtilities.invokeAndWait(() -> new FewsStandAloneStandIn(saFolder).setVisible(true));
		appendToLog(saFolder, STARTUP_FINISHED);
	}
}
