package ohd.hseb.grid;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ohd.hseb.util.Logger;
import ohd.hseb.util.fews.OHDUtilities;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.ma2.Index;
import ucar.ma2.Index2D;
import ucar.ma2.Index3D;
import ucar.ma2.IndexIterator;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;
import ucar.nc2.Variable;

/**
 * RfcGrid provides methods to access to netcdf files of RFC.  RFC has its various products and data in variety of
 * data format.  OHD/FEWS will export them all netcdf files with the variables and its values.
 */
public class RfcGrid 
{
	protected final NetcdfFileWriteable _rfcNetcdfFile;
	protected final int _rfcOrigHrapColumn;
	protected final int _rfcOrigHrapRow;
	
	protected int _columnNum;
	protected int _rowNum;
	protected int _charIndexLength;

	protected final Array _xVarArray;
	protected final Array _yVarArray;
	
	protected Map<String, Array> _variablArrayMap;
	private Map<String, String> _variableUnitsMap;
	private Map<String, String> _variableMissingValMap;
	
	protected Logger _log;
	private static final char _END_STRING_SYMBOL = '!';
	
	private String _varName;
	private Index _varIndex;
  
    /**
     * <code>RfcGrid</code> constructor. 
     * @param inputRfcGridFileName
     * @param log
     * @throws Exception
     */
    public RfcGrid(String inputRfcGridFileName, Logger log) throws Exception 
    {
        _log = log;
        
        try 
        {
        	_rfcNetcdfFile= NetcdfFileWriteable.openExisting(inputRfcGridFileName);
		} 
        catch (IOException e) 
        {
			throw new IOException(inputRfcGridFileName + " was not found or is not a valid netcdf file.");
		}
		_rfcNetcdfFile.setTitle(inputRfcGridFileName);
		// Redefine mode is left on so that variables can be added before writeOutNetcdfFile()
		// calls create().
		_rfcNetcdfFile.setRedefineMode(true);

		Variable yVariable= _rfcNetcdfFile.findVariable("y");
		_yVarArray= yVariable.read();
		
		Variable xVariable= _rfcNetcdfFile.findVariable("x");
		_xVarArray= xVariable.read();

		// The grid origin comes from the first x and y coordinate values. Every accessor maps HRAP
		// position to array position by subtracting it: with an origin column of 100, HRAP column
		// 105 is array column 5.
		_rfcOrigHrapColumn=GridUtilities.getHrapColumnFromPolarStereoX(_xVarArray.getFloat(0));
		_rfcOrigHrapRow=GridUtilities.getHrapRowFromPolarStereoY(_yVarArray.getFloat(0));
		
		// verifyDims() fills the row, column and char_index counts that every bounds check relies
		// on. It also rejects the file if any dimension name is not recognized.
		verifyDims();
		setVariableMaps();
    }
    
    /*
     * Put variable Arrays and Indices into the maps.
     */
    private void setVariableMaps() throws IOException
    {		
		List<Variable> varList= _rfcNetcdfFile.getVariables();
		_variablArrayMap= new HashMap<String, Array> (varList.size()); 
		_variableUnitsMap= new HashMap<String, String>(varList.size());
		_variableMissingValMap= new HashMap<String, String>(varList.size());
		
		for(Variable variable: varList)
		{
			String varName= variable.getName();
			
			List <Dimension> varDimList= variable.getDimensions();
			
			// One-dimensional variables, such as the x and y coordinates, never enter the map.
			// They are written back separately from _xVarArray and _yVarArray.
			if(varDimList.size() >1)		//Removes x and y variables that are coordinate variables.
			{
				Array varArray= variable.read();
				// Walked from the last dimension back, so a reduce leaves the indices still to be
				// checked in place.
				for(int i=varDimList.size()-1; i>=0; i--)
				{
					Dimension varDim= varDimList.get(i);
					if(!varDim.getName().equalsIgnoreCase("time") && varDim.getLength() ==1)
					{
						// Length-1 dimensions other than time are dropped. This lets a numeric
						// grid be addressed as (row, column) through Index2D and a string grid as
						// (row, column, char) through Index3D; the casts in the accessors depend
						// on this rank.
						varArray= varArray.reduce(i);		//Squeeze the dimension[i] to be 1 dimension (Remove this dimension)
					}
				}
				
				_variablArrayMap.put(varName, varArray);
				
				//Put units and missing value of this variable
				List<Attribute> varAttList= variable.getAttributes();
				for(Attribute attribute: varAttList)
				{
					String attName= attribute.getName();
					DataType attDatatype= attribute.getDataType();
					
					String attValueStr;
					if(attDatatype.isString())
					{
						attValueStr= attribute.getStringValue();
					}
					else if(attDatatype.isNumeric())
					{
						// Numeric attributes are stored as text of a double, so a fill value of
						// -9999 is kept as "-9999.0". String comparisons against the missing value
						// see that form.
						double attValueDouble= attribute.getNumericValue().doubleValue();
						attValueStr= String.valueOf(attValueDouble);
					}
					else
					{
						throw new IOException(varName + " attribute[" + attName + "] is neither String type nor numeric type.");
					}
					
					if(attName.equals("units"))
					{
						_variableUnitsMap.put(varName, attValueStr);
					}
					else if(attName.contains("FillValue"))
					{
						_variableMissingValMap.put(varName, attValueStr);
					}
				}
				
				// The first FFG or THRESHR variable met, compared without case, becomes the
				// default for getVarArray() and getVarIndex(). If neither exists, both return
				// null.
				if(_varIndex == null && (varName.equalsIgnoreCase("FFG") || varName.equalsIgnoreCase("THRESHR")))
				{
					_varIndex= varArray.getIndex();
					_varName= varName;
				}
			}
		}
    }
    
    protected int getVarNumber()
    {
    	return _variablArrayMap.size();
    }
    
    public Array getVarArray()
    {
		return _variablArrayMap.get(_varName);
    }
    
    protected Index getVarIndex()
    {
    	return _varIndex;
    }
    
    protected Index getVarIndex(String varName)
    {
    	Array varArray= _variablArrayMap.get(varName);
    	return varArray.getIndex();
    }
    
    private void verifyDims() throws Exception
    {
	    List<Dimension> dimList = _rfcNetcdfFile.getDimensions();
	    
	    for(Dimension dim :dimList)
	    {
	    	String dimName= dim.getName();
	    	
	    	if(dimName.equals("x"))
	    	{
	    		_columnNum= dim.getLength();
	    	}
	    	else if(dimName.equals("y"))
	    	{
	    		_rowNum= dim.getLength();
	    	}
	    	else if(dimName.equals("char_index"))
	    	{
	    		_charIndexLength= dim.getLength();
	    	}
	    	else if(dimName.equals("time") || dimName.equals("duration") || dim.getName().equals("realization"))
	    	{
	    		// Recognized dimensions that need no handling.
	    	}
	    	else
	    	{
	    		throw new Exception("The dimension[" + dim.getName() + "] in the netcdf file[" + _rfcNetcdfFile.getLocation() + "]"
					    			+ " is not recognized.");
	    	}
	    }
    }
    
    /**
     * Set the integer value for the variable name which is
     * found in a specific HRAP location.
     * @param variableName
     * @param  hrapCol
     * @param  hrapRow
     * @param  varValue
     * @throws Exception
     */
    public void setIntVariable(String variableName, int hrapCol, int hrapRow, int varValue) throws Exception
    {
    	setDoubleVariable(variableName, hrapCol, hrapRow, varValue);
    }
    
    /**
     * Get the integer value for the variable name which is
     * found in a specific HRAP location.
     * @param variableName
     * @param  hrapCol
     * @param  hrapRow
     * @return the integer value as double
     * @throws Exception
     */
    public double getIntVariable(String variableName, int hrapCol, int hrapRow) throws Exception
    {
    	// The cast truncates toward zero, so 2.7 comes back as 2.0 and -2.7 as -2.0.
    	return (int) getDoubleVariable(variableName, hrapCol, hrapRow);
    }

    /**
     * Set the double value for the variable name which is
     * found in a specific HRAP location.
     * @param variableName
     * @param  hrapCol
     * @param  hrapRow
     * @param  varValue
     * @throws Exception
     */
    public void setDoubleVariable(String variableName, int hrapCol, int hrapRow, double varValue) throws Exception
    {
    	Array varArray= _variablArrayMap.get(variableName);
    	Index2D varIndex= getVarIndex(variableName, hrapCol, hrapRow);
    	// Values are stored as float, so a double loses precision here; getDoubleVariable returns
    	// the float widened.
    	varArray.setFloat(varIndex, (float) varValue);
    }
	
    /**
     * Get the double value for the variable name which is
     * found in a specific HRAP location.
     * @param variableName
     * @param  hrapCol
     * @param  hrapRow
     * @return double
     * @throws Exception
     */
	public double getDoubleVariable(String variableName, int hrapCol, int hrapRow) throws Exception
	{
		Array varArray= _variablArrayMap.get(variableName);
		Index2D varIndex= getVarIndex(variableName, hrapCol, hrapRow);
		return varArray.getFloat(varIndex);
	}

	/*
	 * Get 2D index of the Variable(variableName)
	 */
    private Index2D getVarIndex(String variableName, int hrapCol, int hrapRow) throws Exception
    {
    	Index2D varIndex= (Index2D) getVarIndex(variableName);
    	int relativeColIndex= hrapCol - _rfcOrigHrapColumn;
	    int relativeRowIndex= hrapRow - _rfcOrigHrapRow;
	    
	    if(relativeColIndex < 0 || relativeColIndex >= _columnNum 
    			|| relativeRowIndex < 0 || relativeRowIndex >= _rowNum)
	    {
			throw new Exception("It is out of range."
					+ " West column= " +  _rfcOrigHrapColumn + ", South row= " +  _rfcOrigHrapRow + ", Colunm number= " + _columnNum
	                 + ", Row number= " + _rowNum);
	    }
		
		// Arrays are laid out row first (y), then column (x).
		varIndex.set(relativeRowIndex, relativeColIndex);
    	return varIndex;
    }
    
    public void setDoubleArrayVariable(String varNameOfStringType, int hrapCol, int hrapRow, double[] doubleArray) throws Exception
    {
    	setStringVariable (varNameOfStringType, hrapCol, hrapRow,
    			OHDUtilities.getStringLineFromDoubleArray(doubleArray));
    }
    
    public double[]getDoubleArrayVariable(String variableName, int hrapCol, int hrapRow) throws Exception
    {
    	String doubleArrayAsStr = getStringVariable(variableName, hrapCol, hrapRow);
    	// A cell whose string equals the variable's fill-value text is treated as absent and
    	// yields null rather than an array.
    	if(doubleArrayAsStr.equals(getMissingValueAsString(variableName)))
    	{
    		return null;
    	}
    	return OHDUtilities.getDoubleArrayFromString(doubleArrayAsStr);
    }

    
	public void setDoubleVariableInRange(String variableName, int hrapRow, int hrapStartColumn, int hrapEndColunm, double varValue) throws Exception
	{
		// Both end columns are included; nothing is written when the start is past the end. Each
		// column is bounds-checked on its own, so a range that runs off the grid leaves its
		// earlier columns already set.
		for(int i= hrapStartColumn; i <= hrapEndColunm; i++)
		{
			setDoubleVariable(variableName, i, hrapRow, varValue);
		}
	}
    
	/**
	 * Set boolean value to a variable in a specific HRAP location.  
	 * Boolean value becomes integer 1(true) or 0(false) in RFC
	 * @param variableName
	 * @param hrapCol
	 * @param hrapRow
	 * @param boolValue
	 * @throws Exception
	 */
	public void setBoolVariable(String variableName, int hrapCol, int hrapRow, boolean boolValue) throws Exception
	{
		double varValue;
		if(boolValue)
		{
			varValue= 1d;
		}
		else
		{
			varValue= 0d;
		}
		setDoubleVariable(variableName, hrapCol, hrapRow, varValue);
	}
	
	/**
	 * Get boolean value in a specific HRAP location.  
	 * Any value greater than 0 is true, otherwise false.
	 * @param variableName
	 * @param hrapCol
	 * @param hrapRow
	 * @throws Exception
	 */
	public boolean getBoolVariable(String variableName, int hrapCol, int hrapRow) throws Exception
	{
		double result = getDoubleVariable(variableName, hrapCol, hrapRow);
		// Only strictly positive values are true; zero, negatives and NaN read as false.
		if(result > 0)	return true;
		return false;
	}
    
	/**
	 * Set string value to a string type variable in a specific HRAP location. 
	 * @param varNameOfStringType
	 * @param hrapCol
	 * @param hrapRow
	 * @param stringValue
	 * @throws Exception
	 */
    public void setStringVariable(String varNameOfStringType, int hrapCol, int hrapRow, String stringValue) throws Exception
    {
    	// Unknown names are rejected here with a message; the numeric getters and setters perform
    	// no such check.
    	if(!_variablArrayMap.keySet().contains(varNameOfStringType)) throw new Exception("The variable " + varNameOfStringType + " does not exist in the netcdf file");
    	
    	Array varArray= _variablArrayMap.get(varNameOfStringType);
    	Index3D var3DIndex= (Index3D) varArray.getIndex();
    	
	    int relativeColIndex= hrapCol - _rfcOrigHrapColumn;
	    int relativeRowIndex= hrapRow - _rfcOrigHrapRow;
	    
	    if(relativeColIndex < 0 || relativeColIndex >= _columnNum 
    			|| relativeRowIndex < 0 || relativeRowIndex >= _rowNum)
	    {
			throw new Exception("It is out of range."
					+ " West column= " +  _rfcOrigHrapColumn + ", South row= " +  _rfcOrigHrapRow + ", Colunm number= " + _columnNum
	                 + ", Row number= " + _rowNum);
	    }
	    
	    String newStringValue= stringValue;
	    
	    if(stringValue.length() >= _charIndexLength)
	    {
	    	// One character is always held back for the '!' terminator. With a char_index length
	    	// of 10, a 10-character value is cut to its first 9 characters and '!' goes at
	    	// position 9.
	    	newStringValue= stringValue.substring(0, _charIndexLength -1);
	    	_log.log(2, "The variable " + varNameOfStringType + " of string type was truncated.  "
	    			+ "The current dimension  is " + _charIndexLength 
	    			+ " but the variable requires " + stringValue.length());

	    }
	    
	    char letter;
	    int index;
	    for(int i=0; i < newStringValue.length(); i++)
	    {
	    	index= i;
	    	var3DIndex.set(relativeRowIndex, relativeColIndex, index);
	    	letter=newStringValue.charAt(i);
	    	
	    	varArray.setChar(var3DIndex, letter);
	    }
	    
	    // Put the end of string symbol to notify end of the string
	    index= newStringValue.length();
		var3DIndex.set(relativeRowIndex, relativeColIndex, index);
	    varArray.setChar(var3DIndex, _END_STRING_SYMBOL);
    }

    /**
     * Gets string value from a specific HRAP location which are belong to the variable(variableName).
     * @param variableName
     * @param hrapCol
     * @param hrapRow
     * @return String
     * @throws Exception
     */
    public String getStringVariable(String variableName, int hrapCol, int hrapRow) throws Exception
    {
    	Array varArray= _variablArrayMap.get(variableName);
    	Index3D var3DIndex= (Index3D) varArray.getIndex();
    	int[] variableDims = var3DIndex.getShape();
    	
	    int relativeColIndex= hrapCol - _rfcOrigHrapColumn;
	    int relativeRowIndex= hrapRow - _rfcOrigHrapRow;
	    
	    if(relativeColIndex < 0 || relativeColIndex >= _columnNum
	    		|| relativeRowIndex < 0 || relativeRowIndex >= _rowNum)
	    {
			throw new Exception("It is out of range."
					+ " West column= " +  _rfcOrigHrapColumn + ", South row= " +  _rfcOrigHrapRow + ", Colunm number= " + _columnNum
	                 + ", Row number= " + _rowNum);
	    }
	    
	    List<Character> charList= new ArrayList<Character>();
	    for(int i=0; i < variableDims[2]; i++)
	    {
	    	var3DIndex.set(relativeRowIndex, relativeColIndex, i);
	    	char letter = varArray.getChar(var3DIndex);
	    	// A stored value ends at its first '!', so a value that itself contains '!' reads back
	    	// cut short at that point. Without a terminator, all char_index characters are read.
	    	if(letter == _END_STRING_SYMBOL) break;							//End of string symbol
	    	charList.add(letter);
	    }
	    
	    char[] charArray= new char[charList.size()];
	    for(int i=0; i < charArray.length; i++)
	    {
	    	charArray[i]= charList.get(i);
	    }
	    
	    String resultStr= new String(charArray);
    	
    	return resultStr.trim();
    }
    
    /**
     * Set the string value to a string type variable for the columns from hrapStartColumn to hrapEndColunm in the HRAP row.
     * @param varNameOfStringType
     * @param hrapStartColumn
     * @param hrapEndColunm
     * @param hrapRow
     * @param stringValue
     * @throws Exception
     */
    public void setStringVariableInRange(String varNameOfStringType, int hrapStartColumn, int hrapEndColunm, int hrapRow, String stringValue) throws Exception
    {
		// Inclusive on both ends; a column off the grid stops the loop after the earlier columns
		// have been written.
		for(int i= hrapStartColumn; i <= hrapEndColunm; i++)
		{
			setStringVariable(varNameOfStringType, i, hrapRow, stringValue);
		}
    }
    
	/**
	 * Print out only the numeric search variables of which value is not the missing value.
	 * @param varName
	 */
	public void printOutGridsFloatValuesOfVariable(String varName)
	{
		Array varArray= _variablArrayMap.get(varName);
		
		IndexIterator indexItr= varArray.getIndexIterator();
		
		while(indexItr.hasNext())
		{
			float varValue= indexItr.getFloatNext();
			
			if(GridUtilities.isNonMissingValue(varValue))
			{
				int[] counterArray= indexItr.getCurrentCounter();
				
				if(counterArray.length == 2)
				{
					System.out.println("HRAP_ROW= " + String.valueOf(counterArray[0] + _rfcOrigHrapRow)
							   + " HRAP_COLUMN= " +String.valueOf(counterArray[1] + _rfcOrigHrapColumn) + " " + varName + "= " +  varValue);

				}
				else
				{
					// For three-dimensional arrays the first counter, such as time, is printed
					// ahead of the row and column.
					System.out.println(counterArray[0] + " HRAP_ROW= " + String.valueOf(counterArray[1] + _rfcOrigHrapRow)
							   + " HRAP_COLUMN= " +String.valueOf(counterArray[2] + _rfcOrigHrapColumn) + " " + varName + "= " +  varValue);
				}
				
			}
		}
	}

	/**
	 * Print out only the string variables of which value is not the empty.
	 * @param varName
	 */
	public void printOutGridsStringValuesOfVariable(String varName) throws Exception
	{
    	for(int hrapRow= _rfcOrigHrapRow; hrapRow < _rfcOrigHrapRow + _rowNum; hrapRow++)
    	{
    		for(int hrapCol= _rfcOrigHrapColumn; hrapCol < _rfcOrigHrapColumn + _columnNum; hrapCol++)
    		{
    			// Every cell from the origin to origin + count - 1 is visited, and each lookup
    			// reads up to char_index characters.
    			String varValue= getStringVariable(varName, hrapCol, hrapRow).trim();
    			if(!varValue.equals(""))	//Print only non-empty values.
    			{
    				System.out.println("HRAP_ROW= " + String.valueOf(hrapRow)
    						   + " HRAP_COLUMN= " +String.valueOf(hrapCol) + " " + varName + "= " + "\"" +  varValue + "\"");
    			}
    		}
    	}
	}

	
	public void printOutGridsValues() throws Exception
	{
		for(String varName: _variablArrayMap.keySet())
		{
			if(isVariableStringType(varName))
			{
				printOutGridsStringValuesOfVariable(varName);
			}
			else
			{
				printOutGridsFloatValuesOfVariable(varName);
			}
		}
	}
	
    public void writeOutNetcdfFile(String outputFileName) throws Exception
    {
		_rfcNetcdfFile.setName(outputFileName);
		// create() writes the header of the new file; each variable's data must follow it. The
		// file is closed at the end, so this instance cannot be used afterwards.
		_rfcNetcdfFile.create();
		
		// The coordinate arrays are written from the copies read in the constructor, since they
		// are not held in the variable map.
		_rfcNetcdfFile.write("y", _yVarArray);
		_rfcNetcdfFile.write("x", _xVarArray);
		for(Map.Entry<String, Array> entry: _variablArrayMap.entrySet())
		{
			String varName= entry.getKey();
			// The array lost its length-1 dimensions when read; it is written in the variable's shape.
			Array array= entry.getValue().reshape(_rfcNetcdfFile.findVariable(varName).getShape());
			_rfcNetcdfFile.write(varName, array);
		}
		_rfcNetcdfFile.flush();
		
		close();
    }
    
    /**
     * Set the status for adding new variable.  "True" enable to add a new variable.
     * @param bool
     */
    public void setRedefineMode(boolean bool) throws IOException
    {
    	_rfcNetcdfFile.setRedefineMode(bool);
    }
    
    
    public int getRfcOrigHrapRow()
    {
    	return _rfcOrigHrapRow;
    }
    
    public int getRfcOrigHrapColumn()
    {
    	return _rfcOrigHrapColumn;
    }
    
    public int getColumnNum()
    {
    	return _columnNum;
    }
    
    public int getRowNum()
    {
    	return _rowNum;
    }

    public void printVariableRange() throws Exception
    {
    	System.out.println("West column= " + _rfcOrigHrapColumn);
    	System.out.println("South row= " + _rfcOrigHrapRow);
    	System.out.println("Colunm number= " + _columnNum);
    	System.out.println("Row number= " + _rowNum);
    }
    
    public void close() throws IOException
    {
    	 _rfcNetcdfFile.close();
    }
    
    /**
     * The type is taken from the file's variable, not the squeezed array, so a name missing from
     * the file fails here.
     */
    protected boolean isVariableStringType(String varName)
	{
		Variable var= _rfcNetcdfFile.findVariable(varName);
		DataType dataType= var.getDataType();
		return dataType.isString();
	}
    
    public String getUnitAsString(String varName)
    {
    	return _variableUnitsMap.get(varName);
    }
    
    public String getMissingValueAsString(String varName)
    {
    	return _variableMissingValMap.get(varName);
    }
    
    public boolean isValueMissing(String variableName, int hrapCol, int hrapRow) throws Exception
    {
    	double value2D = getDoubleVariable(variableName, hrapCol, hrapRow);
    	// Double.valueOf throws when the variable has no fill-value attribute. The comparison is
    	// exact equality with the stored float widened to double.
    	double missingValue = Double.valueOf(getMissingValueAsString(variableName));
    	return(value2D == missingValue);
    }
    
    public String[] getVariableNames()
    {
    	// The order follows the HashMap and is not stable between runs.
    	Set<String> nameSet =  _variablArrayMap.keySet();
    	String[] nameArray = new String[nameSet.size()];
    	
    	int index=0;
    	for(String string:nameSet)
    	{
    		nameArray[index] = string;
    		index++;
    	}
    	
    	return nameArray;
    }
    
    public String getTitle()
    {
    	return _rfcNetcdfFile.getTitle();
    }
}
