package ohd.hseb.hefs.utils.gui.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;

/**
 * A panel showing a managed list of strings in a {@link JList}, with buttons that move the selected items up or
 * down. Items are added and removed through the panel's methods; {@link #updateJListToReflectManagedList()} then
 * shows the changes. Moving items updates the display at once and notifies the listeners.
 */
public class MoveableJListPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private final List<String> _managedList;

	private final DefaultListModel<String> _listModel = new DefaultListModel<String>();

	private final JList<String> _list = new JList<String>(_listModel);

	private final JButton _upButton = HSwingFactory.createJButtonWithIcon("hefsIcons/row_up.png",
	                                                                      "Move Item(s) Up",
	                                                                      this);

	private final JButton _downButton = HSwingFactory.createJButtonWithIcon("hefsIcons/row_down.png",
	                                                                        "Move Item(s) Down",
	                                                                        this);

	private final List<MoveableJListPanelListener> _listeners = new ArrayList<MoveableJListPanelListener>();

	/**
	 * @param managedList The list shown and edited; the panel changes it in place.
	 */
	public MoveableJListPanel(List<String> managedList)
	{
		super(new BorderLayout());
		_managedList = managedList;

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(_upButton);
		buttonPanel.add(_downButton);

		add(new JScrollPane(_list), BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		updateJListToReflectManagedList();
	}

	/**
	 * @param listener Told when the user reorders the items.
	 */
	public void addListener(MoveableJListPanelListener listener)
	{
		_listeners.add(listener);
	}

	/**
	 * @return The number of items in the managed list.
	 */
	public int getNumberOfItems()
	{
		return _managedList.size();
	}

	/**
	 * @param index Index of an item.
	 * @return The item.
	 */
	public String getItem(int index)
	{
		return _managedList.get(index);
	}

	/**
	 * @return The index of the first selected item, or -1 if none is selected.
	 */
	public int getSelectedIndex()
	{
		return _list.getSelectedIndex();
	}

	/**
	 * Appends an item to the managed list.
	 * 
	 * @param item The item.
	 */
	public void addItem(String item)
	{
		_managedList.add(item);
	}

	/**
	 * Inserts an item into the managed list.
	 * 
	 * @param index Where the item goes; the items from there on move down one place.
	 * @param item The item.
	 */
	public void addItem(int index, String item)
	{
		_managedList.add(index, item);
	}

	/**
	 * Removes the selected items from the managed list and the display.
	 */
	public void removeSelectedItems()
	{
		int[] selected = _list.getSelectedIndices();
		for (int i = selected.length - 1; i >= 0; i--)
		{
			_managedList.remove(selected[i]);
		}
		updateJListToReflectManagedList();
	}

	/**
	 * Empties the managed list.
	 */
	public void clear()
	{
		_managedList.clear();
	}

	/**
	 * Shows the current items of the managed list.
	 */
	public void updateJListToReflectManagedList()
	{
		_listModel.clear();
		for (String item: _managedList)
		{
			_listModel.addElement(item);
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_list.setEnabled(enabled);
		_upButton.setEnabled(enabled);
		_downButton.setEnabled(enabled);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == _upButton)
		{
			moveSelectedItems(-1);
		}
		else if (e.getSource() == _downButton)
		{
			moveSelectedItems(1);
		}
	}

	/**
	 * Moves each selected item one place up (-1) or down (+1), keeping them selected. Nothing moves if a selected
	 * item is already at the end it would move past.
	 */
	private void moveSelectedItems(int direction)
	{
		int[] selected = _list.getSelectedIndices();
		if (selected.length == 0)
		{
			return;
		}
		if ((direction < 0 && selected[0] == 0)
		    || (direction > 0 && selected[selected.length - 1] == _managedList.size() - 1))
		{
			return;
		}

		int[] newSelection = new int[selected.length];
		for (int i = 0; i < selected.length; i++)
		{
			int index = (direction < 0) ? selected[i] : selected[selected.length - 1 - i];
			String item = _managedList.remove(index);
			_managedList.add(index + direction, item);
			newSelection[i] = index + direction;
		}
		updateJListToReflectManagedList();
		_list.setSelectedIndices(newSelection);

		for (MoveableJListPanelListener listener: _listeners)
		{
			listener.listOrderChanged();
		}
	}
}
