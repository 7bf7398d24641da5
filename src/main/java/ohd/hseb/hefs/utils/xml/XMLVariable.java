package ohd.hseb.hefs.utils.xml;

import com.google.common.base.Objects;
import com.google.common.base.Throwables;

import ohd.hseb.hefs.utils.Variable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * An XMLVariable allows the writing and reading of a simple variable to
 * XML. This class should be used for 1 line xml elements. An attributes can
 * also be added to the property. Subclasses must implement the
 * writeVariable and readVariable methods to take an object, convert it to
 * a string, and read it in from a string, respectively.
 */
//this statement is safe b/c xml variables only need to be Variables
@SuppressWarnings("rawtypes")
public abstract class XMLVariable<T> extends Variable<T> implements XMLReader, XMLWriter, Cloneable
{
    private String _tag;
    private final AttributeList _attributes = new AttributeList();

    /**
     * Given the tag, this class will be able to write itself once a value is given.
     * The value should be set using set() before writing.
     */
    protected XMLVariable( String tag )
    {
        _tag = tag;
    }

    /**
     * Given the tag, this class will be able to write itself using the given value.
     */
    protected XMLVariable( String tag, T value )
    {
        super( value );
        _tag = tag;
    }

    @SuppressWarnings("unchecked")
    public XMLVariable addAttribute( String name, Class storageClass, boolean required )
    {
        return _attributes.addAttribute( name, storageClass, required );
    }

    public <T extends XMLVariable> void addAttribute( String name, T storageObject, boolean required )
    {
        _attributes.addAttribute( name, storageObject, required );
    }

    @SuppressWarnings("unchecked")
    public <V> V getAttributeValue( String name )
    {
        // Returns null when no attribute has this name. V is chosen by the caller and is not
        // checked.
        Attribute<V> attr = _attributes.retrieve( name );

        if( attr != null )
            return attr.getStorageObject().get();

        return null;
    }

    public void setAttributeValue( String name, Object o )
    {
        // Names that were never registered are ignored without error.
        Attribute attr = _attributes.retrieve( name );

        if( attr != null )
        {
            attr.getStorageObject().set( o );
        }
    }

    public AttributeList getAttributeList()
    {
        return _attributes;
    }

    @Override
    public XMLReader getReader()
    {
        return this;
    }

    @Override
    public XMLWriter getWriter()
    {
        return this;
    }

    @Override
    public Element writePropertyToXMLElement( Document request ) throws XMLWriterException
    {
        // The value becomes the element's text and each attribute is then written onto that
        // element. The default writeVariable calls toString, so the value must be non-null unless
        // a subclass overrides it.
        Element element = XMLTools.createTextNodeElement( request, getXMLTagName(), writeVariable( get() ) );

        for( Attribute attr : _attributes )
        {
            attr.write( element );
        }

        return element;
    }

    /**
     * How to write the output.
     *
     * @return output of string
     */
    protected String writeVariable( T value )
    {
        return value.toString();
    }

    /**
     * Read in variable.
     *
     * @param text
     * @return variable
     */
    protected abstract T readVariable( String text ) throws XMLReaderException;

    public void setXMLTagName( String tag )
    {
        _tag = tag;
    }

    @Override
    public String getXMLTagName()
    {
        return _tag;
    }

    @Override
    public void setValueOfElement( String elementName, String value ) throws XMLReaderException
    {
        // The value is taken only when the element name matches this tag. Objects.equal also
        // allows a null tag.
        if( Objects.equal( _tag, elementName ) )
            set( readVariable( value ) );
    }

    @Override
    public XMLReader readInPropertyFromXMLElement( String elementName, Attributes attr ) throws XMLReaderException
    {
        if( elementName.equals( getXMLTagName() ) )
        {
            // Values from an earlier read are cleared first, so an attribute missing from this
            // element cannot keep a stale value. It is then read, checked for required attributes
            // and finalized, in that order.
            _attributes.clearValues();

            _attributes.read( attr );
            _attributes.checkIfAllRequiredSet();
            _attributes.finalizeReading();
        }

        //this is not a complex xml object, so return null
        return null;
    }

    @Override
    public void finalizeReading() throws XMLReaderException
    {
    }

    public XMLReaderFactory<? extends XMLVariable<T>> makeCloneFactory()
    {
        return new XMLReaderFactory<XMLVariable<T>>()
        {
            @Override
            public XMLVariable get()
            {
                // Each call returns a shallow copy of this prototype. Because _attributes is final
                // and copied by reference, every clone shares one AttributeList with the
                // prototype.
                return XMLVariable.this.clone();
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public XMLVariable<T> clone()
    {
        try
        {
            return (XMLVariable<T>) super.clone();
        }
        catch( CloneNotSupportedException e )
        {
            // Checked clone failure is rethrown unchecked, so callers need no try block.
            throw Throwables.propagate( e );
        }
    }

    @Override
    public String toString()
    {
        return String.format( "<xml %s:%s>", _tag, get() );
    }

    @Override
    public boolean equals( Object other )
    {
        if( this == other ) return true;
        // Any XMLVariable subclass can compare equal to another if tag, value and attributes
        // match.
        if( !(other instanceof XMLVariable) ) return false;

        XMLVariable<?> that = (XMLVariable<?>) other;

        return
            Objects.equal( _tag, that._tag ) &&
            Objects.equal( get(), that.get() ) &&
            Objects.equal( _attributes, that._attributes );
    }

    @Override
    public int hashCode()
    {
        // Attributes are left out of the hash. This still agrees with equals, because equal
        // objects always share tag and value.
        return Objects.hashCode( get(), _tag );
    }
}
