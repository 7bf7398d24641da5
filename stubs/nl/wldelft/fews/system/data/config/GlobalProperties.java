// Stand-in for the host explorer program's class of the same name (not its source): written from
// the calls this project makes.
package nl.wldelft.fews.system.data.config;

/**
 * The explorer's global properties. This stand-in reads them from the Java system properties, so
 * each key can be set on the command line, e.g. -DgraphGenHEFSPIServicePortNumber=8100.
 */
public class GlobalProperties
{
	private GlobalProperties()
	{
	}

	/**
	 * @param key the property name
	 * @return the property value, or null if it is not set
	 */
	public static String get(String key)
	{
		return System.getProperty(key);
	}
}
