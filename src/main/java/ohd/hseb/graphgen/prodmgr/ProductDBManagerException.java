package ohd.hseb.graphgen.prodmgr;

/**
 * Thrown when the product manager fails to act on products in the database.
 */
public class ProductDBManagerException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message of the exception
	 */
	public ProductDBManagerException(String message)
	{
		super(message);
	}
}
