/*
 * Checks run-info files written here and parsed by FewsXMLParser into RunInfo, then validated with
 * validatRunInfo. Each file is made by parse, which wraps given elements in a Run root with a time
 * zone and usually a workDir. The times helper supplies start, end and time0 elements at midnight.
 * Invalid files go through assertInvalid, which expects an exception whose message holds a given
 * text.
 */
package ohd.hseb.util.fews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads run-info files made here the way the adapters do, and validates them.
 */
public class RunInfoTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void validationAcceptsAClosedWindowAndRejectsTimesOutsideItAndMissingFiles() throws Exception
	{
		// A diagnostics file in the temporary folder; validation fails without one, as the fourth
		// check shows.
		String diag = "<outputDiagnosticFile>" + new File(_folder.getRoot(), "diag.xml").getPath() + "</outputDiagnosticFile>";

		// Start, end and time0 on the same instant are accepted.
		parse(times("2020-01-02", "2020-01-02", "2020-01-02") + diag).validatRunInfo();
		// Bare output file names lie in the current directory.
		parse(times("2020-01-02", "2020-01-02", "2020-01-02") + "<outputDiagnosticFile>diag.xml</outputDiagnosticFile>"
			+ "<outputTimeSeriesFile>output.xml</outputTimeSeriesFile>").validatRunInfo();

		// Start, end and time0 are in order, so only the last observation time, after the end, is
		// wrong.
		assertInvalid(times("2020-01-01", "2020-01-03", "2020-01-02")
			+ "<lastObservationDateTime date=\"2020-01-04\" time=\"00:00:00\"/>" + diag,
			"the last observation time 2020-01-04 00:00:00 is NOT between");
		assertInvalid(times("2020-01-01", "2020-01-03", "2020-01-04") + diag, "the time0 2020-01-04 00:00:00 is NOT between");
		// Valid times, but no diagnostic file element.
		assertInvalid(times("2020-01-01", "2020-01-03", "2020-01-02"), "Diagnostic file information could not be found");
		assertInvalid(times("2020-01-01", "2020-01-03", "2020-01-02") + diag + "<inputParameterFile>"
			+ new File(_folder.getRoot(), "absent.xml").getPath() + "</inputParameterFile>", "absent.xml does not exist!");
	}

	@Test
	public void handlerReadsTimesInTheRunTimeZoneIgnoringTagCaseAndRejectsBadDates() throws Exception
	{
		// The tag is upper case, the model value has spaces around it, and the int property is
		// read as text.
		RunInfo runInfo = parse("<TIME0 date=\"2020-01-02\" time=\"05:30:00\"/>"
			+ "<properties><string key=\"model\" value=\" a.B \"/><int key=\"printDebugInfo\" value=\"1\"/></properties>",
			"5.5");
		// Read in zone 5.5, so 05:30 is taken as 00:00 GMT.
		assertEquals(1577923200000L, runInfo.getTime0Long());
		assertEquals("a.B", runInfo.getProperties().getProperty("model"));
		assertEquals("1", runInfo.getProperties().getProperty("printDebugInfo"));

		try
		{
			// A day that does not exist in its month; the message must quote it.
			parse("<time0 date=\"2020-02-30\" time=\"00:00:00\"/>", "0.0");
			fail("A day that does not exist was accepted.");
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("2020-02-30"));
		}
	}

	/**
	 * Builds the three time elements, each at midnight.
	 */
	private static String times(String start, String end, String time0)
	{
		return "<startDateTime date=\"" + start + "\" time=\"00:00:00\"/>" + "<endDateTime date=\"" + end + "\" time=\"00:00:00\"/>"
			+ "<time0 date=\"" + time0 + "\" time=\"00:00:00\"/>";
	}

	private void assertInvalid(String body, String expectedMessage) throws Exception
	{
		try
		{
			// The fail call below throws an AssertionError, which the catch on Exception does not
			// take, so a valid file still fails the test.
			parse(body).validatRunInfo();
			fail("No exception; expected: " + expectedMessage);
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains(expectedMessage));
		}
	}

	private RunInfo parse(String body) throws Exception
	{
		// Adds the temporary folder as work directory and uses zone 0.0.
		return parse("<workDir>" + _folder.getRoot().getPath() + "</workDir>" + body, "0.0");
	}

	/**
	 * Parses a run-info file with the given time zone and elements.
	 */
	private RunInfo parse(String body, String timeZone) throws Exception
	{
		// A new file with its own name for each call.
		File file = _folder.newFile();
		FileUtils.writeStringToFile(file, "<Run xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.5\"><timeZone>" + timeZone
			+ "</timeZone>" + body + "</Run>", StandardCharsets.UTF_8);
		// The same Diagnostics object goes to the RunInfo and to the parser.
		Diagnostics diagnostics = new Diagnostics();
		RunInfo runInfo = new RunInfo(diagnostics);
		new FewsXMLParser(diagnostics).parseRunInfoFile(file.getPath(), runInfo);
		return runInfo;
	}
}
