package ohd.hseb.graphgen.references;

import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * A reference to a product template: the template's identifier, an optional subplot into which all
 * of its data sources are moved (negative for none), and the arguments overridden for it (the
 * parameters of this list). Stored as a referencedTemplateParameters element whose templateId and
 * overrideSubplotIndex attributes hold the first two.
 */
public class ReferencedTemplateParameters extends GenericParameterList
{
	private String _templateId = "";

	private int _overrideSubplotIndex = -1;

	/**
	 * Builds an empty reference.
	 */
	public ReferencedTemplateParameters()
	{
		super();
		setXMLTagName("referencedTemplateParameters");
	}

	public String getTemplateId()
	{
		return _templateId;
	}

	public void setTemplateId(String templateId)
	{
		_templateId = templateId;
	}

	/**
	 * @return the subplot index to which every data source of the reference is moved; negative for no
	 *         override
	 */
	public int getOverrideSubplotIndex()
	{
		return _overrideSubplotIndex;
	}

	public void setOverrideSubplotIndex(int index)
	{
		_overrideSubplotIndex = index;
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		if (elementName.equals(getXMLTagName()))
		{
			String id = attr.getValue("templateId");
			if (id == null)
			{
				throw new XMLReaderException("Missing templateId attribute within " + getXMLTagName() + " tag.");
			}
			_templateId = id;
			_overrideSubplotIndex = -1;
			String index = attr.getValue("overrideSubplotIndex");
			if (index != null)
			{
				try
				{
					_overrideSubplotIndex = Integer.parseInt(index.trim());
				}
				catch (NumberFormatException e)
				{
					throw new XMLReaderException("Attribute overrideSubplotIndex, '" + index + "', is not an integer.");
				}
			}
		}
		return super.readInPropertyFromXMLElement(elementName, attr);
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = super.writePropertyToXMLElement(request);
		mainElement.setAttribute("templateId", _templateId);
		if (_overrideSubplotIndex >= 0)
		{
			mainElement.setAttribute("overrideSubplotIndex", "" + _overrideSubplotIndex);
		}
		return mainElement;
	}

	@Override
	public String toString()
	{
		return "ReferencedTemplateParameters: templateId = '" + _templateId + "'; overrideSubplotIndex = " + _overrideSubplotIndex + "; " + super.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ReferencedTemplateParameters))
		{
			return false;
		}
		ReferencedTemplateParameters other = (ReferencedTemplateParameters)obj;
		return super.equals(obj) && _templateId.equals(other._templateId) && (_overrideSubplotIndex == other._overrideSubplotIndex);
	}

	@Override
	public Object clone()
	{
		ReferencedTemplateParameters results = new ReferencedTemplateParameters();
		results.copyFrom(this);
		return results;
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		ReferencedTemplateParameters base = (ReferencedTemplateParameters)parameters;
		_templateId = base.getTemplateId();
		_overrideSubplotIndex = base.getOverrideSubplotIndex();
		super.copyFrom(parameters);
	}

	@Override
	public String getShortGUIDisplayableParametersSummary()
	{
		return "Template " + _templateId;
	}
}
