package ohd.hseb.graphgen.utils.piservice;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.hefs.utils.gui.jtable.TableTools;

/**
 * This is a table model meant to display various product attributes.
 * The segment id column can be included (regular products) or left out (templates). 
 */
public class ProductInfoTableModel
   extends AbstractTableModel
{
	
	public static final String NO_ARGUMENT_VALUE = "-none-";
	
	/**
	 * Implements serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Product info displayed by this model.
	 */
    private List<ProductInfo> _productInfo = null;
	
    /**
     * Determine whether to shift all columns by one.  If model is displaying regular
     * product info, a segment id is included.  If model is displaying template info, no
     * segment id is included.
     */
    private int _segmentIncludedShift = 1;

    /**
     * Standard constructor that is a list of ProductInfo.  
     * @param info list of product info to display.
     * @param includeSegmentId whether to include a segment id column.
     */
    public ProductInfoTableModel(List<ProductInfo> info, boolean includeSegmentId)
    {
    	// The list is held by reference, not copied. Changes made to it elsewhere show up here
    	// without a table event.
    	_productInfo = info;
    	if (!includeSegmentId)
    	{
    		// With shift 0 the segment id column is dropped and product id moves to column 2.
    		_segmentIncludedShift = 0;
    	}
    }
    
    /**
     * Determine the row within this model that is based off a particular product info.
     * @param desiredInfo
     * @return If product info is found, row number is returned.  Otherwise, returns -1.
     */
    public int determineRowOfProductInfo(ProductInfo desiredInfo)
    {
    	for(int i = 0; i < _productInfo.size(); i++)
    	{
    		// Matches by key only and returns the first matching row.
    		if(_productInfo.get(i).isSameKey(desiredInfo))
    		{
    			return i;
    		}
    	}
    	return -1;
    }
    
    /**
     * Allow user to change what is displayed on this model
     * and force display to "refresh" with newly provided
     * elements.
     * @param info of the new products to display.
     */
    public void setDisplayedProductInfo(List<ProductInfo> info)
    {
    	_productInfo = info;
    	fireTableDataChanged();
    }
    
    /**
     * Get displayed product info.
     * @return The list of product info of this product info table model.
     */
    public List<ProductInfo> getDisplayedProductInfo()
    {
    	return _productInfo;
    }
    
    // **********************************************
    // Implementation of AbstractTableModel
    // **********************************************
    
    @Override
    public int getColumnCount()
    {
    	//delete icon, row number, (segment id), product id, description
        return 4 + _segmentIncludedShift;
    }

    @Override
    public int getRowCount()
    {
        return _productInfo.size();
    }

    
    @Override
    public String getColumnName(int col)
    {
    	
    	// With shift 1 the columns are 0 delete, 1 "#", 2 segment, 3 product, 4 description. With
    	// shift 0 they are 0 delete, 1 "#", 2 product shown as "Template Id", 3 description.
    	if(col == 0)
    	{
    		return "";
    	}
    	if(col == 1)
    	{
    		return "#";
    	}
    	else if(_segmentIncludedShift == 0)
    	{
    		if(col == 2)
    		{
    			return "Template Id";
    		}
    		else if(col == 3)
    		{
    			return "Description";
    		}
    	}
    	else if(_segmentIncludedShift == 1)
    	{
    		if(col == 2)
    		{
    			return "Segment Id";
    		}
    		else if(col == 3)
    		{
    			return "Product Id";
    		}
    		else if(col == 4)
    		{
    			return "Description";
    		}
    	}
    	
    	return "UNDEFINED";
    }
 
    /**
     * Column #0 contains the delete icon label, column #1 the row number,
     * and all other columns contain strings.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
    	 
        if(columnIndex == 0)
        {
        	return JLabel.class;
        }
        else if(columnIndex == 1)
        {
        	return java.lang.Integer.class;
        }
        else
        {
        	return String.class;
        }
        
    }

    @Override
    public Object getValueAt(int row, int col)
    {
    	
    	//Delete column:
    	if(col == 0)
    	{
    		// A new label is built on every call.
    		return TableTools.createDeleteIconLabel("Delete Product Info");
    	}
    	
    	//Row number:
    	if(col == 1)
    	{
    		// The display number is 1-based: row 0 shows 1.
    		return row + 1;
    	}
    	
    	// This guard runs before any get(row), so an empty or null list yields "" for the data
    	// columns.
    	if(_productInfo == null || _productInfo.size() == 0)
    	{
    		return "";
    	}
    	else if(_segmentIncludedShift == 0)
    	{    		
    		if(col == 2)
    		{
    			return _productInfo.get(row).getProductId();
    		}
    		else if(col == 3)
    		{
    			return _productInfo.get(row).getDescription();
    		}
    	}
    	else if(_segmentIncludedShift == 1)
    	{
    		if(col == 2)
    		{
    			return _productInfo.get(row).getSegmentId();
    		}
    		else if(col == 3)
    		{
    			return _productInfo.get(row).getProductId();
    		}
    		else if(col == 4)
    		{
    			return _productInfo.get(row).getDescription();
    		}
    	}
    	// Reached for a column index beyond the layout of the current shift.
    	return "UNDEFINED";

    }

    
    @Override
    public boolean isCellEditable(int row, int col)
    {
    	// No cell is editable, including the delete-icon column.
    	return false;
    }
    
}
