/*
 * Maps an element's text straight to a String value and back with no conversion.
 */
package ohd.hseb.hefs.utils.xml.vars;

import ohd.hseb.hefs.utils.xml.XMLReaderFactory;
import ohd.hseb.hefs.utils.xml.XMLVariable;

public class XMLString extends XMLVariable<String>
{
    public static final String DEFAULT_TAG = "string";

    public XMLString()
    {
        super( DEFAULT_TAG );
    }

    public XMLString( String tag )
    {
        super( tag );
    }

    public XMLString( String tag, String value )
    {
        super( tag, value );
    }

    public static XMLReaderFactory<XMLString> makeFactory()
    {
        return makeFactory( DEFAULT_TAG );
    }

    /**
     * The factory returns clones of one prototype built with the given tag. The double cast
     * through the raw type is needed because makeCloneFactory declares its type only as a wildcard
     * of XMLVariable<String>.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static XMLReaderFactory<XMLString> makeFactory( String tag )
    {
        return (XMLReaderFactory<XMLString>) (XMLReaderFactory) new XMLString( tag ).makeCloneFactory();
    }

    @Override
    protected String readVariable( String text )
    {
        return text;
    }
}
