package ohd.hseb.util.fews;

import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import ohd.hseb.util.Logger;

/**
 * Writes collected diagnostics as a FEWS PI diagnostics XML file: a Diag root with one line element
 * (attributes level and description) per message.
 */
public abstract class FewsAdapterDAO
{
	public static final String PI_NAMESPACE = "http://www.wldelft.nl/fews/PI";
	public static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String DIAG_SCHEMA_LOCATION = PI_NAMESPACE + " http://fews.wldelft.nl/schemas/version1.0/pi-schemas/pi_diag.xsd";
	public static final String PI_VERSION = "1.2";

	/**
	 * Writes the diagnostics held by the logger to the file, or to standard out if the file name is
	 * null or empty.
	 * 
	 * @param logger must be a {@link Diagnostics}.
	 */
	public static void writeLog(Logger logger, String diagnosticsFileName) throws Exception
	{
		if (diagnosticsFileName == null || diagnosticsFileName.trim().length() == 0)
		{
			writeLog(logger, System.out);
			System.out.flush();
			return;
		}
		OutputStream stream = new FileOutputStream(diagnosticsFileName.trim());
		try
		{
			writeLog(logger, stream);
		}
		finally
		{
			stream.close();
		}
	}

	/**
	 * Writes the diagnostics held by the logger to the stream, which is left open.
	 * 
	 * @param logger must be a {@link Diagnostics}.
	 */
	public static void writeLog(Logger logger, OutputStream stream) throws Exception
	{
		Diagnostics diagnostics = (Diagnostics) logger;
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(stream, "UTF-8");
		writer.writeStartDocument("UTF-8", "1.0");
		writer.writeCharacters(OHDConstants.NEW_LINE);
		writer.writeStartElement("Diag");
		writer.writeDefaultNamespace(PI_NAMESPACE);
		writer.writeNamespace("xsi", XSI_NAMESPACE);
		writer.writeAttribute("xsi", XSI_NAMESPACE, "schemaLocation", DIAG_SCHEMA_LOCATION);
		writer.writeAttribute("version", PI_VERSION);
		writer.writeCharacters(OHDConstants.NEW_LINE);
		for (Diagnostics.Entry entry : diagnostics.getEntries())
		{
			writer.writeCharacters("    ");
			writer.writeEmptyElement("line");
			writer.writeAttribute("level", Integer.toString(entry.getLevel()));
			writer.writeAttribute("description", entry.getMessage());
			writer.writeCharacters(OHDConstants.NEW_LINE);
		}
		writer.writeEndElement();
		writer.writeCharacters(OHDConstants.NEW_LINE);
		writer.writeEndDocument();
		writer.flush();
		writer.close();
	}
}
