/*
 * Runs FewsRobotController.main in scan mode on a properties file that points at temporary
 * folders, captures what it prints and checks the dates it reports as lacking exported files.
 */
package ohd.hseb.hefs.utils.hindcastrobot;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FewsRobotControllerTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * The scan mode reports the dates of the T0 range for which the export folder holds no file, and
	 * runs nothing.
	 */
	@Test
	public void scanReportsDatesWithoutExportedFiles() throws Exception
	{
		// Exported files for 2024-01-01 and 2024-01-03 under one location folder.
		File export = _folder.newFolder("export");
		File location = new File(export, "LOC1");
		location.mkdir();
		new File(location, "20240101_a.xml").createNewFile();
		new File(location, "20240103_a.xml").createNewFile();
		File properties = _folder.newFile("robot.properties");
		try (FileWriter writer = new FileWriter(properties))
		{
			// The range runs from 01-01-2024 to 01-04-2024 (month first, as the expected dates
			// show), four days; with files for the 1st and 3rd, the 2nd and 4th are missing.
			// /bin/false as script means any run it tried would fail.
			writer.write("FEWS_SCRIPT=/bin/false\nSA_FOLDER=" + _folder.newFolder("sa").getAbsolutePath() + "\nEXPORT_FOLDER="
				+ export.getAbsolutePath() + "\nSTART_T0=01-01-2024 12:00:00\nEND_T0=01-04-2024 12:00:00\n");
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream original = System.out;
		// System.out is redirected to capture the report and restored in finally even if main
		// throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try
		{
			FewsRobotController.main(new String[] {properties.getAbsolutePath(), "scan"});
		}
		finally
		{
			System.setOut(original);
		}
		String report = out.toString(StandardCharsets.UTF_8.name());
		// Takes the text after the first "=\n" up to the first "\n===", which holds the date lines
		// in this report.
		String dates = report.substring(report.indexOf("=\n") + 2, report.indexOf("\n===")).trim();
		assertEquals("2024-01-02\n2024-01-04", dates);
	}
}
