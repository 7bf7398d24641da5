package ohd.hseb.grid;

import ohd.hseb.util.Logger;

import ucar.ma2.Array;
import ucar.ma2.Index;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.Variable;
import ucar.nc2.units.DateUnit;

/**
 * An RFC grid whose main variable (FFG or THRESHR) also has a time or duration dimension, laid out
 * as (time or duration, y, x).
 */
public class RfcGridWithTime extends RfcGrid
{
	/**
	 * @throws Exception if the file cannot be read or has unrecognized dimensions.
	 */
	public RfcGridWithTime(String inputRfcGridFileName, Logger log) throws Exception
	{
		super(inputRfcGridFileName, log);
	}

	/**
	 * @return the length of the time dimension, or of the duration dimension if there is no time
	 *         dimension; 0 if there is neither.
	 */
	public int getTimeOrDurationDimSize()
	{
		Dimension dim = _rfcNetcdfFile.findDimension(NetcdfConstants.NETCDF_TIME_VAR_NAME);
		if (dim == null)
		{
			dim = _rfcNetcdfFile.findDimension(NetcdfConstants.NETCDF_DURATION_VAR_NAME);
		}
		return (dim == null) ? 0 : dim.getLength();
	}

	/**
	 * @return the first value of the time variable as milliseconds, read with the variable's units
	 *         (e.g. "seconds since 1970-01-01 00:00:00").
	 * @throws Exception if there is no time variable or its units are not a time unit.
	 */
	public long getStartTimeInMillis() throws Exception
	{
		Variable timeVariable = _rfcNetcdfFile.findVariable(NetcdfConstants.NETCDF_TIME_VAR_NAME);
		if (timeVariable == null)
		{
			throw new Exception("The variable " + NetcdfConstants.NETCDF_TIME_VAR_NAME + " does not exist in "
					+ _rfcNetcdfFile.getLocation() + ".");
		}
		Attribute units = timeVariable.findAttribute("units");
		if (units == null || units.getStringValue() == null)
		{
			throw new Exception("The variable " + NetcdfConstants.NETCDF_TIME_VAR_NAME + " has no units.");
		}
		Array timeArray = timeVariable.read();
		return new DateUnit(units.getStringValue()).makeDate(timeArray.getDouble(0)).getTime();
	}

	/**
	 * @return the value of the main variable (FFG or THRESHR) at the time or duration index and
	 *         HRAP cell.
	 * @throws Exception if the grid has no such variable or the position is out of range.
	 */
	public double getPixelValue(int timeIndex, int hrapCol, int hrapRow) throws Exception
	{
		Array varArray = getVarArray();
		if (varArray == null)
		{
			throw new Exception("The variable " + NetcdfConstants.NETCDF_FFG_VAR_NAME + " or " + NetcdfConstants.NETCDF_THRESHOLD_RUNOFF_VAR_NAME
					+ " does not exist in " + _rfcNetcdfFile.getLocation() + ".");
		}
		int relativeColIndex = hrapCol - _rfcOrigHrapColumn;
		int relativeRowIndex = hrapRow - _rfcOrigHrapRow;
		if (timeIndex < 0 || timeIndex >= getTimeOrDurationDimSize() || relativeColIndex < 0 || relativeColIndex >= _columnNum
				|| relativeRowIndex < 0 || relativeRowIndex >= _rowNum)
		{
			throw new Exception("It is out of range." + " Time index= " + timeIndex + ", West column= " + _rfcOrigHrapColumn + ", South row= "
					+ _rfcOrigHrapRow + ", Colunm number= " + _columnNum + ", Row number= " + _rowNum);
		}
		Index index = varArray.getIndex();
		index.set(timeIndex, relativeRowIndex, relativeColIndex);
		return varArray.getDouble(index);
	}
}
