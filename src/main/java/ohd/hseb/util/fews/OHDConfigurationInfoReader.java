package ohd.hseb.util.fews;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import ohd.hseb.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads version information from a class path XML resource whose root (OHDconfigInfo) has version
 * and date child elements.
 */
public class OHDConfigurationInfoReader
{
	private final OHDConfigurationInfo _versionControl;

	/**
	 * Reads the resource.
	 * 
	 * @throws Exception if the resource is missing or cannot be parsed.
	 */
	public OHDConfigurationInfoReader(Logger logger, String resourceName) throws Exception
	{
		InputStream stream = OHDConfigurationInfoReader.class.getClassLoader().getResourceAsStream(resourceName);
		if (stream == null)
		{
			throw new Exception("Unable to find the version resource " + resourceName + ".");
		}
		Document document;
		try
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
		}
		finally
		{
			stream.close();
		}
		Element root = document.getDocumentElement();
		_versionControl = new OHDConfigurationInfo(getChildText(root, "version"), getChildText(root, "date"));
		logger.log(4, "Read version information from " + resourceName + ".");
	}

	/**
	 * @return the trimmed text of the first element with the name below the root, or null.
	 */
	private static String getChildText(Element root, String name)
	{
		NodeList nodes = root.getElementsByTagName(name);
		if (nodes.getLength() == 0)
		{
			return null;
		}
		return nodes.item(0).getTextContent().trim();
	}

	public OHDConfigurationInfo getVersionControl()
	{
		return _versionControl;
	}
}
