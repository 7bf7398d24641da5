/*
 * Adapts a list of aggregator parameter objects to a Swing table, with one row per list entry. The
 * seven columns are a delete icon, a status icon, a 1-based row number, the aggregator class name,
 * the start date, the end date and the time step. The dates are reformatted into the GUI date-time
 * format. setParameters replaces the backing list, and no table-change event is fired.
 */
package ohd.hseb.graphgen.aggregator.gui;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorParameters;
import ohd.hseb.hefs.utils.datetime.DateTools;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;

public class AggregatorTableModel extends AbstractTableModel {

    /*-------------------------------------------------------------------------*\
     *  Class Attribute Block
    \*-------------------------------------------------------------------------*/
	private static final long serialVersionUID = 1L;
	
	public static String NONE_STR = "-none-";
    
    /*-------------------------------------------------------------------------*\
     *  Instance Attribute Block
    \*-------------------------------------------------------------------------*/
    
    private List<TimeSeriesAggregatorParameters> _parameters;

    /*-------------------------------------------------------------------------*\
     *  Constructor
    \*-------------------------------------------------------------------------*/

    public AggregatorTableModel( List<TimeSeriesAggregatorParameters> parameters)
    {
        super();
        _parameters = parameters;
    }

    /*-------------------------------------------------------------------------*\
     *  Public Methods
    \*-------------------------------------------------------------------------*/

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Columns 0 and 1 report JLabel so a renderer keyed to that class can draw their icon
        // labels. Column 2 reports Integer. All other columns fall back to AbstractTableModel's
        // Object.
        if (columnIndex == 0) return JLabel.class;
        if (columnIndex == 1) return JLabel.class;
        if (columnIndex == 2) return Integer.class;
        return super.getColumnClass(columnIndex);
    }

    public int getColumnCount()
    {
        // delete icon, status icon, number, name, start date, end date, step
        return 7;
    }

    public String getColumnName( int col )
    {
        if( col == 0 )
            return "";
        if( col == 1 )
            return "";
        if( col == 2 )
            return "#";
        if( col == 3 )
            return "Name";
        if( col == 4 )
            return "Start Date";
        if( col == 5 )
            return "End Date";
        if (col == 6)
        	return "Step";      
        
        // Any index outside 0 to 6 gets this placeholder header.
        return "UNDEFINED";
    }

    public int getRowCount()
    {
        // The row count is read from the list on every call, so it follows later changes to the
        // list.
        int answ = _parameters.size();
        return answ;
    }

    public Object getValueAt( int row, int col )
    {
        // An empty list returns a blank cell.
        if ((_parameters == null) || (_parameters.size() == 0)) {
            return "";
        }

        if ( col == 0 )
        return TableTools.createDeleteIconLabel( "Delete Aggregator" );
        else if (col == 1) 
            return TableTools.createStatusIconLabel(_parameters.get(row).getStatusOfLastAttemptToUseParameters(),  "Status of Aggregation Calculation");
        else if ( col == 2 ) return row + 1;
        else if( col == 3 )
            return _parameters.get(row).getAggregatorClassName();
        else if ( col == 4)
            return DateTools.formatDateStr(_parameters.get(row).getStartDateStr(), HEFSDateTools.getGUIDateTimeFormat());
        else if (col == 5)
            return DateTools.formatDateStr(_parameters.get(row).getEndDateStr(), HEFSDateTools.getGUIDateTimeFormat());
        else if (col == 6)
            return _parameters.get(row).getTimeStepStr();


        // Reached only for column indexes outside 0 to 6.
        return "--";
    }
    
    public void setParameters(List<TimeSeriesAggregatorParameters> parameters) {
        // Only the reference is swapped; no table-change event is fired here.
        _parameters = parameters;
    }

}
