package ohd.hseb.charter.parameters.panels;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ohd.hseb.hefs.utils.gui.tools.ColorTools;

/**
 * Base of the panels editing override parameters field by field. Each row shows the override
 * value of a field, or, where the field is not overridden, the default value in gray; editing a
 * row sets the override, and its "Default" button clears it. Every change is reported to the
 * panel's listeners.
 */
public abstract class OverrideEditingPanel extends ChartParametersPanel
{
	private static final long serialVersionUID = 1L;

	private static final Color DEFAULT_SHOWN_COLOR = Color.GRAY;

	private final JPanel _rowsPanel = new JPanel(new GridBagLayout());

	private final List<Runnable> _refreshers = new ArrayList<Runnable>();

	private int _rowCount = 0;

	private boolean _reflecting = false;

	protected OverrideEditingPanel()
	{
		setLayout(new GridBagLayout());
		add(_rowsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
											   GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
												 GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Adds a row of a label, an editor and a button clearing the override.
	 */
	protected void addRow(String label, JComponent editor, final Runnable clearOverride)
	{
		_rowsPanel.add(new JLabel(label), new GridBagConstraints(0, _rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
																 GridBagConstraints.NONE, new Insets(2, 2, 2, 6), 0, 0));
		_rowsPanel.add(editor, new GridBagConstraints(1, _rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
													  GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		JButton defaultButton = new JButton("Default");
		defaultButton.setToolTipText("Use the default value");
		defaultButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clearOverride.run();
				changed();
			}
		});
		_rowsPanel.add(defaultButton, new GridBagConstraints(2, _rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
															 GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		_rowCount++;
	}

	/**
	 * Adds a component spanning the row, not tied to a field.
	 */
	protected void addFullRow(JComponent component)
	{
		_rowsPanel.add(component, new GridBagConstraints(0, _rowCount, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
														 GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		_rowCount++;
	}

	/**
	 * Adds a row whose "Default" button clears the override by setting null, and the refresher
	 * showing the field's value in its editor.
	 */
	private <T> void addOverrideRow(String label, JComponent editor, final Consumer<T> setter, Runnable refresher)
	{
		addRow(label, editor, new Runnable()
		{
			@Override
			public void run()
			{
				setter.accept(null);
			}
		});
		_refreshers.add(refresher);
	}

	/**
	 * Called after an edit: shows the parameters again and tells the listeners.
	 */
	protected void changed()
	{
		makePanelReflectParameters();
		fireParametersChanged();
	}

	/**
	 * A text row; an empty text clears the override. The setter may throw
	 * IllegalArgumentException (NumberFormatException, say) for an invalid text, which is then
	 * dropped.
	 */
	protected void addTextRow(String label,
							  final Supplier<String> override,
							  final Supplier<String> defaultValue,
							  final Consumer<String> setter)
	{
		final JTextField field = new JTextField(20);
		final Runnable commit = new Runnable()
		{
			@Override
			public void run()
			{
				if (_reflecting)
				{
					return;
				}
				String text = field.getText().trim();
				String shown = (override.get() != null) ? override.get() : defaultValue.get();
				if (text.equals(shown == null ? "" : shown))
				{
					return;
				}
				try
				{
					setter.accept(text.isEmpty() ? null : text);
				}
				catch (IllegalArgumentException e)
				{
					// An invalid text leaves the parameters unchanged.
				}
				changed();
			}
		};
		field.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				commit.run();
			}
		});
		field.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				commit.run();
			}
		});
		addOverrideRow(label, field, setter, new Runnable()
		{
			@Override
			public void run()
			{
				String value = override.get();
				field.setForeground(value == null ? DEFAULT_SHOWN_COLOR : Color.BLACK);
				if (value == null)
				{
					value = defaultValue.get();
				}
				field.setText(value == null ? "" : value);
			}
		});
	}

	/**
	 * A row choosing one of the given strings.
	 */
	protected void addChoiceRow(String label,
								String[] choices,
								final Supplier<String> override,
								final Supplier<String> defaultValue,
								final Consumer<String> setter)
	{
		final JComboBox<String> box = new JComboBox<String>(choices);
		box.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (_reflecting)
				{
					return;
				}
				setter.accept((String) box.getSelectedItem());
				changed();
			}
		});
		addOverrideRow(label, box, setter, new Runnable()
		{
			@Override
			public void run()
			{
				String value = override.get();
				box.setForeground(value == null ? DEFAULT_SHOWN_COLOR : Color.BLACK);
				box.setSelectedItem(value == null ? defaultValue.get() : value);
			}
		});
	}

	/**
	 * A yes/no row.
	 */
	protected void addBooleanRow(String label,
								 final Supplier<Boolean> override,
								 final Supplier<Boolean> defaultValue,
								 final Consumer<Boolean> setter)
	{
		addChoiceRow(label, new String[]{"Yes", "No"}, new Supplier<String>()
		{
			@Override
			public String get()
			{
				return toYesNo(override.get());
			}
		}, new Supplier<String>()
		{
			@Override
			public String get()
			{
				return toYesNo(defaultValue.get());
			}
		}, new Consumer<String>()
		{
			@Override
			public void accept(String value)
			{
				setter.accept(value == null ? null : Boolean.valueOf(value.equals("Yes")));
			}
		});
	}

	private static String toYesNo(Boolean value)
	{
		return value == null ? null : (value.booleanValue() ? "Yes" : "No");
	}

	/**
	 * A row showing a color, chosen in a dialog when clicked.
	 */
	protected void addColorRow(String label,
							   final Supplier<Color> override,
							   final Supplier<Color> defaultValue,
							   final Consumer<Color> setter)
	{
		final JButton button = new JButton("      ");
		button.setOpaque(true);
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Color shown = (override.get() != null) ? override.get() : defaultValue.get();
				Color chosen = ColorTools.chooseColorWithAlpha(OverrideEditingPanel.this, shown == null ? Color.BLACK : shown);
				if (chosen != null)
				{
					setter.accept(chosen);
					changed();
				}
			}
		});
		addOverrideRow(label, button, setter, new Runnable()
		{
			@Override
			public void run()
			{
				Color value = override.get();
				button.setText(value == null ? "(default)" : "      ");
				if (value == null)
				{
					value = defaultValue.get();
				}
				button.setBackground(value);
				button.setForeground((value != null && ColorTools.isColorDark(value)) ? Color.WHITE : Color.BLACK);
			}
		});
	}

	/**
	 * @return the string of the value, null for null.
	 */
	protected static String str(Object value)
	{
		return value == null ? null : value.toString();
	}

	@Override
	public void makePanelReflectParameters()
	{
		_reflecting = true;
		try
		{
			for (Runnable refresher : _refreshers)
			{
				refresher.run();
			}
		}
		finally
		{
			_reflecting = false;
		}
	}
}
