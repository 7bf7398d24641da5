/*
 * Checked exception that can be created with or without a detail message.
 */
package ohd.hseb.hefs.utils.xml;

public class GenericXMLReadingHandlerException extends Exception
{
	private static final long serialVersionUID = 1L;

	public GenericXMLReadingHandlerException()
	{
    }
	
    public GenericXMLReadingHandlerException(String msg)
	{
        super(msg);
    }
}
