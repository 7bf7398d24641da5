package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * A text field cell editor that starts on a single click and selects all the text when editing starts, so typing
 * replaces the value. The text is converted to the editor's value class through that class's String constructor
 * (e.g. {@link Float#Float(String)}); text that cannot be converted keeps the editor open with a red border.
 */
public class SingleClickSelectAllJTableDefaultEditor extends DefaultCellEditor
{
	private static final long serialVersionUID = 1L;

	private final Constructor<?> _constructor;

	private Object _value;

	/**
	 * @param table The table the editor is installed in.
	 * @param valueClass Class of the edited values; it must have a public constructor taking a String.
	 */
	public SingleClickSelectAllJTableDefaultEditor(JTable table, Class<?> valueClass)
	{
		super(new JTextField());
		setClickCountToStart(1);
		try
		{
			_constructor = valueClass.getConstructor(String.class);
		}
		catch (NoSuchMethodException e)
		{
			throw new IllegalArgumentException(valueClass.getName() + " cannot be built from a String.", e);
		}
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
	                                             int column)
	{
		_value = null;
		final JTextField field = (JTextField)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		field.setBorder(new LineBorder(Color.black));
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				field.selectAll();
			}
		});
		return field;
	}

	@Override
	public boolean stopCellEditing()
	{
		String text = ((JTextField)getComponent()).getText().trim();
		try
		{
			_value = _constructor.newInstance(text);
		}
		catch (Exception e)
		{
			((JTextField)getComponent()).setBorder(new LineBorder(Color.red));
			return false;
		}
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue()
	{
		return _value;
	}
}
