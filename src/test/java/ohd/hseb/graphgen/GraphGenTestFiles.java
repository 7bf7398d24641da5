package ohd.hseb.graphgen;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;

/**
 * Files the Graphics Generator tests make: an ensemble PI-XML file, product and run-info XML.
 */
public class GraphGenTestFiles
{
	/** The first time of the ensemble and the run's T0: 2024-01-01 12:00 GMT. */
	public static final long T0 = 1704110400000L;

	/** Six hours, the time step of the ensemble. */
	public static final long STEP = 21600000L;

	private GraphGenTestFiles()
	{
	}

	/**
	 * Writes an ensemble of location LOC1, parameter QINE, unit CMS, members 1 to 5, five 6-hourly
	 * values from T0 on; member m has value 10 m + k at step k, so at step k the members hold
	 * 10 + k, 20 + k, ... 50 + k.
	 */
	public static File writeEnsemble(File file)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		StringBuilder xml = new StringBuilder("<TimeSeries xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.2\">"
			+ "<timeZone>0.0</timeZone>");
		for (int member = 1; member <= 5; member++)
		{
			xml.append("<series><header><type>instantaneous</type><locationId>LOC1</locationId><parameterId>QINE</parameterId>"
				+ "<ensembleId>ENSEMBLE</ensembleId><ensembleMemberIndex>" + member + "</ensembleMemberIndex>"
				+ "<timeStep unit=\"hour\" multiplier=\"6\"/><startDate date=\"2024-01-01\" time=\"12:00:00\"/>"
				+ "<endDate date=\"2024-01-02\" time=\"12:00:00\"/><forecastDate date=\"2024-01-01\" time=\"12:00:00\"/>"
				+ "<missVal>-999.0</missVal><stationName>Test River</stationName><units>CMS</units></header>");
			for (int k = 0; k < 5; k++)
			{
				String[] dateAndTime = format.format(new Date(T0 + k * STEP)).split(" ");
				xml.append("<event date=\"" + dateAndTime[0] + "\" time=\"" + dateAndTime[1] + "\" value=\"" + (10 * member + k)
					+ "\"/>");
			}
			xml.append("</series>");
		}
		return write(file, xml.append("</TimeSeries>").toString());
	}

	/**
	 * @param productId the product id
	 * @param template the children of the template element
	 * @param outputs the outputParameters elements
	 * @return a product XML with system time T0
	 */
	public static String product(String productId, String template, String outputs)
	{
		return "<graphicsGeneratorProductParameters><productId>" + productId + "</productId>"
			+ "<executionParameters><parameter name=\"systemTime\">01-01-2024 12:00:00</parameter></executionParameters>"
			+ "<graphicsGeneratorTemplateParameters>" + template + "</graphicsGeneratorTemplateParameters>" + outputs
			+ "</graphicsGeneratorProductParameters>";
	}

	/**
	 * @return an output generator element with the given generator name and file name
	 */
	public static String output(String generator, String fileName)
	{
		return "<outputParameters name=\"" + generator + "\"><parameter name=\"fileName\">" + fileName
			+ "</parameter></outputParameters>";
	}

	/**
	 * Writes a run-info file in the folder, with T0 as time0, diagnostics to diag.xml, output
	 * series to output.xml and the given input file (or none if null) and property elements.
	 */
	public static File writeRunInfo(File folder, File input, String properties)
	{
		return write(new File(folder, "run_info.xml"), "<Run xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.5\">"
			+ "<timeZone>0.0</timeZone><startDateTime date=\"2024-01-01\" time=\"12:00:00\"/>"
			+ "<endDateTime date=\"2024-01-02\" time=\"12:00:00\"/><time0 date=\"2024-01-01\" time=\"12:00:00\"/>"
			+ "<workDir>" + folder.getPath() + "</workDir>"
			+ (input == null ? "" : "<inputTimeSeriesFile>" + input.getPath() + "</inputTimeSeriesFile>")
			+ "<outputDiagnosticFile>" + new File(folder, "diag.xml").getPath() + "</outputDiagnosticFile>"
			+ "<outputTimeSeriesFile>" + new File(folder, "output.xml").getPath() + "</outputTimeSeriesFile>"
			+ "<properties>" + properties + "</properties></Run>");
	}

	/**
	 * Writes the text to the file as UTF-8.
	 * @return the file
	 */
	public static File write(File file, String text)
	{
		try
		{
			FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return file;
	}

	/**
	 * @return the file's text, read as UTF-8
	 */
	public static String read(File file)
	{
		try
		{
			return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Points the PI service clients at a free loopback port where nothing listens, so that a test
	 * without a service does not reach one started by someone else on the default port.
	 */
	public static void useNoPiService() throws IOException
	{
		System.setProperty("graphGenHEFSPIServiceHostName", "127.0.0.1");
		System.setProperty("graphGenHEFSPIServicePortNumber", Integer.toString(findFreePort()));
	}

	/**
	 * @return a loopback port that is free now
	 */
	public static int findFreePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return socket.getLocalPort();
		}
	}
}
