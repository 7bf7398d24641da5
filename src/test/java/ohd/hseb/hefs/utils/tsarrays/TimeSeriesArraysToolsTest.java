/*
 * Checks that TimeSeriesArraysTools reads PI time series XML from a string and from a file, and
 * writes it to a string and to a file, by building XML or TimeSeriesArray objects here and
 * asserting on times, values and header fields. The first test reads the same series twice, once
 * with a time zone element and once without, so that only the zone changes the times. The second
 * test builds a series in memory, checks the written text, then writes a file and reads it back to
 * compare with the original.
 */
package ohd.hseb.hefs.utils.tsarrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.ParameterType;
import nl.wldelft.util.timeseries.SimpleEquidistantTimeStep;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of PI time series XML: times are read in the zone the file names (GMT if it names
 * none) and written in GMT; the missVal of the file and empty values read as missing (NaN), and
 * missing values are written as the missVal -999.
 */
public class TimeSeriesArraysToolsTest
{
	/**
	 * Milliseconds in one hour, used to move between clock times and the millisecond times of the
	 * arrays.
	 */
	private static final long HOUR = 3600000L;

	private static final long T0 = 1262347200000L; // 2010-01-01 12:00 GMT

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void readsTimesInFileTimeZoneAndMissValAsMissing() throws Exception
	{
		// Three hourly events starting at the forecast time 07:00: a normal value, a value equal
		// to the missVal -9999, and an empty value; both reads below append this to the root start
		// tag.
		String series = "<series><header><type>instantaneous</type><locationId>L</locationId>"
			+ "<parameterId>QIN</parameterId><timeStep unit=\"hour\" multiplier=\"1\"/>"
			+ "<forecastDate date=\"2010-01-01\" time=\"07:00:00\"/><missVal>-9999</missVal></header>"
			+ "<event date=\"2010-01-01\" time=\"07:00:00\" value=\"1.5\" flag=\"0\"/>"
			+ "<event date=\"2010-01-01\" time=\"08:00:00\" value=\"-9999\" flag=\"0\"/>"
			+ "<event date=\"2010-01-01\" time=\"09:00:00\" value=\"\" flag=\"0\"/></series>";
		// Root start tag without a timeZone element, so a zone can be added after it or left out.
		String pi = "<TimeSeries xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.2\">";

		// With zone -5.0 the clock time 07:00 is 12:00 GMT, which is T0, for both the forecast
		// time and the first event.
		TimeSeriesArray ts = TimeSeriesArraysTools.createTimeSeriesArraysFromXml(
			pi + "<timeZone>-5.0</timeZone>" + series + "</TimeSeries>").get(0);
		assertEquals(T0, ts.getHeader().getForecastTime());
		assertEquals(T0, ts.getTime(0));
		assertEquals(1.5f, ts.getValue(0), 0f);
		assertTrue(Float.isNaN(ts.getValue(1)));
		assertTrue(Float.isNaN(ts.getValue(2)));
		// The step unit hour with multiplier 1 gives a step of one HOUR.
		assertEquals(HOUR, ts.getHeader().getTimeStep().getStepMillis());

		File gmtFile = _folder.newFile("gmt.xml");
		java.nio.file.Files.write(gmtFile.toPath(), (pi + series + "</TimeSeries>").getBytes("UTF-8"));
		// Without a zone the same 07:00 is read as GMT, five hours before T0.
		assertEquals(T0 - 5 * HOUR, TimeSeriesArraysTools.readFromFile(gmtFile).get(0).getTime(0));
	}

	@Test
	public void writesGmtTimesAndMissingValuesThatReadBack() throws Exception
	{
		DefaultTimeSeriesHeader header = new DefaultTimeSeriesHeader();
		header.setParameterType(ParameterType.MEAN);
		header.setLocationId("L");
		header.setParameterId("QIN");
		header.setQualifierIds(new String[] {"mean"});
		header.setEnsembleId("ENSEMBLE");
		header.setEnsembleMemberIndex(3);
		// Six-hour steps, so the three values fall at T0, T0 + 6 h and T0 + 12 h.
		header.setTimeStep(SimpleEquidistantTimeStep.getInstance(6 * HOUR));
		header.setForecastTime(T0);
		header.setUnit("CFS");
		header.setHighLevelThresholds(new String[] {"fs"}, new String[] {"Flood"}, new float[] {100f});
		TimeSeriesArray ts = new TimeSeriesArray(header);
		ts.put(T0, 1.25f);
		// A missing value and a real -999 that equals the missVal written out.
		ts.put(T0 + 6 * HOUR, Float.NaN);
		ts.put(T0 + 12 * HOUR, -999f);

		String xml = TimeSeriesArraysTools.writeToString(new TimeSeriesArrays(ts));
		assertTrue(xml.contains("<timeZone>0.0</timeZone>"));
		assertTrue(xml.contains("<missVal>-999.0</missVal>"));
		// The missing value at T0 + 6 h, 18:00 GMT, is written as -999.0 with flag 8.
		assertTrue(xml.contains("date=\"2010-01-01\" time=\"18:00:00\" value=\"-999.0\" flag=\"8\""));

		File file = _folder.newFile("ts.xml");
		TimeSeriesArraysTools.writeToFile(file, new TimeSeriesArrays(ts));
		TimeSeriesArray read = TimeSeriesArraysTools.readFromFile(file).get(0);
		TimeSeriesArrayTools.checkTimeSeriesEqual(ts, read, 0.0);
		// The -999 put at index 2 equals the written missVal, so it reads back as missing.
		assertTrue(Float.isNaN(read.getValue(2)));
		assertEquals(100f, read.getHeader().getHighLevelThresholdValue(0), 0f);
	}
}
