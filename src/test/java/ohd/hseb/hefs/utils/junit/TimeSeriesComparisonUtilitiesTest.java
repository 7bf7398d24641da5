/*
 * Writes two PI files from one template, differing in time zone, event times and first value, and
 * compares them with TimeSeriesComparisonUtilities at two tolerances.
 */
package ohd.hseb.hefs.utils.junit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import junit.framework.AssertionFailedError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Compares two PI time series files (job L9): the same series given in different time zones match,
 * and a value beyond the tolerance fails the assertion.
 */
public class TimeSeriesComparisonUtilitiesTest
{
	/**
	 * Filled with the time zone, the first event's time and value, and the second event's time;
	 * the second event always holds the -999 missing value with flag 8.
	 */
	private static final String PI = "<TimeSeries xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.2\">"
		+ "<timeZone>%s</timeZone><series><header><type>instantaneous</type><locationId>L</locationId>"
		+ "<parameterId>QIN</parameterId><timeStep unit=\"hour\" multiplier=\"6\"/><missVal>-999</missVal>"
		+ "</header><event date=\"2010-01-01\" time=\"%s\" value=\"%s\" flag=\"0\"/>"
		+ "<event date=\"2010-01-01\" time=\"%s\" value=\"-999\" flag=\"8\"/></series></TimeSeries>";

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void comparesFilesWithinTolerance() throws Exception
	{
		// 12:00 in zone 0.0 and 07:00 in zone -5.0 are the same instant, as are 18:00 and 13:00;
		// the values differ by 0.05.
		File gmt = write("gmt.xml", String.format(PI, "0.0", "12:00:00", "1.00", "18:00:00"));
		File est = write("est.xml", String.format(PI, "-5.0", "07:00:00", "1.05", "13:00:00"));

		// A difference of 0.05 passes at tolerance 0.1.
		TimeSeriesComparisonUtilities.assertTimeSeriesEqual("", gmt, est, 0.1);
		try
		{
			TimeSeriesComparisonUtilities.assertTimeSeriesEqual("", gmt, est, 0.01);
			fail("Values 0.05 apart must not match within 0.01.");
		}
		catch (AssertionFailedError e)
		{
			// The failure message must mention that values "differ".
			assertTrue(e.getMessage().contains("differ"));
		}
	}

	/**
	 * Writes the text as UTF-8 under the temporary root and returns the file.
	 */
	private File write(String name, String text) throws Exception
	{
		File file = new File(_folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}
}
