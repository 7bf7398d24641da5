/*
 * Presents the per-series drawing settings of one data source as an 11-column Swing table, with
 * one row per series. Each cell shows the user's override value when there is one, and otherwise
 * falls back to the value in a second, calculated parameters object. Edits arrive from the table's
 * cell editor either as command strings ("Default", "To All", "Auto", "No Line", "None",
 * "Yes"/"No") or as typed text. They are written only into the override object. Before a typed
 * edit reaches setValueAt, the editor calls textFieldValueModified, which sets a flag that allows
 * free-text writes in some columns. Invalid numeric input brings up an error dialog over the root
 * panel, and the stored value is left as it was.
 */
package ohd.hseb.graphgen.calculator.gui;

import java.awt.Color;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;
import ohd.hseb.hefs.utils.gui.components.TextFieldComboBoxEditorListener;
import ohd.hseb.hefs.utils.gui.tools.ColorTools;

/**
 * The model keeps no series data of its own: every row count, read and write goes to the two
 * parameter objects at the moment it is needed.
 */
public class SeriesDrawingParametersTableModel extends AbstractTableModel 
implements TextFieldComboBoxEditorListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Matches the index that getColumnName and getIndexOfColumnName use for the shape name column.
     */
    public static final int SHAPE_NAME_COLUMN = 5;

    /**
     * These header texts do two jobs: getColumnName shows them, and getIndexOfColumnName matches
     * them back to indexes. Changing a text changes both at once.
     */
    public static final String NAME_LEGEND_NAME = "Legend Entry";
	public static final String NAME_SHOW_IN_LEGEND = "Legend?";
	public static final String NAME_LINE_COLOR = "Line Color";
	public static final String NAME_LINE_WIDTH = "Line Width";
	public static final String NAME_SHAPE_NAME = "Shape";
	public static final String NAME_SHAPE_SIZE = "Shape Size";
	public static final String NAME_SHAPE_FILLED = "Fill?";
	public static final String NAME_FILL_COLOR = "Fill Color";
	public static final String NAME_BOX_WIDTH = "Box Width";
	public static final String NAME_BAR_WIDTH = "Bar Width";
	/**
	 * setValueAt compares each incoming value against these strings before treating it as data. A
	 * typed entry equal to one of them acts as the command; for example, typing "Default" into the
	 * legend name cell clears that override.
	 */
	public static String USE_DEFAULT_CHOICE = "Default";
	public static String COPY_TO_ALL = "To All";
	public static String AUTO_CALCULATE = "Auto";
	public static String NO_LINE = "No Line";
	public static String YES_CHOICE = "Yes";
	public static String NO_CHOICE = "No";
	public static String EDIT_COLOR = "Edit";
	public static String NO_COLOR = "None";

	/**
	 * Holds the per-series values the user edits. A null field in a series entry means "show the
	 * calculated value". getRowCount and every write use this object.
	 */
	private DataSourceDrawingParameters _userOverrideSourceParameters = null;
	/**
	 * Used only to read fallback values for display. No method here writes into it.
	 */
	private DataSourceDrawingParameters _calculatedSourceParameters = null;
	
	/**
	 * Columns 1, 4 and 6 store typed text only while this flag is true. Column 5 resets it without
	 * reading it. Columns 9 and 10 parse their value whatever the flag says.
	 */
	private boolean _modificationMadeToTextField = false; // this should be false ONLY
		// if the last actual edit action was made to a combo box; if the most recent 
		// edit action was on a text field, this should be true.  Note that when setting
		// the value in the table, this must be set to false after the edit is made,
		// because a textFieldValueModified() call always precedes any other call to the 
		// table.  This is because the text field is calling the table directly, as 
		// opposed to the combo box putting values into the table.
	
	private final JPanel _dialogRootPanel; // this is used for all the JOptionPane message
		// dialogs for errors in user input.  
	
	public SeriesDrawingParametersTableModel
	(
	        final JPanel rootPanelForAllJOptionPaneMessageDialogs,
            final DataSourceDrawingParameters overrideSourceParameters,
            final DataSourceDrawingParameters calculatedSourceParameters
	)
	{
	    // Both parameter objects must be non-null before the table asks for rows or values,
	    // because getRowCount and getValueAt dereference them without checks.
	    super();
	    
	    _dialogRootPanel = rootPanelForAllJOptionPaneMessageDialogs;

	    // the following parameters will get modified by the user
	    _userOverrideSourceParameters = overrideSourceParameters;
	    
	    // the calculated parameters, used to look up defaults if needed
	    _calculatedSourceParameters = calculatedSourceParameters;
	}
	
	/**
	 * Set the DataSourceDrawingParameters whose values will be modified by the user.
	 * 
	 * @param dataSourceParameters - the data source parameters to be modified by 
	 *                               the user
	 */
	public void setOverrideSourceParameters
	(
	        final DataSourceDrawingParameters dataSourceParameters
	)
	{
	    // Swapping the object fires no table event, so the view keeps showing the old rows until
	    // some change notification is fired.
	    _userOverrideSourceParameters = dataSourceParameters;
	}
	
	/**
	 * Get the DataSourceDrawingParameters whose values are being modified by 
	 * the user.
	 * 
	 * @return the data source parameters modified by the user
	 */
	public DataSourceDrawingParameters getOverrideSourceParameters()
	{
	    return _userOverrideSourceParameters;
	}
	
	/**
	 * Set the calculated parameters, from where default settings are taken
	 * if the user has not changed them.
	 * 
	 *  @param parms - the calculated DataSourceDrawingParameters
	 */
	public void setCalculatedSourceParameters
	(
	        final DataSourceDrawingParameters parms
	)
	{
	    // Like the override setter, this fires no table event; displayed fallbacks change only on
	    // the next repaint or notification.
	    _calculatedSourceParameters = parms;
	}
	
	/**
	 * Get the calculated parameters used to get default settings 
	 * if the user has not changed them.
	 * 
	 * @return the calculated DataSourceDrawingParameters that can be used 
	 *         as defaults
	 */
	public DataSourceDrawingParameters getCalculatedSourceParameters()
	{
	    return _calculatedSourceParameters;
	}
	
	/**
	 * Maps a header text to its column index by exact string match. For example, "Fill?" gives 8.
	 * Any other text, including the order and bar width headers, gives -1.
	 */
	public int getIndexOfColumnName
	(
			String columnName
	)
	{
		if( columnName.equals( NAME_LEGEND_NAME ) )
			return 1;
		
		if( columnName.equals( NAME_SHOW_IN_LEGEND ) )
			return 2;

		if( columnName.equals( NAME_LINE_COLOR ) )
			return 3;

		if( columnName.equals( NAME_LINE_WIDTH ) )
			return 4;
		
		if( columnName.equals( NAME_SHAPE_NAME ) )
			return 5;

		if( columnName.equals( NAME_SHAPE_SIZE ) )
			return 6;

		if( columnName.equals( NAME_SHAPE_FILLED ) )
			return 7;

		if( columnName.equals( NAME_FILL_COLOR ) )
			return 8;
		
		if( columnName.equals( NAME_BOX_WIDTH ) )
			return 9;
		
		return -1;
	}
	
	/**
	 * An unmatched name arrives here as index -1, which the int overload reports as not
	 * overridden.
	 */
	public boolean isValueAtCellOverridden
	(
			int row,
			String columnName
	)
	{
		return isValueAtCellOverridden( row, getIndexOfColumnName( columnName ) );
	}

	/**
	 * A column counts as overridden only when the row has an override entry and that entry reports
	 * its own value for the field. A missing entry, column 0, and columns 10 and above all give
	 * false.
	 */
	public boolean isValueAtCellOverridden
	(
			int row,
			int col
	)
	{	
		// The lookup happens even for column 0, so the row index must be valid for the override
		// object.
		SeriesDrawingParameters parameters 
			= _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row );
		
		if( col == 0 )  // order number - never overridden
		{
			return false;
		}
		
		if( col == 1 )  // NAME_LEGEND_NAME
			return parameters != null && parameters.isNameInLegendOverridden();
		
		if( col == 2 )  // NAME_SHOW_IN_LEGEND
			return parameters != null && parameters.isShowInLegendOverridden();
		
		if( col == 3 )  // NAME_LINE_COLOR
			return parameters != null && parameters.isLineColorOverridden();
		
		if( col == 4 )  // NAME_LINE_WIDTH
			return parameters != null && parameters.isLineWidthOverridden();
		
		if( col == 5 )  // NAME_SHAPE_NAME
			return parameters != null && parameters.isShapeNameOverridden();
		
		if( col == 6 )  // NAME_SHAPE_SIZE
			return parameters != null && parameters.isShapeSizeOverridden();
		
		if( col == 7 )  // NAME_SHAPE_FILLED
			return parameters != null && parameters.isShapeFilledOverridden();
		
		if( col == 8 )  // NAME_FILL_COLOR
			return parameters != null && parameters.isFillColorOverridden();
		
		if( col == 9 )  // NAME_BOX_WIDTH
			return parameters != null && parameters.isBoxWidthOverridden();
		
		return false;
	}
	
	/**
	 * Headers for columns 0 to 10. Any other index gets "UNDEFINED".
	 */
	@Override
	public String getColumnName
	(
			int col
	)
	{
		if( col == 0 )
			return "Order #";
		if( col == 1 )
			return NAME_LEGEND_NAME;
		if( col == 2 )
			return NAME_SHOW_IN_LEGEND;
		if( col == 3 )
			return NAME_LINE_COLOR;
		if( col == 4 )
			return NAME_LINE_WIDTH;
		if( col == 5 )
			return NAME_SHAPE_NAME;
		if( col == 6 )
			return NAME_SHAPE_SIZE;
		if( col == 7 )
			return NAME_SHAPE_FILLED;
		if( col == 8 )
			return NAME_FILL_COLOR;
		if( col == 9 )
			return NAME_BOX_WIDTH;
		if( col == 10 )
			return NAME_BAR_WIDTH;

		return "UNDEFINED";
	}
	
	/**
	 * JTable uses these classes to choose renderers and editors, for example check boxes for the
	 * Boolean columns 2 and 7.
	 */
	@Override
	public Class getColumnClass 
		( 
				int col 
		) 
	{   
		if( col == 0 )
			return String.class;
		if( col == 1 )
			return String.class;
		if( col == 2 )
			return Boolean.class;
		if( col == 3 )
			return Color.class;
		if( col == 4 )
			return Float.class;
		if( col == 5 )
			return String.class;
		if( col == 6 )
			return Double.class;
		if( col == 7 )
			return Boolean.class;
		if( col == 8 )
			return Color.class;
		if( col == 9 )
			return Integer.class;
		if( col == 10 )
			return Float.class;
		
		return String.class;
	}   
	
	@Override
	public int getColumnCount()
	{ 
		// Must stay in step with the column chains in getColumnName, getColumnClass, getValueAt
		// and setValueAt, which each handle indexes 0 through 10.
		return 11; // number of columns in the table
	}
	
	/**
	 * For each column, the value comes from the row's override entry when that entry exists and
	 * its field is non-null. Otherwise it comes from the same row index in the calculated object.
	 * For example, with a null override line width and a calculated width of 2.0, column 4 shows
	 * "2.0".
	 */
	@Override
	public Object getValueAt
		( 
				int row,
				int col
		) 
	{
	    SeriesDrawingParameters override = 
            _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row );
	    
	    if( col == 0 )
	    {
	        // The order column shows the zero-based row index as text, so row 0 displays "0".
	        return "" + row;
	    }
	    else if( col == 1 )
	    {
	        String nameInLegend = null;
	        if( override != null )
	        	nameInLegend = override.getNameInLegend();
	        
	        // The fallback dereferences the calculated entry for this row directly, so the
	        // calculated object must hold an entry for every row index the override object has.
	        if( nameInLegend == null )
	        {
	        	return _calculatedSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getNameInLegend();
	        }
	        
	        return nameInLegend;
	    }
	    else if( col == 2 )
	    {
	        Boolean b = null;
	        if( override != null )
	        	b = _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getShowInLegend();
	        
	        if( b == null )
	        	return _calculatedSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getShowInLegend();
	        
	        return b;
	    }
	    else if( col == 3 )
	    {
	        Color c = null;
	        if( override != null )
	        	c = _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getLineColor();
	        
	        if( c == null )
	        	return _calculatedSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getLineColor();
	        
	        return c;
	    }
	    else if( col == 4 )
	    {
	        Float width = null;
	        if( override != null )
	        	width = _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getLineWidth();
	        
	        // Columns 4, 6 and 10 are turned into text by string concatenation. A width of 1.5f is
	        // shown as "1.5".
	        if( width == null )
	        	return "" + _calculatedSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getLineWidth();
	        
	        return "" + width;
	    }
	    else if( col == 5 )
	    {
	        String shapeName = null;
	        if( override != null )
	        	shapeName = _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getShapeName();
	        
	        if( shapeName == null )
	        	return _calculatedSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getShapeName();
	        
	        return shapeName;
	    }
	    else if( col == 6 )
	    {
	        Double shapeSize = null;
	        if( override != null )
	        	shapeSize = _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getShapeSize();
	        
	        if( shapeSize == null )
	        	return "" + _calculatedSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getShapeSize();
	        
	        return "" + shapeSize;
	    }
	    else if( col == 7 )
	    {
	        Boolean b = null;
	        if( override != null )
	        	b = _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getShapeFilled();
	        
	        if( b == null )
	        	return _calculatedSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getShapeFilled();
	        
	        return b;
	    }
	    else if( col == 8 )
	    {
	        Color c = null;
	        if( override != null )
	        	c = _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getFillColor();
	        
	        if( c == null )
	        	return _calculatedSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getFillColor();
	        
	        return c;
	    }
	    else if( col == 9 )
	    {
	        Integer width = null;
	        if( override != null )
	        	width = _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getBoxWidth();
	        
	        if( width == null )
	        	return _calculatedSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getBoxWidth();
	        
	        return width;
	    }
	    else if( col == 10 )
	    {
	        Float width = null;
	        if( override != null )
	        	width = _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getBarWidth();
	        
	        if( width == null )
	        	return "" + _calculatedSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getBarWidth();
	        
	        return "" + width;
	    }
	    
	    // Reached only for indexes outside 0 to 10.
	    return "--";
	}
	
	@Override
	public int getRowCount() 
	{
	    // Rows follow the override object's series count. Because getValueAt reads the same index
	    // from the calculated object, that object needs at least as many entries.
	    return _userOverrideSourceParameters.getSeriesParametersCount();
	}
	
	@Override
	public boolean isCellEditable
		( 
				int row, 
				int col 
		) 
	{
		// Only the order column is read-only; every settings column accepts edits.
		if( col == 0 )
			return false;
		else
			return true;
	}
	
	/**
	 * Dispatches by column. Each column first checks "Default", which nulls the override field so
	 * getValueAt falls back to the calculated value. It then checks "To All", then handles the
	 * column's own choices or typed text.
	 */
	@Override
	public void setValueAt
		( 
				Object value, 
				int row, 
				int col 
		)
	{
	    // Every branch below calls methods on this entry without a null check, so an edited row
	    // must already have an override entry.
	    SeriesDrawingParameters override = 
	    	_userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row );
		
		if( col == 1 ) // NAME_LEGEND_NAME
		{
		 // name in legend
            if( value.equals( USE_DEFAULT_CHOICE ) )
            {
                override.setNameInLegend( null );

            }
            else if( value.equals( COPY_TO_ALL ) )
            {
                // "To All" copies the override value, not the displayed one. With three rows and
                // row 1 named "Obs", rows 0 and 2 become "Obs". If row 1 has no override name,
                // null is copied, which clears the other rows back to their defaults.
                String name = override.getNameInLegend();
                for( int j = 0; j < _userOverrideSourceParameters.getSeriesParametersCount(); j++ )
                {
                    if( j != row )
                        _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( j ).setNameInLegend( name );
                }
            }
            else if( _modificationMadeToTextField )
            {
                // Typed text is stored only when the editor reported a text field change. A combo
                // selection that matches no command is ignored.
                override.setNameInLegend( (String) value );
            }
            // Cleared whatever branch ran, so the next combo-only edit is not mistaken for typing.
            _modificationMadeToTextField = false; // this must always be done last
		}
		
		
		else if( col == 2 ) // NAME_SHOW_IN_LEGEND
		{
		 // show in legend
            if( value.equals( USE_DEFAULT_CHOICE ) )
            {
                override.setShowInLegend( null );
            }
            else if( value.equals( COPY_TO_ALL ) )
            {
            	Boolean b = override.getShowInLegend();
                for( int j = 0; j < _userOverrideSourceParameters.getSeriesParametersCount(); j++ )
                {
                    if( j != row )
                    { 
                    	_userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( j ).setShowInLegend( b );
                    }
                }
            }
            else
            { 
            	// "Yes" and "No" map to Boolean overrides. Any other value leaves the setting
            	// unchanged.
            	if( value.equals( YES_CHOICE ) )
            	{
            		override.setShowInLegend( true );
            	}
            	else if( value.equals( NO_CHOICE ) )
            	{
            		override.setShowInLegend( false );
            	}
            }
		}
		
		
		else if( col == 3 ) // NAME_LINE_COLOR
		{
		 // line color
            if( value.equals( USE_DEFAULT_CHOICE ) )
            {
                override.setLineColor( null );
            }
            else if( value.equals( COPY_TO_ALL ) )
            {
            	Color c = override.getLineColor();
                for( int j = 0; j < _userOverrideSourceParameters.getSeriesParametersCount(); j++ )
                {
                    if( j != row )
                    {
                    	_userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( j ).setLineColor( c );
                    }
                }
            }
            else if( value.equals( NO_COLOR ) )
            {
            	// "None" stores a transparent color, which is an explicit override rather than
            	// null, so the cell does not fall back to the calculated color.
            	override.setLineColor( ChartToolsAndConstants.TRANSPARENT );
            }
            else
            {
            	// Any other value, such as "Edit", opens a color chooser seeded with the currently
            	// displayed color, whether that is the override or the fallback. A null result
            	// leaves the setting unchanged.
            	Color chosenColor = ColorTools.chooseColorWithAlpha( 
            			_dialogRootPanel, 
            			(Color) getValueAt( row, col ) );
            	if( chosenColor != null )
            	{
                	override.setLineColor( chosenColor );
            	}
            }
		}
		
		
		else if( col == 4 ) // NAME_LINE_WIDTH
		{
		 // line width
            if( value.equals( USE_DEFAULT_CHOICE ) )
            {
            	override.setLineWidth( null );
            }
            else if( value.equals( COPY_TO_ALL ) )
            {
            	Float width = override.getLineWidth();
                for( int j = 0; j < _userOverrideSourceParameters.getSeriesParametersCount(); j++ )
                {
                    if( j != row )
                    { 
                    	
                    	_userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( j ).setLineWidth( width );
                    }
                }
            }
            else if( value.equals( NO_LINE ) )
            {
            	// "No Line" records a width of 0 as an explicit override, distinct from the null
            	// that means default.
            	override.setLineWidth( 0.f );
            }
            else
            {
                if( _modificationMadeToTextField )
                {
                    // The initial -1 is never stored: parsing either replaces it or the method
                    // returns.
                    Float width = -1f;
                    try
                    {
                        width = Float.parseFloat( (String) value );
                    }
                    catch( Exception e )
                    {
                        // On a parse error the method returns before the flag reset and before
                        // fireTableCellUpdated. The stored width is untouched and the flag is
                        // still true.
                        JOptionPane.showMessageDialog( _dialogRootPanel, 
                                "Line width must be a decimal number.", 
                                "Error in Line Width!",
                                JOptionPane.ERROR_MESSAGE );  
                        return;
                    }

                    override.setLineWidth( width );
                }
                // Runs on every non-command path, including combo picks that wrote nothing.
                _modificationMadeToTextField = false; // this must always be done last
            }
		}
		
		else if( col == 5 ) // NAME_SHAPE_NAME
		{
		 // shape name
            if( value.equals( USE_DEFAULT_CHOICE ) )
            {
                override.setShapeName( null );
            }
            else if( value.equals( COPY_TO_ALL ) ) 
            {
            	String name = override.getShapeName();
                
                for( int j = 0; j < _userOverrideSourceParameters.getSeriesParametersCount(); j++ )
                {
                    if( j != row )
                    { 
                    	_userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( j ).setShapeName( name );
                    }
                }
            }
            else if( value.equals( ChartToolsAndConstants.NO_SHAPE ) ) {
                // The no-shape choice is stored as a name without consulting the shape lookup.
                override.setShapeName( (String) value );
            }
            else if( ChartToolsAndConstants.getShape( (String) value ) != null )
            {
            	// Any other name is accepted only if ChartToolsAndConstants.getShape finds a shape
            	// for it. An unknown name is dropped with no message.
            	override.setShapeName( (String) value );
            }
            // This column resets the flag without reading it, so shape names from both the combo
            // list and typed text are applied.
            _modificationMadeToTextField = false; // this must always be done last
		}
		
		
		else if( col == 6 ) // NAME_SHAPE_SIZE
		{
		 // shape size
            if( value.equals( USE_DEFAULT_CHOICE ) )
            {
            	override.setShapeSize( null );
            }
            else if( value.equals( COPY_TO_ALL ) )
            {
            	Double shapeSize = override.getShapeSize();
                for( int j = 0; j < _userOverrideSourceParameters.getSeriesParametersCount(); j++ )
                {
                    if( j != row )
                    {
                    	
                    	_userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( j ).setShapeSize( shapeSize );
                    }
                }
            }
            else
            {
                if( _modificationMadeToTextField )
                {
                    // Double.parseDouble accepts forms such as "4", "4.5" or "1e1". Any failure
                    // goes to the catch below.
                    Double shapeSize = null;
                    try
                    {
                        shapeSize = Double.parseDouble( (String) value ); 
                    }
                    catch( Exception e )
                    {
                        // As with line width, a bad size returns early: no cell event fires and
                        // the previous size stays.
                        JOptionPane.showMessageDialog( _dialogRootPanel, 
                                "Shape size must be a decimal number.", 
                                "Error in Shape Size!",
                                JOptionPane.ERROR_MESSAGE );  
                        return;
                    }

                    override.setShapeSize( shapeSize );
                }
                _modificationMadeToTextField = false; // this must always be done last
            }
		}
		
		
		else if( col == 7 ) // NAME_SHAPE_FILLED
		{
		 // shape filled
            if( value.equals( USE_DEFAULT_CHOICE ) )
            { 
            	override.setShapeFilled( null );
            }
            else if( value.equals( COPY_TO_ALL ) )
            {
            	// Reads the same entry as override, so this copies this row's own fill setting,
            	// including null, to every other row.
            	Boolean b = _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( row ).getShapeFilled();
                
                for( int j = 0; j < _userOverrideSourceParameters.getSeriesParametersCount(); j++ )
                {
                    if( j != row )
                    { 
                    	_userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( j ).setShapeFilled( b );
                    }
                }
            }
            else
            {
	            // As in column 2, only "Yes" and "No" change the stored setting.
	            if( value.equals( YES_CHOICE ) )
	            {
	            	override.setShapeFilled( true );
	            }
	            else if( value.equals( NO_CHOICE ) )
	            {
	            	override.setShapeFilled( false );
	            }
            }
		}
		
		
		else if( col == 8 ) // NAME_FILL_COLOR
		{
		 // fill color
            if( value.equals( USE_DEFAULT_CHOICE ) )
            {
            	override.setFillColor( null );
            }
            else if( value.equals( COPY_TO_ALL ) )
            {
            	Color c = override.getFillColor();
                
                for( int j = 0; j < _userOverrideSourceParameters.getSeriesParametersCount(); j++ )
                {
                    if( j != row )
                    { 
                    	
                    	_userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( j ).setFillColor( c );
                    }
                }
            }
            else if( value.equals( NO_COLOR ) )
            {
            	// The transparent color keeps the fill override active instead of reverting to the
            	// calculated fill color.
            	override.setFillColor( ChartToolsAndConstants.TRANSPARENT );
            }
            else
            {
            	// The chooser starts from the displayed fill color. A null result means no change.
            	Color chosenColor = ColorTools.chooseColorWithAlpha( 
            			_dialogRootPanel, 
            			(Color) getValueAt( row, col ) );
            	if( chosenColor != null )
            	{
                	override.setFillColor( chosenColor );
            	}
            }
		}
		
		
		else if( col == 9 ) // NAME_BOX_WIDTH
		{
		 // box width
            if( value.equals( USE_DEFAULT_CHOICE ) )
            {
            	override.setBoxWidth( null );
            }
            else if( value.equals( COPY_TO_ALL ) )
            {
            	Integer width = override.getBoxWidth();
                
                for( int j = 0; j < _userOverrideSourceParameters.getSeriesParametersCount(); j++ )
                {
                    if( j != row )
                    { 
                    	_userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( j ).setBoxWidth( width );
                    }
                }
            }
            else if( value.equals( AUTO_CALCULATE ) )
            {
            	// "Auto" stores -1 as an explicit box width override, which differs from null, the
            	// default.
            	override.setBoxWidth( -1 );
            }
            else
            {
            	// Parses without checking the text field flag. Integer.parseInt rejects decimals,
            	// so "2.5" produces the error dialog.
            	Integer width = -1;
            	try
            	{
            		width = Integer.parseInt( (String)value );
            	}
            	catch( Exception e )
            	{
            		JOptionPane.showMessageDialog( _dialogRootPanel,
            				"Box width must be an integer.",
            				"Error in Box Width!",
            				JOptionPane.ERROR_MESSAGE );
            		return;
            	}
            	
            	override.setBoxWidth( width );
            	// Reached only when parsing succeeded; the error path returns before this line.
            	_modificationMadeToTextField = false; // this must always be done last
            }
		}
		
		else if( col == 10 ) // NAME_BAR_WIDTH
		{
		 // bar width
            if( value.equals( USE_DEFAULT_CHOICE ) )
            {
            	override.setBarWidth( null );
            }
            else if( value.equals( COPY_TO_ALL ) )
            {
            	Float width = override.getBarWidth();
                
                for( int j = 0; j < _userOverrideSourceParameters.getSeriesParametersCount(); j++ )
                {
                    if( j != row )
                    { 
                    	_userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( j ).setBarWidth( width );
                    }
                }
            }
            else
            {
            	// Accepts 0 to 1 inclusive. "0.8" is stored, while "1.2" or "-0.1" goes to the
            	// same error dialog as text that is not a number.
            	Float width = -1f;
            	try 
            	{
            		width = Float.parseFloat( (String)value );
            		// Throwing here routes range failures through the single catch, so both kinds
            		// of bad input get the same message.
            		if( width < 0 || width > 1)
            			throw( new Exception( "Width outside 0 and 1." ) );
            	}
            	catch( Exception e )
            	{
            		JOptionPane.showMessageDialog( _dialogRootPanel,
            				"Bar width must be a decimal number between 0 and 1 (inclusive).",
            				"Error in Line Width!",
            				JOptionPane.ERROR_MESSAGE );
            		return;
            	}

            	// Stored only after both the parse and the range check pass.
            	override.setBarWidth( width );
            	_modificationMadeToTextField = false; // this must always be done last
            }
		}
		
		// Reports only the edited cell. Rows changed by "To All" are not listed in this event.
		this.fireTableCellUpdated( row, col );
	}

	/** Is called from the TextFieldComboBoxEditor (the table cell editor) when the
	 *  text field value is modified in some way.
	 */
    @Override
    public void textFieldValueModified()
    {
        // The editor calls this before setValueAt for typed input. The flag then stays true until
        // one of the column handlers clears it.
        _modificationMadeToTextField = true;
    }
}
