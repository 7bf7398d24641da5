package ohd.hseb.hefs.utils.xml.vars;

import com.google.common.collect.Lists;

import java.util.List;

import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLVariable;

/**
 * A string that must be one of a list of choices; a value read that is not a choice is rejected.
 */
public class XMLListChoice extends XMLVariable<String>
{
	private final List<String> _choices;

	public XMLListChoice(String tag, String[] choices)
	{
		super(tag);
		_choices = Lists.newArrayList(choices);
	}

	/**
	 * @return The choices; the list may be changed to change them.
	 */
	public List<String> getChoices()
	{
		return _choices;
	}

	@Override
	protected String readVariable(String text) throws XMLReaderException
	{
		String value = text.trim();
		if(!_choices.contains(value))
		{
			throw new XMLReaderException("For " + getXMLTagName() + ", '" + value + "' is not one of " + _choices + ".");
		}
		return value;
	}
}
