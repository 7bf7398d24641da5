/*
 * Shared names and values for reading and writing NetCDF grids: variable, dimension and attribute
 * names, grid geometry, string length limits and missing-value markers, all as public static final
 * fields used without an instance.
 */
package ohd.hseb.grid;

public class NetcdfConstants {
	public static final String NETCDF_X_VAR_NAME = "x";
	public static final String NETCDF_Y_VAR_NAME = "y";
	public static final String NETCDF_TIME_VAR_NAME = "time";
	public static final String NETCDF_DURATION_VAR_NAME = "duration";
	public static final String NETCDF_THRESHOLD_RUNOFF_VAR_NAME = "THRESHR";
	public static final String NETCDF_FFG_VAR_NAME = "FFG";
	
	/**
	 * Dimension that indexes characters within string variables, whose lengths are bounded by the
	 * two limits below.
	 */
	public static final String NETCDF_CHAR_INDEX_DIM_NAME = "char_index";

	public static final String NETCDF_REALIZATION_NAME = "realization";
	
	public static final float NETCDF_GRID_LENGTH_IN_METER = 4762.5f;
	
	/**
	 * Pole position held as whole grid indices, unlike the float cell length above.
	 */
	public static final int NORTH_POLE_HRAP_Y = 1601;
	public static final int NORTH_POLE_HRAP_X = 401;
	
	public static final int NETCDF_MAX_STRING_LENGTH = 1000;
	public static final int NETCDF_REGULAR_STRING_MAX_LENGTH = 125;
	
	// Missing value used for float grid values.
	public static final float FLOAT_MISSING_VALUE = -999.0f;
	public static final String STRING_MISSING_VALUE = "";
	
	public static final String MISSING_STR = "MISSING";
	public static final String UNIT_INCH = "IN"; 
	
	/**
	 * A second missing marker, distinct from FLOAT_MISSING_VALUE above.
	 */
	public static final double NETCDF_DEFAULT_MISSING_VALUE = 9.96921e36;
	
	/**
	 * Georeferencing attribute names; the three string values below pair with XCELLSIZE, YCELLSIZE
	 * and LONORIGIN.
	 */
	public static final String LATOFFIRSTGRIDPOINT = "latOfFirstGridPoint";
	public static final String LONOFFIRSTGRIDPOINT = "lonOfFirstGridPoint";
	public static final String LONORIGIN = "lonOrigin";
	public static final String XCELLSIZE = "xCellSize";
	public static final String YCELLSIZE = "yCellSize";
	
	public static final String XCELLSIZE_VAL = "4762";
	public static final String YCELLSIZE_VAL = "4762";
	public static final String LONORIGIN_VAL = "-105000";
	
	public static final String INPUT_NETCDF_PARAMSFILE_DIR = "inputNetcdfParamsFileDir";
	public static final String OUTPUT_NETCDF_FILE = "outputNetcdfFile";
	
	public static final String FILL_VALUE_ATT = "FillValue";
	
	public static final String MASK_VAR_NAME = "MASK";
}
