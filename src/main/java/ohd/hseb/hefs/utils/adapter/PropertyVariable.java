package ohd.hseb.hefs.utils.adapter;

import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLVariable;

/**
 * A run-information property read into an {@link XMLVariable}, which parses the property text into
 * its value type. A required property must be present in the run information.
 */
public class PropertyVariable<T>
{
	private final String _propertyName;
	private final XMLVariable<T> _variable;
	private final boolean _required;

	/**
	 * @param propertyName the key of the property
	 * @param variable receives the parsed value; its current value is the default
	 * @param required whether the property must be present
	 */
	public PropertyVariable(String propertyName, XMLVariable<T> variable, boolean required)
	{
		_propertyName = propertyName;
		_variable = variable;
		_required = required;
	}

	public String getPropertyName()
	{
		return _propertyName;
	}

	public boolean isRequired()
	{
		return _required;
	}

	/**
	 * @return the current value.
	 */
	public T get()
	{
		return _variable.get();
	}

	/**
	 * Parses the property text into the variable.
	 * 
	 * @throws XMLReaderException if the text is not a valid value.
	 */
	public void readValue(String propertyText) throws XMLReaderException
	{
		_variable.setValueOfElement(_variable.getXMLTagName(), propertyText);
	}

	@Override
	public String toString()
	{
		return _propertyName + "=" + get();
	}
}
