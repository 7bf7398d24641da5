package ohd.hseb.hefs.utils.xml;

/**
 * An object that can be loaded from XML through the reader it supplies.
 */
public interface XMLReadable
{
	/**
	 * @return The reader that loads this object's XML element.
	 */
	public XMLReader getReader();
}
