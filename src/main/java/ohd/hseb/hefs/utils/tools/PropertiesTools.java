package ohd.hseb.hefs.utils.tools;

import java.util.Collection;
import java.util.Properties;

import ohd.hseb.hefs.utils.adapter.PropertyVariable;

/**
 * Static helpers for Java properties.
 */
public abstract class PropertiesTools
{
	/**
	 * Read each variable's property from the properties. A variable whose property is absent keeps
	 * its current (default) value, unless it is required.
	 * @throws Exception if a required property is absent or a property's text is not a valid
	 *         value; the message names the property.
	 */
	@SuppressWarnings("rawtypes")
	public static void readPropertyVariables(Collection<? extends PropertyVariable> variables, Properties properties)
		throws Exception
	{
		for(PropertyVariable variable : variables)
		{
			String text = properties.getProperty(variable.getPropertyName());
			if(text == null)
			{
				if(variable.isRequired())
				{
					throw new Exception("Required property " + variable.getPropertyName() + " is not specified.");
				}
				continue;
			}
			try
			{
				variable.readValue(text);
			}
			catch(Exception e)
			{
				throw new Exception("Unable to read property " + variable.getPropertyName() + ": " + e.getMessage(), e);
			}
		}
	}
}
