/*
 * Holds the generic parameter list for one input series provider, together with three extra
 * values: the provider class name and flags for unit conversion and threshold inclusion. Reading
 * the provider's own XML element resets these values and takes them from the element's attributes
 * before the base list reads the rest. Writing puts them back as attributes on the element the
 * base list produces. equals, clone and toString each account for the three extra values as well
 * as the inherited parameters.
 */
package ohd.hseb.graphgen.inputseries;

import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class InputSeriesProviderParameters extends GenericParameterList
{
    /**
     * Starts as an empty string rather than null; clearProviderClassName restores that state.
     */
    private String _providerClassName = "";
    
    private boolean _convertToDisplayedUnits = false;
    private boolean _includeThresholds = false;
    
    
    
    public InputSeriesProviderParameters()
    {
        super();
        
        setXMLTagName("inputSeriesProviderParameters");
    }
    
    
    /**
     * Unlike the no-arg constructor and XML reading, this constructor turns unit conversion on by
     * default.
     */
    public InputSeriesProviderParameters(String providerClassName)
    {
        this();
        
        _providerClassName = providerClassName;
        _convertToDisplayedUnits = true;
        _includeThresholds = false;
    }

    
    public boolean getConvertToDisplayedUnits()
    {
        return _convertToDisplayedUnits;
    }
    
    
    public void setConvertToDisplayedUnits(boolean b)
    {
        _convertToDisplayedUnits = b;
    }
    
    
    public boolean getIncludeThresholds()
    {
        return _includeThresholds;
    }
    
    
    public void setIncludeThresholds(boolean b)
    {
        _includeThresholds = b;
    }
    
    
    public void setProviderClassName(String name)
    {
        _providerClassName = name;
    }
 
    public String getProviderClassName()
    {
        return _providerClassName;
    }
    
    public void clearProviderClassName()
    {
        _providerClassName = "";
    }
    

    @Override
    public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr)
        throws XMLReaderException
    {
        // Only the tag named by getXMLTagName resets the state; other element names pass straight
        // to the base list.
        if (elementName.equals(getXMLTagName()))
        {
            clearParameters();
            clearProviderClassName();
            _convertToDisplayedUnits = false;
            _includeThresholds = false;
            
            // Get the provider class name.
            String value = attr.getValue("name");
            
            // The name attribute is mandatory, while each of the two flags stays false when its
            // attribute is absent.
            if (value == null)
                throw new XMLReaderException("Missing name attribute within " + getXMLTagName() +
                    " tag.");
            
            _providerClassName = value;
            
            
            // Determine if the value should be changed to display units if appropriate.
            value = attr.getValue("convertToDisplayUnits");
                        
            if (value != null)
            {
                try
                {
                    // parseBoolean yields true only for "true" in any letter case, so a value such
                    // as "yes" reads as false.
                    _convertToDisplayedUnits = Boolean.parseBoolean(value);
                }
                catch (Exception e)
                {
                    throw new XMLReaderException("Attribute convertToDisplayUnits" +
                        " must be true or false, but was '" + value + "'.");
                }
            }
            
            // Determine if thresholds should be used
            value = attr.getValue("includeThresholds");
                                    
            if (value != null)
            {
                try
                {
                    _includeThresholds = Boolean.parseBoolean(value);
                }
                catch (Exception e)
                {
                    throw new XMLReaderException("Attribute includeThresholds" +
                        " must be true or false, but was '" + value + "'.");
                }
            }            
        }
        
        // Runs for the provider's own tag and for other elements alike, so the inherited list also
        // sees the provider's tag.
        return super.readInPropertyFromXMLElement(elementName, attr);
    }
    
    
    @Override
    public void setValueOfElement(String elementName, String value) throws XMLReaderException
    {
        // Ignore all values being passed into this class.
        
    }
    
    
    @Override
    public Element writePropertyToXMLElement(Document request) throws XMLWriterException
    {
        // The attributes are added to the element the base class builds, and the flags are written
        // as "true" or "false", which the reader parses back to the same values.
        Element mainElement = super.writePropertyToXMLElement(request);
        
        // Add the name attribute.
        mainElement.setAttribute("name",
            _providerClassName);
        
        // Add whether it should be changed to display units.
        mainElement.setAttribute("convertToDisplayUnits",
            _convertToDisplayedUnits + "");
        
        // Add whether to use thresholds
        mainElement.setAttribute("includeThresholds",
            _includeThresholds + "");
        
        return mainElement;
    
    }
    
    public String toString()
    {
        String result = "InputSeriesProviderParameters: ";
        
        result += "providerClassName = '" + getProviderClassName() + "'; ";
        result += "xmlTag = '" + getXMLTagName() + "'; ";
        result += "convertToDisplayUnits = " + _convertToDisplayedUnits + "; ";
        result += "includeThresholds = " + _includeThresholds + "; ";
        
        for (int i = 0; i < getParameters().size(); i++)
            result += "[" + getParameters().get(i).toString() + "]";
        
        result += ".";
        
        return result;
    }
    
    
    public boolean equals(Object obj)
    {
        if (! (obj instanceof InputSeriesProviderParameters))
            return false;
        
        InputSeriesProviderParameters other = (InputSeriesProviderParameters) obj;
        
        // The base comparison covers the inherited parameter list; the three fields here are
        // compared only after it passes.
        if (! super.equals(obj))
            return false;
        
        if (! getProviderClassName().equals(other.getProviderClassName()))
            return false;
        
        if (_convertToDisplayedUnits != other.getConvertToDisplayedUnits())
            return false;
        
        if (_includeThresholds != other.getIncludeThresholds())
            return false;
        
        return true;        
    }
 
    
    /**
     * Builds a fresh no-arg instance instead of using Object.clone, so each field is copied
     * explicitly and each parameter is added to the copy as its own clone.
     */
    public Object clone()
    {
        InputSeriesProviderParameters result = new InputSeriesProviderParameters();
        
        result.setProviderClassName(_providerClassName);
        result.setConvertToDisplayedUnits(_convertToDisplayedUnits);
        result.setIncludeThresholds(_includeThresholds);
        
        for (int i = 0; i < getParameters().size(); i++)
            result.addParameter((GenericParameter) getParameters().get(i).clone());

        // The tag name is copied last because the no-arg constructor sets the default tag, and
        // this overrides it whenever a different tag was set.
        result.setXMLTagName(getXMLTagName());
        
        return result;
    }
}
