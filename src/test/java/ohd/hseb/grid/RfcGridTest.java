/*
 * Builds tiny netCDF grids with the netCDF writer, loads them through RfcGrid and RfcGridWithTime,
 * and checks cell reads and writes by HRAP column and row, missing values, a write-and-reread
 * round trip and export to ESRI ASCII files through GridUtilities. writeGrid places cell centres
 * in polar stereographic meters so the reader can find origin column 500 and row 300, and it
 * writes the same six values for each duration. assertFails passes as soon as any exception's
 * message contains the expected text.
 */
package ohd.hseb.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ohd.hseb.util.fews.Diagnostics;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.NetcdfFileWriteable;

/**
 * Reads, changes, writes and exports small netCDF grids (L5) made here: 3 HRAP columns from 500
 * and 2 rows from 300.
 */
public class RfcGridTest
{
	/**
	 * JUnit makes a fresh folder for each test method and deletes it afterwards, so files from one
	 * test never reach another.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void gridIsReadChangedWrittenAndExportedAsEsriAscii() throws Exception
	{
		// Row 300 holds 1, -999, 3 and row 301 holds 4, 5, 6 for columns 500 to 502; the duration
		// count of 2 has no effect here because the variable spans only y and x.
		File input = writeGrid("api_params.nc", "UZTWM", "y x", 2);
		RfcGrid grid = new RfcGrid(input.getPath(), new Diagnostics());
		assertEquals(500, grid.getRfcOrigHrapColumn());
		assertEquals(300, grid.getRfcOrigHrapRow());
		assertEquals(6.0, grid.getDoubleVariable("UZTWM", 502, 301), 0.0);
		// Cell (501, 300) holds the _FillValue -999, so it reads as missing.
		assertTrue(grid.isValueMissing("UZTWM", 501, 300));
		grid.setDoubleVariable("UZTWM", 501, 301, 5.5);
		grid.setStringVariable("ZONE", 502, 300, "north");
		File changed = new File(_folder.getRoot(), "api_changed.nc");
		grid.writeOutNetcdfFile(changed.getPath());

		RfcGrid reread = new RfcGrid(changed.getPath(), new Diagnostics());
		assertEquals(5.5, reread.getDoubleVariable("UZTWM", 501, 301), 0.0);
		assertEquals("north", reread.getStringVariable("ZONE", 502, 300));
		// writeGrid never writes ZONE and only cell (502, 300) was set, so this cell is expected
		// to come back with no characters.
		assertEquals("", reread.getStringVariable("ZONE", 500, 300));
		// The export is expected to write apicont_parameter_uztwm.asc, which is read below; the
		// last test shows that a grid whose file name contains neither api nor snow17 is refused.
		GridUtilities.printOutGridToAsciiEsriFiles(reread, _folder.getRoot().getPath());

		List<String> lines = FileUtils.readLines(new File(_folder.getRoot(), "apicont_parameter_uztwm.asc"), StandardCharsets.UTF_8);
		assertEquals("ncols 3", lines.get(0));
		assertEquals("nrows 2", lines.get(1));
		// Corner and cell size are all polar stereographic meters: column 500 is 99 cells east of
		// the pole's 401, row 300 is 1301 cells south of its 1601.
		assertEquals("xllcorner " + 99 * 4762.5, lines.get(2));
		assertEquals("yllcorner " + -1301 * 4762.5, lines.get(3));
		assertEquals("cellsize 4762.5", lines.get(4));
		assertEquals("nodata_value -999.0", lines.get(5));
		// The northern row comes first.
		assertEquals("4.0 5.5 6.0", lines.get(6).trim());
		// Cell (501, 300) was never changed, so its -999.0 stays, while 5.5 in the northern row is
		// the value set before writing.
		assertEquals("1.0 -999.0 3.0", lines.get(7).trim());
		// Six header lines plus one line per row, so two rows give eight lines.
		assertEquals(8, lines.size());
	}

	@Test
	public void gridWithTwoLengthOneDimensionsIsReadAsRowsAndColumns() throws Exception
	{
		// The variable has leading realization and duration dimensions of length one each, so
		// writeGrid writes just six values and the cells keep the same pattern as in the
		// two-dimensional case.
		RfcGrid grid = new RfcGrid(writeGrid("state.nc", "UZTWM", "realization duration y x", 1).getPath(), new Diagnostics());
		assertEquals(6.0, grid.getDoubleVariable("UZTWM", 502, 301), 0.0);
		grid.setDoubleVariable("UZTWM", 500, 300, 7.5);
		File written = new File(_folder.getRoot(), "state_changed.nc");
		// Writing and reading back checks that the set value lands at the right y and x position
		// behind the two leading dimensions, while the untouched cell (502, 301) keeps 6.
		grid.writeOutNetcdfFile(written.getPath());
		RfcGrid reread = new RfcGrid(written.getPath(), new Diagnostics());
		assertEquals(7.5, reread.getDoubleVariable("UZTWM", 500, 300), 0.0);
		assertEquals(6.0, reread.getDoubleVariable("UZTWM", 502, 301), 0.0);
	}

	@Test
	public void badFilesPositionsNamesTitlesAndDurationCountsAreRejected() throws Exception
	{
		File notNetcdf = _folder.newFile("text.nc");
		FileUtils.writeStringToFile(notNetcdf, "not a grid", StandardCharsets.UTF_8);
		// The file has a .nc name but text content, so the constructor must reject it when it
		// opens the file.
		assertFails(() -> new RfcGrid(notNetcdf.getPath(), new Diagnostics()), "was not found or is not a valid netcdf file.");

		RfcGrid grid = new RfcGrid(writeGrid("grid.nc", "UZTWM", "y x", 2).getPath(), new Diagnostics());
		// Columns run from 500 to 502 and rows from 300 to 301, so column 503 and row 299 each lie
		// one step past an edge.
		assertFails(() -> grid.getDoubleVariable("UZTWM", 503, 300), "It is out of range.");
		assertFails(() -> grid.setDoubleVariable("UZTWM", 500, 299, 1.0), "It is out of range.");
		assertFails(() -> grid.setStringVariable("NONE", 500, 300, "x"), "The variable NONE does not exist");
		// The grid's file name, grid.nc, contains neither api nor snow17, so the export has no
		// kind to choose.
		assertFails(() -> GridUtilities.printOutGridToAsciiEsriFiles(grid, _folder.getRoot().getPath()),
			"does not contain api or snow17");

		// With six durations, writeGrid repeats the six-value pattern once per duration, 36 values
		// in all.
		RfcGridWithTime durations = new RfcGridWithTime(writeGrid("threshr.nc", "THRESHR", "duration y x", 6).getPath(),
			new Diagnostics());
		assertFails(() -> GridUtilities.printOutFfgOrThreshRGridToAsciiEsriFiles(durations, _folder.getRoot().getPath()),
			"The time/duration time step maximum number is 5.");
		// The test expects the 24-hour file to be left behind by the failed call.
		assertTrue(new File(_folder.getRoot(), "threshold_runoff_24hr.asc").exists());
	}

	/**
	 * Lets the lambdas throw checked exceptions, which Runnable would not allow.
	 */
	private interface Action
	{
		void run() throws Exception;
	}

	private static void assertFails(Action action, String expectedMessage)
	{
		try
		{
			action.run();
		}
		catch (Exception e)
		{
			// Passing the real message as the assertion text shows it when it lacks the expected
			// part; because Exception is caught, any exception type passes as long as its message
			// matches.
			assertTrue(e.getMessage(), e.getMessage().contains(expectedMessage));
			return;
		}
		fail("No exception; expected: " + expectedMessage);
	}

	/**
	 * Writes a grid with coordinates x and y, a float variable over the given dimensions holding 1
	 * -999 3 in the south row and 4 5 6 in the north row (per duration), and a char variable ZONE.
	 */
	private File writeGrid(String name, String variable, String dimensions, int durationCount) throws Exception
	{
		File file = new File(_folder.getRoot(), name);
		NetcdfFileWriteable netcdf = NetcdfFileWriteable.createNew(file.getPath(), false);
		netcdf.addDimension("realization", 1);
		netcdf.addDimension("duration", durationCount);
		netcdf.addDimension("y", 2);
		netcdf.addDimension("x", 3);
		netcdf.addDimension("char_index", 8);
		netcdf.addVariable("y", DataType.FLOAT, "y");
		netcdf.addVariable("x", DataType.FLOAT, "x");
		netcdf.addVariable(variable, DataType.FLOAT, dimensions);
		netcdf.addVariableAttribute(variable, "units", "MM");
		netcdf.addVariableAttribute(variable, "_FillValue", Float.valueOf(-999f));
		netcdf.addVariable("ZONE", DataType.CHAR, "y x char_index");
		netcdf.create();
		float mesh = NetcdfConstants.NETCDF_GRID_LENGTH_IN_METER;
		// Coordinates are cell centres: row r sits (r - 1601 + 0.5) cells from the pole, so row
		// 300 is at -1300.5 cells, and the reader is expected to recover 300 from that.
		netcdf.write("y", Array.factory(new float[] {(300 - 1601 + 0.5f) * mesh, (301 - 1601 + 0.5f) * mesh}));
		netcdf.write("x", Array.factory(new float[] {(500 - 401 + 0.5f) * mesh, (501 - 401 + 0.5f) * mesh, (502 - 401 + 0.5f) * mesh}));
		// Only a variable whose dimensions start with duration gets one six-value block per
		// duration; for "realization duration y x" the caller passes a count of 1, so one block
		// still fills the shape.
		int cells = dimensions.startsWith("duration") ? durationCount : 1;
		float[] values = new float[6 * cells];
		for (int i = 0; i < values.length; i++)
		{
			// i % 6 walks the six cells of each block row by row: position 1 (column 501, row 300)
			// gets -999 and every other position gets its index plus one, giving 1 -999 3 and then
			// 4 5 6.
			values[i] = (i % 6 == 1) ? -999f : i % 6 + 1;
		}
		// The shape is taken from the variable itself, so one flat array fits the y x, duration y
		// x and realization duration y x layouts whenever its length matches.
		netcdf.write(variable, Array.factory(DataType.FLOAT, netcdf.findVariable(variable).getShape(), values));
		netcdf.close();
		return file;
	}
}
