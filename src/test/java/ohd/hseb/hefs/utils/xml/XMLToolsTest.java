/*
 * Checks that XMLTools writes objects as XML and reads them back through GenericXMLReadingHandler.
 * A GenericParameterList serves as both the thing written and the target filled by each read. Each
 * round trip reads into a fresh list and compares it with equals against the written one. Other
 * tests cover a failing read of an unknown element, optional attributes written to a stream, and a
 * table reader that fills only chosen rows.
 */
package ohd.hseb.hefs.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.xml.vars.XMLString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Parameters written to XML by XMLTools and read back by GenericXMLReadingHandler, as text, as
 * FastInfoset and as files whose names choose gzip and FastInfoset.
 */
public class XMLToolsTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void parametersRoundTripAsTextFastInfosetAndFiles() throws Exception
	{
		GenericParameterList params = new GenericParameterList();
		// The value holds every character that must be escaped in XML, and the name repeats so
		// both values must survive in order.
		params.addParameter("river", "Big & <Small> \"q\"");
		params.addParameter("river", "second");
		// An empty value must come back as empty, not be dropped.
		params.addParameter("empty", "");

		GenericParameterList read = new GenericParameterList();
		// Text written with indentation must read back to an equal list.
		XMLTools.readXMLFromString(XMLTools.writeXMLStringFromXMLWriterWithIndentation(params), read);
		assertEquals(params, read);

		read = new GenericParameterList();
		new GenericXMLReadingHandler(read).readXMLFromFISByteArray(XMLTools.writeFISByteArrayFromXMLWriter(params));
		assertEquals(params, read);

		// One file per name extension, each written and then read back by the same name.
		for (String name : new String[] {"p.xml", "p.xml.gz", "p.fi", "p.fi.gz"})
		{
			File file = new File(_folder.getRoot(), name);
			XMLTools.writeXMLFileFromXMLWriter(file, params);
			read = new GenericParameterList();
			XMLTools.readXMLFromFile(file, read);
			assertEquals(name, params, read);
		}
	}

	@Test
	public void unknownElementFailsTheRead()
	{
		try
		{
			// The parameter is known; only the bogus element should fail the read.
			XMLTools.readXMLFromString("<parameters><parameter name=\"a\">1</parameter><bogus/></parameters>",
				new GenericParameterList());
			fail("An element the reader does not know must fail the read.");
		}
		catch (GenericXMLReadingHandlerException e)
		{
			assertEquals(true, e.getMessage().contains("bogus"));
		}
	}

	@Test
	public void splitParametersKeepTheListsParameterTag() throws Exception
	{
		// The list writes and reads its parameters under the tag "argument", so the reading list
		// is given the same tag.
		GenericParameterList params = new GenericParameterList("argument");
		params.addParameter("probability", "0.25, 0.5");
		params.flattenList("probability");
		GenericParameterList read = new GenericParameterList("argument");
		XMLTools.readXMLFromString(XMLTools.writeXMLStringFromXMLWriter(params), read);
		assertEquals(params, read);
	}

	@Test
	public void optionalAttributeWithoutValueIsLeftOutOfAStream() throws Exception
	{
		AttributeList attributes = new AttributeList();
		// The false flag marks each attribute as optional; the second XMLString gets no value.
		attributes.addAttribute("set", new XMLString("set", "x"), false);
		attributes.addAttribute("unset", new XMLString("unset"), false);
		StringWriter text = new StringWriter();
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(text);
		writer.writeStartElement("e");
		attributes.write(writer);
		writer.writeEndElement();
		writer.close();
		// The leading space keeps " set=" from matching inside "unset=", and the second check
		// shows the unset attribute was left out entirely.
		assertTrue(text.toString(), text.toString().contains(" set=\"x\"") && !text.toString().contains("unset"));
	}

	@Test
	public void tableReadsTheSelectedRowsAndSkipsTheOthers() throws Exception
	{
		// Starts at zeros, so the unread row 0 stays 0.0.
		double[][] table = new double[2][2];
		TableXMLReader<XMLString> reader = new TableXMLReader<XMLString>("table", "row", "value", table);
		// Only row 1 is selected; row 0 is parsed but its values are skipped.
		reader.addRowToRead(1);
		XMLTools.readXMLFromString("<table><row row=\"0\"><value>1</value><value>2</value></row>"
			+ "<row row=\"1\"><value>3</value><value>4</value></row></table>", reader);
		assertEquals("[[0.0, 0.0], [3.0, 4.0]]", Arrays.deepToString(table));
	}
}
