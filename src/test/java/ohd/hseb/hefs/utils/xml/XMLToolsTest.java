package ohd.hseb.hefs.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import ohd.hseb.hefs.utils.plugins.GenericParameterList;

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
		params.addParameter("river", "Big & <Small> \"q\"");
		params.addParameter("river", "second");
		params.addParameter("empty", "");

		GenericParameterList read = new GenericParameterList();
		XMLTools.readXMLFromString(XMLTools.writeXMLStringFromXMLWriterWithIndentation(params), read);
		assertEquals(params, read);

		read = new GenericParameterList();
		new GenericXMLReadingHandler(read).readXMLFromFISByteArray(XMLTools.writeFISByteArrayFromXMLWriter(params));
		assertEquals(params, read);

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
			XMLTools.readXMLFromString("<parameters><parameter name=\"a\">1</parameter><bogus/></parameters>",
				new GenericParameterList());
			fail("An element the reader does not know must fail the read.");
		}
		catch (GenericXMLReadingHandlerException e)
		{
			assertEquals(true, e.getMessage().contains("bogus"));
		}
	}
}
