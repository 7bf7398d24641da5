/*
 * Holds a calculator's parameters: a calculator name, which defaults to TimeSeries, together with
 * the generic parameter list the superclass manages. XML reading and writing are left to the
 * superclass, but the name is carried as a name attribute on the calculatorParameters element.
 * equals, clone and copyFrom each handle the name alongside the inherited state.
 */
package ohd.hseb.graphgen.calculator;

import com.google.common.base.Objects;

import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class ChartSeriesCalculatorParameters extends GenericParameterList
{

    /**
     * Name of calculator.
     */
    private String _calculatorName;

    /**
     * Constructor, which initializes the calculator
     */
    public ChartSeriesCalculatorParameters()
    {
        // sets calculator to TimeSeries by default
        _calculatorName = "TimeSeries";

        // Element name that readInPropertyFromXMLElement matches against and that the superclass
        // writes.
        setXMLTagName("calculatorParameters");
    }

    /**
     * @param name the calculatorName to set
     */
    public void setCalculatorName( String name )
    {
        _calculatorName = name;
    }

    /**
     * @return the calculatorName
     */
    public String getCalculatorName()
    {
        return _calculatorName;
    }

    /**
     * Resets the calculator name to the default, TimeSeries.
     */
    public void clearCalculatorName()
    {
        _calculatorName = "TimeSeries";
    }

    /* (non-Javadoc)
     * @see ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters#readInPropertyFromXMLElement(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public XMLReader readInPropertyFromXMLElement( String tagName, Attributes attributes ) throws XMLReaderException
    {
        // Only the element of this object's own tag carries the name; nested tags skip this.
        if( tagName.equals(getXMLTagName()) )
        {
            String name = attributes.getValue("name");
            // A calculatorParameters element without a name is rejected rather than falling back
            // to TimeSeries.
            if( name == null )
            {
                throw new XMLReaderException("Missing name attribute within " + getXMLTagName() + " tag.");
            }
            _calculatorName = name;
        }
        // Every tag, this one included, still goes to the superclass so the generic parameters are
        // read.
        return super.readInPropertyFromXMLElement(tagName, attributes);
    }

    /* (non-Javadoc)
     * @see ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters#setValueOfElement(java.lang.String, java.lang.String)
     */
    @Override
    public void setValueOfElement( String elementName, String value ) throws XMLReaderException
    {
    // Put in if there are Strings that have to be set for this object.
    }

    /* (non-Javadoc)
     * @see ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters#writePropertyToXMLElement(org.w3c.dom.Document)
     */
    @Override
    public Element writePropertyToXMLElement( Document document ) throws XMLWriterException
    {
        Element mainElement = super.writePropertyToXMLElement(document);

        // Added after the superclass builds the element, so the name attribute sits beside the
        // generic content.
        mainElement.setAttribute("name", _calculatorName);

        return mainElement;
    }

    /**
     * Returns string representation of this object.
     */
    @Override
    public String toString()
    {
        String result = "ChartSeriesCalculatorParameters: ";
        result += "calculatorName = '" + _calculatorName + "'; ";

        result += "xmlTag = '" + getXMLTagName() + "'; ";
        // Appends each parameter's own text in brackets, for example [p1][p2], then ends the whole
        // string with a period.
        for( int i = 0; i < getParameters().size(); i++ )
        {
            result += "[" + ((GenericParameter)getParameters().get(i)).toString() + "]";
        }
        result += ".";

        return result;
    }

    @Override
    public boolean equals( Object obj )
    {
        // Also rejects null, since instanceof is false for null.
        if( !(obj instanceof ChartSeriesCalculatorParameters) )
        {
            return false;
        }

        ChartSeriesCalculatorParameters other = (ChartSeriesCalculatorParameters)obj;

        // Objects.equal is null-safe, so two null parameter lists count as equal.
        if( !Objects.equal(this.getParameters(), other.getParameters()) )
        {
            return false;
        }

        if( !super.equals(obj) )
        {
            return false;
        }

        // Compared last; a null name here would throw instead of returning false.
        if( !(this.getCalculatorName().equals(other.getCalculatorName())) )
        {
            return false;
        }

        return true;
    }

    @Override
    public Object clone()
    {
        ChartSeriesCalculatorParameters results = new ChartSeriesCalculatorParameters();
        // Starts from a fresh default object and copies both name and parameters into it.
        results.copyFrom(this);
        return results;
    }

    /* (non-Javadoc)
     * @see ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters#copyFrom(ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters)
     */
    @Override
    public void copyFrom( GeneralPlugInParameters gppp )
    {
        // A GeneralPlugInParameters of any other class throws ClassCastException here.
        ChartSeriesCalculatorParameters base = (ChartSeriesCalculatorParameters)gppp;
        _calculatorName = base.getCalculatorName();
        super.copyFrom(gppp);

    }

}
