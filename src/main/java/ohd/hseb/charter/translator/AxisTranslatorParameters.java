package ohd.hseb.charter.translator;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.charter.parameters.ChartParametersException;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Parameters of an axis translator: the name of the translator (see
 * {@link AxisTranslatorFactory}) and its name/value parameters. The units of the other axis, to
 * which the translated axis relates, are set before use and are not part of the XML.
 */
public class AxisTranslatorParameters extends DefaultChartParameters
{
	private String _translatorName = null;

	private final GenericParameterList _parameters = new GenericParameterList();

	private List<String> _otherAxisUnits = new ArrayList<String>();

	public AxisTranslatorParameters()
	{
		setXMLTagName("translator");
	}

	public String getTranslatorName()
	{
		return _translatorName;
	}

	public void setTranslatorName(String translatorName)
	{
		_translatorName = translatorName;
	}

	public GenericParameterList getParameters()
	{
		return _parameters;
	}

	/**
	 * @return the first parameter with the name, or null.
	 */
	public GenericParameter getParameterWithName(String name)
	{
		return _parameters.getParameterWithName(name);
	}

	public void addParameterIfItDoesNotExist(String name, String value)
	{
		_parameters.addParameterIfItDoesNotExist(name, value);
	}

	public List<String> getOtherAxisUnits()
	{
		return _otherAxisUnits;
	}

	/**
	 * @param otherAxisUnits the units of the data drawn on the axis the translated axis translates.
	 */
	public void setOtherAxisUnits(List<String> otherAxisUnits)
	{
		_otherAxisUnits = (otherAxisUnits == null) ? new ArrayList<String>() : otherAxisUnits;
	}

	/**
	 * @return the unit of the other axis, after the translator's unit translation, if all its data
	 *         has that one unit; null if there are no units or they differ.
	 */
	public String getSingleOtherAxisUnitsIfOnlyOneDefined(AxisTranslator translator)
	{
		String result = null;
		for (String unit : _otherAxisUnits)
		{
			if (unit == null)
			{
				continue;
			}
			String translated = translator.translateUnitIfNecessary(unit);
			if (result == null)
			{
				result = translated;
			}
			else if (!result.equals(translated))
			{
				return null;
			}
		}
		return result;
	}

	@Override
	public void applyParametersToChart(Object objectAppliedTo)
	{
		// Applied through the TranslatedAxis built from these parameters.
	}

	@Override
	public void clearParameters()
	{
		_translatorName = null;
		_parameters.clearParameters();
	}

	@Override
	public void setupDefaultParameters()
	{
		clearParameters();
	}

	@Override
	public void haveAllParametersBeenSet() throws ChartParametersException
	{
		if (_translatorName == null)
		{
			throw new ChartParametersException("Axis translator name not specified.");
		}
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		super.copyFrom(parameters);
		AxisTranslatorParameters base = (AxisTranslatorParameters) parameters;
		_translatorName = base.getTranslatorName();
		_parameters.copyFrom(base.getParameters());
		_otherAxisUnits = new ArrayList<String>(base.getOtherAxisUnits());
	}

	/**
	 * A translator is overridden as a whole.
	 */
	@Override
	public void copyOverriddenParameters(ChartParameters override)
	{
		if (((AxisTranslatorParameters) override).getTranslatorName() != null)
		{
			copyFrom((AxisTranslatorParameters) override);
		}
	}

	@Override
	public Object clone()
	{
		AxisTranslatorParameters clone = new AxisTranslatorParameters();
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof AxisTranslatorParameters))
		{
			return false;
		}
		AxisTranslatorParameters other = (AxisTranslatorParameters) obj;
		return GeneralTools.checkForFullEqualityOfObjects(_translatorName, other.getTranslatorName())
			&& _parameters.equals(other.getParameters());
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		if (elementName.equals(getXMLTagName()))
		{
			clearParameters();
		}
		else if (elementName.equals(_parameters.getXMLTagName()))
		{
			return _parameters;
		}
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		if (elementName.equals("translatorName"))
		{
			_translatorName = value;
		}
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
		if (_translatorName == null)
		{
			throw new XMLReaderException("Axis translator without translatorName.");
		}
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		if (_translatorName != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "translatorName", _translatorName));
		}
		mainElement.appendChild(_parameters.writePropertyToXMLElement(request));
		return mainElement;
	}

	@Override
	public String toString()
	{
		return "AxisTranslatorParameters: translatorName = " + _translatorName + "; parameters = " + _parameters + ";";
	}
}
