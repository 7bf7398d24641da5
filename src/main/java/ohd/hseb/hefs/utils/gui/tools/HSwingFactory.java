package ohd.hseb.hefs.utils.gui.tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Static factory for the Swing components used throughout the HEFS windows. Each method builds a component,
 * sets its tool tip (when one is given) and, for buttons and menu items, registers the given action listener.
 */
public abstract class HSwingFactory
{

	/**
	 * Shows a save dialog starting in the given directory.
	 * 
	 * @param startDirectory directory the chooser opens in.
	 * @return The absolute path of the chosen file, or an empty string if the user cancelled.
	 */
	public static String chooseFileName(String startDirectory)
	{
		JFileChooser chooser = new JFileChooser(startDirectory);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
		{
			return "";
		}
		return chooser.getSelectedFile().getAbsolutePath();
	}

	/**
	 * @param message HTML body text (lines separated by &lt;br&gt;).
	 * @return A panel showing the message in red, centered.
	 */
	public static JPanel createErrorMessagePane(String message)
	{
		JLabel label = new JLabel("<html><center>" + message + "</center></html>", SwingConstants.CENTER);
		label.setForeground(Color.RED);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(label, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * @param header Header line shown in bold.
	 * @param message HTML body text shown below the header.
	 * @return A panel showing the header and message in red, centered.
	 */
	public static JPanel createErrorMessagePane(String header, String message)
	{
		return createErrorMessagePane("<b>" + header + "</b><br>" + message);
	}

	/**
	 * @return An empty panel, typically added to a tool bar to push the following components to its end.
	 */
	public static JPanel createFillerJPanel()
	{
		return new JPanel();
	}

	/**
	 * @param background Background color of the filler, such as {@link ColorTools#TRANSPARENT}.
	 * @return An empty panel with the given background.
	 */
	public static JPanel createFillerJPanel(Color background)
	{
		JPanel panel = createFillerJPanel();
		panel.setBackground(background);
		panel.setOpaque(background.getAlpha() == 255);
		return panel;
	}

	/**
	 * @param text Button text.
	 * @param toolTip Tool tip, or null for none.
	 * @param listener Listener to add, or null for none.
	 * @return A new button.
	 */
	public static JButton createJButton(String text, String toolTip, ActionListener listener)
	{
		JButton button = new JButton(text);
		setToolTip(button, toolTip);
		if (listener != null)
		{
			button.addActionListener(listener);
		}
		return button;
	}

	/**
	 * Creates a button showing the icon loaded from the given resource. If the icon cannot be found, the tool tip
	 * becomes the button text.
	 * 
	 * @param iconResource Resource name of the icon, such as "hefsIcons/undo.png".
	 * @param toolTip Tool tip of the button.
	 * @param listener Listener to add, or null for none.
	 * @return A new button.
	 */
	public static JButton createJButtonWithIcon(String iconResource, String toolTip, ActionListener listener)
	{
		ImageIcon icon = SwingTools.loadImageIcon(iconResource);
		JButton button;
		if (icon != null)
		{
			button = createJButton(null, toolTip, listener);
			button.setIcon(icon);
		}
		else
		{
			button = createJButton(toolTip, toolTip, listener);
		}
		return button;
	}

	/**
	 * @param names Text of each button.
	 * @param toolTips Tool tip of each button, parallel to names; may be null for none.
	 * @param listener Listener added to every button.
	 * @return The buttons, in the order of the names.
	 */
	public static JButton[] createJButtons(String[] names, String[] toolTips, ActionListener listener)
	{
		JButton[] buttons = new JButton[names.length];
		for (int i = 0; i < names.length; i++)
		{
			buttons[i] = createJButton(names[i], (toolTips == null) ? null : toolTips[i], listener);
		}
		return buttons;
	}

	/**
	 * Lays out buttons in a horizontal box. The buttons are split into consecutive groups of the given sizes;
	 * groups are separated by glue, so they spread across the box, and buttons within a group by the spacing.
	 * 
	 * @param buttons The buttons, in order.
	 * @param groupSizes Number of buttons in each group.
	 * @param spacing Pixels between the buttons of one group.
	 * @return The box.
	 */
	public static Box createJButtonBox(JButton[] buttons, int[] groupSizes, int spacing)
	{
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		int index = 0;
		for (int size: groupSizes)
		{
			for (int i = 0; i < size && index < buttons.length; i++, index++)
			{
				if (i > 0)
				{
					box.add(Box.createHorizontalStrut(spacing));
				}
				box.add(buttons[index]);
			}
			box.add(Box.createHorizontalGlue());
		}
		return box;
	}

	/**
	 * @param text Check box text.
	 * @param toolTip Tool tip, or null for none.
	 * @param selected Initial selection state.
	 * @return A new check box.
	 */
	public static JCheckBox createJCheckBox(String text, String toolTip, boolean selected)
	{
		JCheckBox box = new JCheckBox(text, selected);
		setToolTip(box, toolTip);
		return box;
	}

	/**
	 * @param choices Items of the box.
	 * @param toolTip Tool tip, or null for none.
	 * @return A new, non-editable combo box.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static JComboBox createJComboBox(String[] choices, String toolTip)
	{
		JComboBox box = new JComboBox(choices);
		setToolTip(box, toolTip);
		return box;
	}

	/**
	 * @param choices Items of the box.
	 * @param toolTip Tool tip, or null for none.
	 * @return A new, non-editable combo box.
	 */
	@SuppressWarnings("rawtypes")
	public static JComboBox createJComboBox(List<String> choices, String toolTip)
	{
		return createJComboBox(choices.toArray(new String[choices.size()]), toolTip);
	}

	/**
	 * @param text Label text.
	 * @param toolTip Tool tip, or null for none.
	 * @param foreground Text color, or null for the look and feel default.
	 * @return A new label.
	 */
	public static JLabel createJLabel(String text, String toolTip, Color foreground)
	{
		JLabel label = new JLabel(text);
		setToolTip(label, toolTip);
		if (foreground != null)
		{
			label.setForeground(foreground);
		}
		return label;
	}

	/**
	 * @param text Menu item text.
	 * @param toolTip Tool tip, or null for none.
	 * @param listener Listener to add, or null for none.
	 * @param icon Icon, or null for none.
	 * @return A new menu item.
	 */
	public static JMenuItem createJMenuItem(String text, String toolTip, ActionListener listener, Icon icon)
	{
		JMenuItem item = new JMenuItem(text, icon);
		setToolTip(item, toolTip);
		if (listener != null)
		{
			item.addActionListener(listener);
		}
		return item;
	}

	/**
	 * @param orientation {@link JSplitPane#VERTICAL_SPLIT} or {@link JSplitPane#HORIZONTAL_SPLIT}.
	 * @param first Top or left component.
	 * @param second Bottom or right component.
	 * @param continuousLayout Whether the components are laid out again while the divider is dragged.
	 * @return A new split pane.
	 */
	public static JSplitPane createJSPlitPane(int orientation, Component first, Component second,
	                                          boolean continuousLayout)
	{
		return new JSplitPane(orientation, continuousLayout, first, second);
	}

	/**
	 * @param toolTip Tool tip, or null for none.
	 * @param columns Width of the spinner's text field in columns.
	 * @param value Initial value.
	 * @param minimum Smallest value.
	 * @param maximum Largest value.
	 * @param stepSize Step of the arrows.
	 * @return A new number spinner.
	 */
	@SuppressWarnings("rawtypes")
	public static JSpinner createJSpinner(String toolTip, int columns, Number value, Comparable minimum,
	                                      Comparable maximum, Number stepSize)
	{
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, minimum, maximum, stepSize));
		setToolTip(spinner, toolTip);
		if (spinner.getEditor() instanceof JSpinner.DefaultEditor)
		{
			((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setColumns(columns);
		}
		return spinner;
	}

	/**
	 * @param text Initial text.
	 * @param toolTip Tool tip, or null for none.
	 * @param columns Width in columns.
	 * @return A new text field.
	 */
	public static JTextField createJTextField(String text, String toolTip, int columns)
	{
		JTextField field = new JTextField(text, columns);
		setToolTip(field, toolTip);
		return field;
	}

	/**
	 * @param toolTip Tool tip of the text field, or null for none.
	 * @param text Initial text.
	 * @param editable Whether the field is editable.
	 * @return A scroll pane whose viewport view is the new text field.
	 */
	public static JScrollPane createScrollPanedJTextField(String toolTip, String text, boolean editable)
	{
		JTextField field = new JTextField(text);
		setToolTip(field, toolTip);
		field.setEditable(editable);
		return new JScrollPane(field, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	/**
	 * @param border Border around which the title is drawn.
	 * @param title Title text.
	 * @param font Title font, or null for the look and feel default.
	 * @return A new titled border with the title at the top left.
	 */
	public static TitledBorder createTitledBorder(Border border, String title, Font font)
	{
		return new TitledBorder(border, title, TitledBorder.LEFT, TitledBorder.TOP, font);
	}

	private static void setToolTip(JComponent component, String toolTip)
	{
		if (toolTip != null)
		{
			component.setToolTipText(toolTip);
		}
	}
}
