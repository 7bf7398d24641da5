package ohd.hseb.hefs.utils.xml;

/**
 * Makes new objects to be read from XML, one for each element of a repeated kind (for example the
 * values of an array).
 */
public interface XMLReaderFactory<E>
{
	/**
	 * @return A new object, ready to be read.
	 */
	public E get();
}
