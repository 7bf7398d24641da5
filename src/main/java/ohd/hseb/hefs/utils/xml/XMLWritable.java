package ohd.hseb.hefs.utils.xml;

/**
 * An object that can be written to XML through the writer it supplies.
 */
public interface XMLWritable
{
	/**
	 * @return The writer that produces this object's XML element.
	 */
	public XMLWriter getWriter();
}
