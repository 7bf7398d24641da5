package ohd.hseb.grid;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import ohd.hseb.time.DateTime;
import ohd.hseb.util.MathHelper;
import ohd.hseb.util.fews.OHDConstants;

public class GridUtilities {

	public static double[] convertHRAPRowColToLatLon( int hrapRow, int hrapColumn )
	{
		double[] latThenLonArray = new double[2];
		double stdlat, stdlon;
		int hrapxor, hrapyor;
		double x,y, bigr, ang, arg, earthr, mesh;
		stdlat = Math.toRadians( 60 );
		stdlon = -105.0;
		earthr = 6371200.0;
		mesh = 4762.5;
		// HRAP coordinates of the north pole
		hrapxor = 401;
		hrapyor = 1601;
		// x and y are meters from the north pole in the polar stereographic plane. One HRAP cell
		// is 4762.5 m, and the pole sits at column 401, row 1601.
		x = ( hrapColumn - hrapxor ) * mesh;
		y = ( hrapRow - hrapyor ) * mesh;
		bigr = Math.pow( ( x * x + y * y ), .5 );
		// This is the inverse stereographic projection true at 60° N: latitude is 90 minus twice
		// atan(r / (R(1 + sin 60°))). For example, column 401, row 1600 gives r = 4762.5 m and a
		// latitude of about 89.954.
		arg = bigr / ( earthr * ( 1 + Math.sin( stdlat ) ) );
		latThenLonArray[0] = 90 - 2 * Math.toDegrees( Math.atan( arg ) );

		// These branches turn atan(y/x) into the full angle of (x, y) in degrees, between -180 and
		// 180.
		if ( x < 0.0 && y < 0.0 )
		{
			ang = -1.0 * ( 180.0 + ( Math.toDegrees( Math.atan( ( y / x ) ) ) * -1 ) );
		}
		else if ( x < 0.0 && y > 0.0 )
		{
			ang = 180.0 + Math.toDegrees( Math.atan( ( y / x ) ) );
		}
		else
		{
			ang = Math.toDegrees( Math.atan( ( y / x ) ) );
		}

		// Using 375 rather than 15 keeps ang positive, so ang lands in [15, 375). The two branches
		// below then give longitude = angle - 15, wrapped into (-180, 180]. Directly below the
		// pole (angle -90) gives -105.
		if ( y > 0.0 )
		{
			ang = 375 - ang;
		}
		else
		{
			ang = 15 - ang;
		}

		// 180.0 includes theta positive and negative
		if ( ang < 180.0 )
		{   
			latThenLonArray[1] = -1.0 * ( ang );
		}
		else
		{
			latThenLonArray[1] = 360.0 - ang;
		}
		// Both values are rounded to 3 decimal places, roughly 110 m in latitude.
		latThenLonArray[0] = MathHelper.roundToNDecimalPlaces( latThenLonArray[0], 3 );
		latThenLonArray[1] = MathHelper.roundToNDecimalPlaces( latThenLonArray[1], 3 );
		return latThenLonArray;
	}

	public static int getHrapColumnFromPolarStereoX( float xster )
	{
		// Polar stereographic x is taken as the cell center, hence the half-cell shift. For
		// example, 2381.25 m gives 0.5 - 0.5 = 0, so column 401.
		int hrapCol = Math.round( ( xster / NetcdfConstants.NETCDF_GRID_LENGTH_IN_METER - .5f ) ) + 
		NetcdfConstants.NORTH_POLE_HRAP_X;
		return hrapCol;
	}
	
	public static int getPolarStereoXFromHrapColumn( int hrapx )
	{
		// This is the inverse of getHrapColumnFromPolarStereoX. Column 401 maps to 2381.25 m,
		// which is rounded to 2381, and converting 2381 back still yields 401.
		int xster = Math.round( ( hrapx - NetcdfConstants.NORTH_POLE_HRAP_X + .5f ) 
			* NetcdfConstants.NETCDF_GRID_LENGTH_IN_METER );
		return xster;
	}

	public static int getHrapRowFromPolarStereoY( float yster )
	{
		// Same half-cell centering as the column conversion, offset by the pole's row 1601.
		int hrapRow = Math.round( ( yster / NetcdfConstants.NETCDF_GRID_LENGTH_IN_METER - 0.5f ) ) + 
		NetcdfConstants.NORTH_POLE_HRAP_Y;
		return hrapRow;
	}
	
	public static int getPolarStereoYFromHrapRow( int hrapRowNum )
	{
		int yster = Math.round( ( hrapRowNum - NetcdfConstants.NORTH_POLE_HRAP_Y + .5f ) 
			* NetcdfConstants.NETCDF_GRID_LENGTH_IN_METER );
		return yster;
	}
	
	public static boolean isNonMissingValue( float fValue )
	{
		// The bounds are exclusive, so -999 itself counts as missing. NaN fails both comparisons
		// and the NetCDF default fill of 9.96921e36 exceeds 1e36, so both count as missing too.
		if ( fValue > -999 && fValue < 1e36 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static void printOutFfgOrThreshRGridToAsciiEsriFiles( RfcGridWithTime ffgThreshGrids, String outputDir ) throws Exception
	{
		StringBuffer strBuffer = new StringBuffer();
		// loop for each time in the grid
		for( int i = 0; i < ffgThreshGrids.getTimeOrDurationDimSize(); i++ )
		{
			strBuffer.append( GridUtilities.getAsciiEsriHeader( ffgThreshGrids ) );
			// ESRI ASCII grids list the northernmost row first, so rows run from the top HRAP row
			// down to the origin row.
			for( int hrapRow = ffgThreshGrids._rfcOrigHrapRow + ffgThreshGrids._rowNum - 1; hrapRow >= 
				ffgThreshGrids._rfcOrigHrapRow; hrapRow-- )
			{
				for( int hrapCol = ffgThreshGrids._rfcOrigHrapColumn; hrapCol < 
					ffgThreshGrids._rfcOrigHrapColumn + ffgThreshGrids._columnNum; hrapCol++ )
				{
					double gridValue = ffgThreshGrids.getPixelValue( i, hrapCol, hrapRow );
					if( !GridUtilities.isNonMissingValue( (float)gridValue ) )
					{
						// Missing cells are written as -999 to match the header's nodata_value.
						gridValue = NetcdfConstants.FLOAT_MISSING_VALUE;
					}
					strBuffer.append( gridValue ).append( " " );
				}
				strBuffer.append( OHDConstants.NEW_LINE );
			}

			String durationHr;
			// Time index i picks the duration suffix. A sixth step throws only after the first
			// five files have been written.
			switch( i )
			{
			case 0:
				durationHr = "1hr";
				break;
			case 1:
				durationHr = "3hr";
				break;
			case 2:
				durationHr = "6hr";
				break;
			case 3:
				durationHr = "12hr";
				break;
			case 4:
				durationHr = "24hr";
				break;
			default:
				throw new Exception( "The time/duration time step maximum number is 5." );
			}
			String outputFileName = outputDir + "/threshold_runoff_" + durationHr + ".asc"; 
			PrintWriter writer = new PrintWriter( new FileWriter( outputFileName ) );
			writer.print( strBuffer.toString() );
			writer.close();
			// Reset so the next file holds only its own time step.
			strBuffer.setLength( 0 );
			System.out.println( "Successfully generated Ascii Esri file: " + outputFileName );
		}
	}
	
	public static void printOutGridToAsciiEsriFiles( RfcGrid rfcGrids2D, String outputDir ) throws Exception
	{
		String title = rfcGrids2D.getTitle().toLowerCase();
		String prefixStr;
		if( title.contains( "api" ) )
		{
			prefixStr = "apicont";
		}
		else if( title.contains( "snow17" ) )
		{
			prefixStr = "snow17";
		}
		else
		{
			throw new Exception( title + " does not contain api or snow17 and cannot be determined." );
		}
		
		// add state time to the file name
		if( rfcGrids2D instanceof RfcGridWithTime )
		{
			long warmStateTime = ((RfcGridWithTime)rfcGrids2D).getStartTimeInMillis();
			String dateStr = DateTime.getDateStringFromLong( warmStateTime, null );
			// Only the first two characters of the time string go into the name, followed by Z.
			String timeStr = DateTime.getTimeStringFromLong( warmStateTime, null ).substring(0, 2);
			prefixStr += "_state_" + dateStr + "_" + timeStr + "Z";
		}
		// if it does not have time, it is parameter file
		else
		{
			prefixStr += "_parameter";
		}
		
		// String variables other than EXLAG_ARRAY and AREA_DEPLETION_CURVE are skipped without
		// output.
		for( String varName : rfcGrids2D._variablArrayMap.keySet() )
		{
			String outputFileName = outputDir + File.separator + prefixStr + "_" + varName.toLowerCase() + ".asc";
			if( !rfcGrids2D.isVariableStringType( varName ) )
			{
				printOutFloatVariableToAsciiEsriFile( rfcGrids2D, varName, outputFileName );
			}
			// Use this statement to generate ascii Esri files for array of EXLAG_ARRAY and AREA_DEPLETION_CURVE
			else if( varName.equalsIgnoreCase( "EXLAG_ARRAY" ) || varName.equalsIgnoreCase( "AREA_DEPLETION_CURVE" ) )
			{
				printOutDoubleArrayVariableToAsciiEsriFiles( rfcGrids2D, varName, outputFileName );
			}
		}
	}
	
	private static void printOutFloatVariableToAsciiEsriFile( RfcGrid rfcGrids2D, 
		String varName, String outputFileName ) throws Exception
	{
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append( GridUtilities.getAsciiEsriHeader( rfcGrids2D ) );
		for( int hrapRow = rfcGrids2D._rfcOrigHrapRow + rfcGrids2D._rowNum - 1; hrapRow >= 
			rfcGrids2D._rfcOrigHrapRow; hrapRow-- )
		{
			for( int hrapCol = rfcGrids2D._rfcOrigHrapColumn; hrapCol < 
				rfcGrids2D._rfcOrigHrapColumn + rfcGrids2D._columnNum; hrapCol++ )
			{
				double gridValue = rfcGrids2D.getDoubleVariable( varName, hrapCol, hrapRow );
				if( !GridUtilities.isNonMissingValue( (float)gridValue ) )
				{
					gridValue = NetcdfConstants.FLOAT_MISSING_VALUE;
				}
				strBuilder.append( gridValue ).append( " " );
			}
			strBuilder.append( OHDConstants.NEW_LINE );
		}
		PrintWriter writer = new PrintWriter( new FileWriter( outputFileName ) );
		writer.print( strBuilder.toString() );
		writer.close();
		System.out.println( "Successfully generated Ascii Esri file: " + outputFileName );
	}

	private static void printOutDoubleArrayVariableToAsciiEsriFiles( RfcGrid rfcGrids2D, 
		String varName, String outputFileName ) throws Exception
	{
		// Find the length of the arrays first by find the first record which contains an array.
		int arraySize = 0;
		// The first non-null array, scanned in output order, sets how many files are written.
		// Every other non-null array is expected to have that same length.
		findSize:
		for( int hrapRow = rfcGrids2D._rfcOrigHrapRow + rfcGrids2D._rowNum - 1; hrapRow >= 
			rfcGrids2D._rfcOrigHrapRow; hrapRow-- )
		{
			for( int hrapCol = rfcGrids2D._rfcOrigHrapColumn; hrapCol < 
				rfcGrids2D._rfcOrigHrapColumn + rfcGrids2D._columnNum; hrapCol++ )
			{
				double[] gridValues = rfcGrids2D.getDoubleArrayVariable( varName, hrapCol, hrapRow );
				if( gridValues != null )
				{
					arraySize = gridValues.length;
					break findSize;
				}
			}
		}
		
		// No cell holds an array, so no file is written.
		if( arraySize == 0 )
		{
			System.out.println( "There is no value for the double array " + varName );
			return;
		}
		
		// construct a StringBuilder array to hold ascii files
		StringBuilder[] strBuilderArray = new StringBuilder[arraySize];
		// There is one output file per array index, each with its own copy of the header.
		for( int i = 0; i < strBuilderArray.length; i++ )
		{
			strBuilderArray[i] = new StringBuilder();
			strBuilderArray[i].append( GridUtilities.getAsciiEsriHeader( rfcGrids2D ) );
		}
		
		// read out the grid
		for( int hrapRow = rfcGrids2D._rfcOrigHrapRow + rfcGrids2D._rowNum - 1; hrapRow >= 
			rfcGrids2D._rfcOrigHrapRow; hrapRow-- )
		{
			for( int hrapCol = rfcGrids2D._rfcOrigHrapColumn; hrapCol < 
				rfcGrids2D._rfcOrigHrapColumn + rfcGrids2D._columnNum; hrapCol++ )
			{
				double[] gridValues = rfcGrids2D.getDoubleArrayVariable( varName, hrapCol, hrapRow );
				if( gridValues != null )
				{
					for( int i = 0; i < gridValues.length; i++ )
					{
						strBuilderArray[i].append( gridValues[i] ).append( " " );
					}
				}
				else
				{
					// A cell without an array gets the missing value in every file, so all files
					// keep the same cell layout.
					for( int i = 0; i < arraySize; i++ )
					{
						strBuilderArray[i].append( (double)NetcdfConstants.FLOAT_MISSING_VALUE ).append( " " );
					}
				}
			}
			
			for( int i = 0; i < strBuilderArray.length; i++ )
			{
				strBuilderArray[i].append( OHDConstants.NEW_LINE );
			}
		}
		
		for( int i = 0; i < strBuilderArray.length; i++ )
		{
			// This drops the trailing ".asc" so the index goes before the extension, giving for
			// example ..._exlag_array_0.asc.
			String fileName = outputFileName.substring( 0, outputFileName.length() - 4 );
			fileName = fileName + "_" + String.valueOf( i ) + ".asc"; 
			PrintWriter writer = new PrintWriter( new FileWriter( fileName ) );
			writer.print( strBuilderArray[i].toString() );
			writer.close();
			System.out.println( "Successfully generated Ascii Esri file: " + fileName );
		}
	}
	
	private static String getAsciiEsriHeader(RfcGrid rfcGrids)
	{
		StringBuilder strBuilder = new StringBuilder();
		// Write out the header
		strBuilder.append( "ncols " ).append( rfcGrids._columnNum ).append( OHDConstants.NEW_LINE );
		strBuilder.append( "nrows " ).append( rfcGrids._rowNum ).append( OHDConstants.NEW_LINE );
		// print out the polar stereographic x and y in meters of HRAP origin, which is Lower left
		// corner, in the same unit as the cell size
		strBuilder.append( "xllcorner " ).append( ( rfcGrids._rfcOrigHrapColumn - NetcdfConstants.NORTH_POLE_HRAP_X )
			* (double)NetcdfConstants.NETCDF_GRID_LENGTH_IN_METER ).append( OHDConstants.NEW_LINE );
		strBuilder.append( "yllcorner " ).append( ( rfcGrids._rfcOrigHrapRow - NetcdfConstants.NORTH_POLE_HRAP_Y )
			* (double)NetcdfConstants.NETCDF_GRID_LENGTH_IN_METER ).append( OHDConstants.NEW_LINE );
		strBuilder.append( "cellsize " ).append( NetcdfConstants.NETCDF_GRID_LENGTH_IN_METER ).append( OHDConstants.NEW_LINE );
		strBuilder.append( "nodata_value " );
		strBuilder.append( NetcdfConstants.FLOAT_MISSING_VALUE ).append( OHDConstants.NEW_LINE );
		return strBuilder.toString();
	}
}
