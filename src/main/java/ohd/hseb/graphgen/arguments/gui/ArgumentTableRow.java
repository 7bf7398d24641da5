package ohd.hseb.graphgen.arguments.gui;

/**
 * One row of an {@link ArgumentsTableModel}: an argument's name and value, whether the user
 * overrides it and whether the product uses it.
 */
public class ArgumentTableRow
{
	private final String _argumentName;

	private String _argumentValue = null;

	private boolean _isOverridden = false;

	private boolean _isArgumentUsed = false;

	/**
	 * @param argumentName the name of the argument; the row starts with no value, not overridden
	 *            and unused.
	 */
	public ArgumentTableRow( String argumentName )
	{
		_argumentName = argumentName;
	}

	public String getArgumentName()
	{
		return _argumentName;
	}

	public String getArgumentValue()
	{
		return _argumentValue;
	}

	public void setArgumentValue( String argumentValue )
	{
		_argumentValue = argumentValue;
	}

	public boolean isOverridden()
	{
		return _isOverridden;
	}

	public void setIsOverridden( boolean isOverridden )
	{
		_isOverridden = isOverridden;
	}

	public boolean isArgumentUsed()
	{
		return _isArgumentUsed;
	}

	public void setIsArgumentUsed( boolean isArgumentUsed )
	{
		_isArgumentUsed = isArgumentUsed;
	}
}
