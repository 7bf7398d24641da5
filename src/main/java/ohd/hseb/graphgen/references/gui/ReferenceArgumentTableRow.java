package ohd.hseb.graphgen.references.gui;

/**
 * One row of a {@link ReferenceArgumentsTableModel}: an argument of a referenced template, its
 * value, whether it is a global argument of the referencing product, whether the reference
 * overrides it and whether the referenced template uses it.
 */
public class ReferenceArgumentTableRow
{
	private final String _argumentName;

	private String _argumentValue = null;

	private boolean _isInGlobalArguments = false;

	private boolean _isOverriddenForReference = false;

	private boolean _isArgumentUsed = false;

	/**
	 * @param argumentName the argument name; the row starts with no value and all flags false.
	 */
	public ReferenceArgumentTableRow( String argumentName )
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

	public boolean isInGlobalArguments()
	{
		return _isInGlobalArguments;
	}

	public void setIsInGlobalArguments( boolean isInGlobalArguments )
	{
		_isInGlobalArguments = isInGlobalArguments;
	}

	public boolean isOverriddenForReference()
	{
		return _isOverriddenForReference;
	}

	public void setIsOverriddenForReference( boolean isOverriddenForReference )
	{
		_isOverriddenForReference = isOverriddenForReference;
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
