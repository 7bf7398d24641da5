/*
 * Table model behind both argument tables, with six fixed columns (Delete, Status, Override, Name,
 * Value, Used?) over a list of ArgumentTableRow objects. Names are unique regardless of case,
 * because addArgument reuses a row that findArgument matches. The add, clear and remove methods
 * fire no events, so the owner must repaint; only setValueAt fires, which drives the panel's
 * rebuild. A Value typed for systemTime is parsed and reformatted as a date.
 */
package ohd.hseb.graphgen.arguments.gui;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.util.misc.HCalendar;

public class ArgumentsTableModel extends AbstractTableModel 
{

	private static final long       serialVersionUID = 1L;
	private final List<ArgumentTableRow>				_tableRows = new ArrayList<ArgumentTableRow>();
	/**
	 * Parent component for the invalid-date message shown from setValueAt.
	 */
	private final JPanel		                       _dialogRootPanel;

    public ArgumentsTableModel(JPanel panelAgainstWhichToDisplayJOptionPaneMessages)
    {
        _dialogRootPanel = panelAgainstWhichToDisplayJOptionPaneMessages;
    }

    /**
     * Returns the existing row on a case-insensitive match, so adding Foo and then foo both return
     * 0 and leave one row.
     */
    public int addArgument(String name) 
	{
		int row = findArgument(name);
		if(row < 0)
		{
			_tableRows.add(new ArgumentTableRow(name));
			row = _tableRows.size()-1;
		}
		
		return row;
	}
	
	/**
	 * A linear scan that returns the first case-insensitive match, or -1 when no row matches.
	 */
	public int findArgument(String name)
	{
		for(int i = 0; i < _tableRows.size(); i++)
		{
			if(_tableRows.get(i).getArgumentName().equalsIgnoreCase(name))
			{
				return i;
			}
		}
		return -1;
	}

	public void clearArguments() 
	{
		_tableRows.clear();	
	}

	public ArgumentTableRow getArgumentRow(int row)
	{
		return _tableRows.get(row);
	}
	
	public void setValueOfArgument(int row, String value) 
	{
		_tableRows.get(row).setArgumentValue(value);
		
	}


	public void removeArgument(int row) 
	{
		_tableRows.remove(row);	
	}
	
	/**
	 * A row is fine when it is unused, or when its value is set and is not the literal
	 * -undefined-; for example, a used row with a null value is not fine.
	 */
	public boolean getStatus(int row)
	{
		String value = _tableRows.get(row).getArgumentValue();
		
		return !_tableRows.get(row).isArgumentUsed() || (value != null && !value.equals("-undefined-"));
	}
	
	@Override
	public int getColumnCount() {
		
		// The panel's width, editor and column-removal code all rely on this fixed six-column
		// layout.
		return 6;
	}

	@Override
	public int getRowCount() {
		
		return _tableRows.size();
	}
	
	@Override
	public String getColumnName(int col) 
	{
		if(col == 0)
		{
			return "";
		}
		
		if(col == 1)
		{
			return "";
		}
		if(col == 2)
		{
			return "Override";
		}
		if(col == 3)
		{
			return "Name";
		}
		if(col == 4)
		{
			return "Value";
		}
		if(col == 5)
		{
			return "Used?";
		}
		return "UNDEFINED";

	}

	
	@Override
	public Object getValueAt(int row, int col) 
	{
		if(col == 0)
		{
			return TableTools.createDeleteIconLabel("Delete Argument");
		}
		
		if(col == 1)
		{
			return TableTools.createStatusIconLabel(getStatus(row), "Status of Argument Specification");
		}
		if(col == 2)
		{
			return _tableRows.get(row).isOverridden();
		}
		if(col == 3)
		{
			return _tableRows.get(row).getArgumentName();
		}
		if(col == 4)
		{
			String value = _tableRows.get(row).getArgumentValue();
			// A null value and the -undefined- marker display the same way.
			if(value == null || value.equals("-undefined-"))
			{
				return "-undefined-";
			}
			return value;
		}
		if(col == 5)
		{
			if(_tableRows.get(row).isArgumentUsed())
			{
				return "Yes";
			}
			return "No";
		}
		return "UNDEFINED";
	}
	
	@Override
    public Class getColumnClass(int col) 
	{
		if(col == 0 ) {return JLabel.class;} // Delete
		if(col == 1 ) {return JLabel.class;} // Status
		
		// Boolean makes JTable render and edit the Override cell as a checkbox.
		if(col == 2 ) {return Boolean.class;} // Override
    	if(col == 5 ) {return String.class;} // Used?
    	
        return String.class;
    }

	@Override
    public boolean isCellEditable(int row, int col) 
    {
    	if(col == 2) {return  true;}
    	
    	// The Override box is always editable, but the Value cell is editable only while its row
    	// is overridden.
    	if(_tableRows.get(row).isOverridden() && col == 4){return  true;} // You can only edit the value if it is overridden.
    	
    	return false;
    }

	@Override
    public void setValueAt(Object value, int row, int col) 
    {
		if(col == 2)
		{
			_tableRows.get(row).setIsOverridden((Boolean) value);   // Make it a class first, then unbox it.
		}
		else if(col == 4)
		{
			// Matched case-insensitively. An empty entry clears the value; otherwise the text goes
			// through computeFixedDate and is stored in the GUI date format. Unparseable text
			// shows a message and stores the current GMT time instead.
			if (_tableRows.get(row).getArgumentName().equalsIgnoreCase("systemTime"))
			{
			    if (((String) value).length() == 0)
			    {
			        _tableRows.get(row).setArgumentValue("");
			        // Fires here because the return skips the notification at the end.
			        fireTableCellUpdated(row, col);
			        return;
			    }

                Calendar cal =  HEFSDateTools.computeFixedDate((String)value);
                if (cal != null)
                {
                    _tableRows.get(row).setArgumentValue(HCalendar.buildDateStr(cal,HEFSDateTools.getGUIDateTimeFormat()));
                }
                else
                {
                    JOptionPane.showMessageDialog(_dialogRootPanel,
                                                  "INVALID date string. Default to current system time.");
                	String strDate = HCalendar.buildDateStr(Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                											HEFSDateTools.getGUIDateTimeFormat());
                    _tableRows.get(row).setArgumentValue(strDate);
                }
			}
			else
			{
				_tableRows.get(row).setArgumentValue((String)value);
			}
		}
			
        // This notification reaches the panel's tableChanged, which rebuilds both argument lists.
        fireTableCellUpdated(row, col);
    }
	
}
