/*
 * Holds four strings (version, date, OHD core version, FEWS version) read from an XML resource
 * whose root element is OHDconfigInfo. The static loaders resolve that resource in stages. From a
 * component they search for one whose class carries AboutFile, read the annotation's value as a
 * resource name, then parse that resource. Each stage returns null when its input is missing, and
 * a warning is logged only when parsing itself fails.
 */
package ohd.hseb.hefs.utils.gui.about;

import java.awt.Component;

import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.xml.CompositeXMLReader;
import ohd.hseb.hefs.utils.xml.XMLReadable;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.vars.XMLString;

import org.apache.log4j.Logger;

public class OHDConfigInfo implements XMLReadable
{
	private static final Logger LOG = Logger.getLogger(OHDConfigInfo.class);

	private final XMLString _version = new XMLString("version");
	private final XMLString _dateString = new XMLString("date");
	private final XMLString _ohdCoreVersion = new XMLString("ohdCoreVersion");
	private final XMLString _fewsVersion = new XMLString("fewsVersion");

	@Override
	public XMLReader getReader()
	{
		// Child elements are matched by the names given to the XMLString fields above, for example
		// version and fewsVersion.
		return new CompositeXMLReader("OHDconfigInfo", new XMLReadable[] {
				_version, _dateString, _ohdCoreVersion, _fewsVersion });
	}

	public String getVersion()
	{
		return _version.get();
	}

	public String getDateString()
	{
		return _dateString.get();
	}

	public String getOhdCoreVersion()
	{
		return _ohdCoreVersion.get();
	}

	public String getFewsVersion()
	{
		return _fewsVersion.get();
	}

	public void printVersionInformation(Logger logger)
	{
		logger.info("Version Control Info:");
		logger.info("Version = " + getVersion());
		logger.info("Date  = " + getDateString());
		logger.info("Compatible OHD Core Version = " + getOhdCoreVersion());
		logger.info("Compatible FEWS Version = " + getFewsVersion());
	}

	public static OHDConfigInfo loadOHDConfigInfo(String resourceName)
	{
		// The lookup uses the system class loader, so a resource visible only to another class
		// loader gives null without any warning.
		if (ClassLoader.getSystemResource(resourceName) != null)
		{
			try
			{
				OHDConfigInfo aboutInformation = new OHDConfigInfo();
				XMLTools.readXMLFromResource(resourceName, aboutInformation);
				return aboutInformation;
			}
			catch (Exception e)
			{
				// Log the error
				LOG.warn("Unable to load version information from resource '"
						+ resourceName + "': " + e.getMessage());
			}
		}
		// Reached both when the resource is absent and when reading it threw.
		return null;
	}

	public static OHDConfigInfo loadOHDConfigInfo(Class aboutClass)
	{
		// AboutFile is not marked @Inherited, so a subclass of an annotated class gets null here
		// unless it is annotated itself.
		AboutFile annotation = (AboutFile)aboutClass.getAnnotation(AboutFile.class);
		if(annotation == null)
		{
			return null;
		}
		return loadOHDConfigInfo(annotation.value());
	}

	public static OHDConfigInfo loadOHDConfigInfo(Object aboutObject)
	{
		// Uses the runtime class of aboutObject, not the declared type of the reference.
		return loadOHDConfigInfo(aboutObject.getClass());
	}

	public static OHDConfigInfo loadOHDConfigInfoFromParent(Component c)
	{
		Component parent = SwingTools.getParentWithAnnotation(c,
				AboutFile.class);
		if(parent == null)
		{
			return null;
		}
		return loadOHDConfigInfo(parent);
	}
}
