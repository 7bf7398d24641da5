/*
 * Holds a point in time as milliseconds but writes it as an empty element whose two required
 * attributes, "date" (CCYY-MM-DD) and "time" (hh:mm:ss), carry the value. Before the base class
 * writes the attributes, writePropertyToXMLElement copies the held value into them through
 * prepareAttributes. On reading, the attributes must be parsed first by
 * readInPropertyFromXMLElement. Only then can setValueOfElement call readVariable, which rebuilds
 * the milliseconds from those attributes and ignores the element text.
 */
package ohd.hseb.hefs.utils.xml.vars;

import java.util.Calendar;
import java.util.Date;

import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLVariable;
import ohd.hseb.hefs.utils.xml.XMLWriterException;
import ohd.hseb.util.misc.HCalendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLFixedDate extends XMLVariable<Long>
{
    public static final String DEFAULT_TAG = "date";

    public XMLFixedDate()
    {
        super( DEFAULT_TAG );

        setupAttributes();
    }

    public XMLFixedDate( String tag )
    {
        super( tag );

        setupAttributes();
    }

    /**
     * The Date is stored as its millisecond value, so passing a null Date throws a
     * NullPointerException.
     */
    public XMLFixedDate( Date value )
    {
        super( DEFAULT_TAG, value.getTime() );

        setupAttributes();
    }

    public XMLFixedDate( String tag, Date value )
    {
        super( tag, value.getTime() );

        setupAttributes();
    }

    private void setupAttributes()
    {
            // Both attributes are required, so reading an element that lacks either one fails in
            // checkIfAllRequiredSet.
            addAttribute( "date", XMLString.class, true );
            addAttribute( "time", XMLString.class, true );
    }

    private void prepareAttributes()
    {
        Long dateInMillis = get();

        String dateStr = HCalendar.buildDateStr( dateInMillis, "CCYY-MM-DD" );
        String timeStr = HCalendar.buildDateStr( dateInMillis, "hh:mm:ss" );

        setAttributeValue( "date", dateStr );
        setAttributeValue( "time", timeStr );
    }

    @Override
    public Element writePropertyToXMLElement( Document request ) throws XMLWriterException
    {
        prepareAttributes();

        return super.writePropertyToXMLElement( request );
    }

    @Override
    protected String writeVariable( Long value )
    {
        // The element body is left empty because the whole value travels in the attributes.
        return "";
    }

    @Override
    protected Long readVariable( String text ) throws XMLReaderException
    {
        String dateStr = getAttributeValue( "date" );
        String timeStr = getAttributeValue( "time" );

        // The two attribute strings are joined with one space to match the combined pattern, for
        // example "2001-02-03" and "04:05:06" give "2001-02-03 04:05:06".
        Calendar cal = HCalendar.convertStringToCalendar( dateStr + " " + timeStr, "CCYY-MM-DD hh:mm:ss" );

        // An unparsable date or time comes back as a null Calendar and is reported here instead of
        // being stored.
        if( cal == null )
        {
            throw new XMLReaderException( "The format for attribute date '" + dateStr + "' and/or time '" + timeStr + "' is not valid." );
        }

        return cal.getTimeInMillis();
    }

    @Override
    public void set( Long value, Object source )
    {
        super.set( value, source );
    }
}
