package ohd.hseb.charter.parameters;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.charter.tools.DateAxisPlus;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.tools.StringTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;
import ohd.hseb.util.misc.HCalendar;

import org.jfree.chart.axis.DateTickUnit;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Date (domain) axis settings. They are read from and written to XML and applied to a DateAxisPlus
 * through an AxisAutoRangeHelper.
 */
public class DateAxisParameters extends DefaultChartParameters
{

    /*
     * _lowerBound and _upperBound can be one of two strings:
     *      - A date in the format mm/dd/[yy]yy (a time of 00:00 is assumed)
     *      - A date/time in the form of now- or now+ followed by a number and
     *        a string of days, hours, minutes, seconds, or millis indicating
     *        the quantity.
     *        
     * AutoRange = true will cause the chart to compute where the data starts and
     *             stops and the axis will be set to those values (fully zoomed out).
     *        
     * _tickSpacing = quantity and unit (ex: 1 day, 3 hours) or "auto"
     * _tickFormat = The java SimpleDateFormat format string     
     * _tickStartHour = The hour in 24-hour time that a tick should be drawn
     *                   Will usually be 0 for most displays.  For stations that
     *                   report at 9AM, you might want it to be 9.  Now it's worth
     *                   noting here that not normally, but possibly, because of 
     *                   the programming of the axis implementation, the default
     *                   axis start point is determined by rounding down to the last
     *                   day. Only if the ticks chosen force a time less than this
     *                   original default time, will the days be changed.  This 
     *                   only can happen for a span of less than a year. 
     *                   
     * These are set in the config file                  
     */
    private Boolean _autoRange = null;    
    private String _lowerBound = null;
    private String _upperBound = null;
    private String _tickSpacing = null;
    private String _tickFormat = null;
    private Integer _tickStartHour = null;
    
        
    /**
     * The format gives a two-line label: month/day on the first line, then hour and zone, e.g.
     * "03/14" above "06 GMT".
     */
    public static final String  DEFAULT_DATE_TICK_FORMAT    = "MM/dd\nHH z";
    
    /**
     * Marks tick spacing that the axis chooses itself.
     */
    public static final String AUTO_TICK_SPACING_VALUE     = "auto";
    
     
    public DateAxisParameters()
    {
        setXMLTagName("dateAxis");
    }
    
    public DateAxisParameters(String xmlTagName)
    {
        setXMLTagName(xmlTagName);
    }

    public Boolean getAutoRange()
    {
        return _autoRange;
    }

    public void setAutoRange( Boolean b )
    {
        _autoRange = b;
    }
    
    public String getTickSpacingUnit()
    {
    	if( getTickSpacing() == null )
    		return null;
    	//else
    	String[] dateTicArray = getTickSpacing().split(" ");
    	// Assumes the "quantity unit" form, e.g. "3 hours" gives "hours"; a value of only one
    	// token has no second element.
    	return dateTicArray[1].trim();
    }
    
    public String getLowerBound()
    {
        return _lowerBound;
    }

    public void setLowerBound( String lowerBound )
    {
        _lowerBound = lowerBound;
    }
    
    public String getTickFormat()
    {
        return _tickFormat;
    }

    public void setTickFormat( String format )
    {
    	 _tickFormat = format;
    }

    public String getTickSpacing()
    {
        return _tickSpacing;
    }

    public void setTickSpacing( String tickSpacing )
    {
        _tickSpacing = tickSpacing;
    }
    
    public Integer getTickSpacingQuantity()
    {
    	if( getTickSpacing() == null )
    		return null;
    	//else
    	String[] dateTicArray = getTickSpacing().split(" ");
    	// Same "quantity unit" form; "3 hours" gives 3. A non-numeric first token throws
    	// NumberFormatException.
    	return Integer.parseInt( dateTicArray[0].trim() );
    }
    
    public Integer getTickStartHour()
    {
        return _tickStartHour;
    }

    public void setTickStartHour( Integer hr )
    {
    	_tickStartHour = hr;
    }
    
    public String getUpperBound()
    {
        return _upperBound;
    }

    public void setUpperBound( String upperBound )
    {
        _upperBound = upperBound;
    }
    
    public boolean isAutoTickSpacing()
    {        
        // Requires tick spacing to be set; the comparison is exact and case sensitive.
        return getTickSpacing().equals( AUTO_TICK_SPACING_VALUE );
    }
    
    @Override
    public void applyParametersToChart(Object objectAppliedTo)
    {
        AxisAutoRangeHelper helper;
        helper = (AxisAutoRangeHelper) objectAppliedTo;
        // The domain axis index must be set before getAxis() is called, so that the date axis is
        // the one that gets configured.
        helper.setAxisIndex( ChartToolsAndConstants.DOMAIN_AXIS );
        
        // Any other kind of axis is left unchanged.
        if( helper.getAxis() instanceof DateAxisPlus)
        {
            DateAxisPlus dateAxis = (DateAxisPlus)((DateAxisPlus)helper.getAxis());
            // Auto range is switched on first and only turned off when fixed bounds are used, so a
            // reused axis never keeps an earlier fixed range while auto range is requested.
            dateAxis.setAutoRange(true);
            
            // Unboxing needs _autoRange to be set, since a null Boolean here throws
            // NullPointerException. setupDefaultParameters and copyOverriddenParameters only ever
            // store a non-null value.
            if( _autoRange == false )
            {
                dateAxis.setAutoRange(false);
                
                // Relative bounds such as "now-2days" are resolved against this system time, which
                // is taken from the arguments. Both bounds use the same instant, so their spacing
                // stays fixed.
                Calendar systemTime = GeneralTools.getSystemTime( getArguments() );
                
                //compute the lower and upper bounds                
                Long longDateLower = HEFSDateTools.computeTime( systemTime, null, getLowerBound() );
                
                Long longDateUpper = HEFSDateTools.computeTime( systemTime, null, getUpperBound() );
                
                dateAxis.setRange( HCalendar.computeCalendarFromMilliseconds( longDateLower.longValue() ).getTime(), 
                                   HCalendar.computeCalendarFromMilliseconds( longDateUpper.longValue() ).getTime() );
            }
            else
            {
                helper.autoRangeWithExcludingThresholds();
            }
            
            // Automatic tick selection stays on unless the spacing parses into exactly two tokens
            // whose unit is years, months, weeks, days or hours.
            // "auto", or a value with extra spaces such as "1  day", leaves the axis choosing its
            // own ticks.
            dateAxis.setAutoTickUnitSelection(true);
            if( !isAutoTickSpacing() ) //otherwise it's 'auto'
            {
                //declare the tic unit
                DateTickUnit ticUnit = null;
                
                //split the tick spacing parameter
                String[] dateTicArray = getTickSpacing().split(" ");
                
                //if we don't have exactly 2 elements the string was faulty
                if( dateTicArray.length == 2 )
                {
                    //grab the quantity of each of the tick marks that we will start with
                    int quantity = Integer.parseInt( dateTicArray[0] );
                    //look at the units of the tick mark spacing
                    String strUnit = dateTicArray[1].trim().toLowerCase();
                    
                    // The unit is matched by substring, so both "day" and "days" match. Weeks have
                    // no tick unit of their own, so they become days: "2 weeks" gives DAY with a
                    // count of 14.
                    if( strUnit.contains("year") )
                    {
                        ticUnit = new DateTickUnit( DateTickUnit.YEAR , quantity );
                    }
                    else if( strUnit.contains("month") )
                    {
                        ticUnit = new DateTickUnit( DateTickUnit.MONTH , quantity );
                    }
                    else if( strUnit.contains("week") )
                    {
                        ticUnit = new DateTickUnit( DateTickUnit.DAY , quantity * 7 );
                    }
                    else if( strUnit.contains("day") )
                    {
                        ticUnit = new DateTickUnit( DateTickUnit.DAY , quantity );
                    }
                    else if( strUnit.contains("hour") )
                    {
                        ticUnit = new DateTickUnit( DateTickUnit.HOUR , quantity );
                    }
                    
                    //now set the tick unit computed; an unknown unit leaves automatic selection on
                    if( ticUnit != null )
                    {
                        dateAxis.setAutoTickUnitSelection(false);
                        dateAxis.setTickUnit(ticUnit);
                    }
                }
            }
            
            //set the date format of the tick labels
            if( dateAxis.getDateFormatOverride() == null )
            {    
                dateAxis.setDateFormatOverride( new SimpleDateFormat( DEFAULT_DATE_TICK_FORMAT ) );
            }
            
            if( dateAxis.getDateFormatOverride() instanceof SimpleDateFormat )
            {    
                SimpleDateFormat format = (SimpleDateFormat) dateAxis.getDateFormatOverride();
                format.setTimeZone( dateAxis.getTimeZone() );
                // The default format set above only guarantees a SimpleDateFormat to work on. Its
                // pattern is always replaced by getTickFormat(), which must therefore be non-null,
                // as haveAllParametersBeenSet requires. The time zone is copied from the axis so
                // labels show the axis's zone.
                format.applyPattern(getTickFormat());
            }
                    
            dateAxis.setTickStartHour(getTickStartHour());
            
        }

    }

    @Override
    public void clearParameters()
    {
        _lowerBound = null;
        _upperBound = null;
        _tickSpacing = null;
        _tickFormat = null;
        _tickStartHour = null;
        _autoRange = null;
    }

    @Override
    public Object clone()
    {
        DateAxisParameters cloneParms = new DateAxisParameters();
        cloneParms.copyFrom( this );
        return cloneParms; 
    }

    @Override
    public void copyFrom(GeneralPlugInParameters parameters)
    {
        super.copyFrom(parameters);
        
        // The fields hold String, Integer and Boolean, which are immutable, so sharing the
        // references gives an independent copy.
        DateAxisParameters base = (DateAxisParameters) parameters;
        _lowerBound = base.getLowerBound();
        _upperBound = base.getUpperBound();
        _tickSpacing = base.getTickSpacing();
        _tickFormat = base.getTickFormat();
        _tickStartHour = base.getTickStartHour();
        _autoRange = base.getAutoRange();        
    }

    /**
     * Only non-null values in the override replace the current ones, so a partial override keeps
     * the other settings. The argument must be a DateAxisParameters or the cast fails.
     */
    @Override
    public void copyOverriddenParameters(ChartParameters override)
    {
        DateAxisParameters base;        
        base = (DateAxisParameters) override;        
        
        if( base.getLowerBound() != null )
        {
            _lowerBound = base.getLowerBound();
        }
        if( base.getUpperBound() != null )
        {
            _upperBound = base.getUpperBound();
        }
        if( base.getTickSpacing() != null )
        {
            _tickSpacing = base.getTickSpacing();
        }
        
        if( base.getTickFormat() != null )
        {
        	_tickFormat = base.getTickFormat();
        }
        
        if( base.getTickStartHour() != null )
        {
            _tickStartHour = base.getTickStartHour();
        }
        
        if( base.getAutoRange() != null )
        {
            _autoRange = base.getAutoRange();
        }
    }

    @Override
    public boolean equals(Object parameters)
    {
        if( ( parameters instanceof DateAxisParameters ) == false )
            return false;
        
        DateAxisParameters other = (DateAxisParameters) parameters; 
        
        if( GeneralTools.checkForFullEqualityOfObjects( _lowerBound,  other.getLowerBound() ) == false )
            return false;
        
        if( GeneralTools.checkForFullEqualityOfObjects( _upperBound,  other.getUpperBound() ) == false )
            return false;    
        
        if( GeneralTools.checkForFullEqualityOfObjects( _tickSpacing,  other.getTickSpacing() ) == false )
            return false;
        
        // The tick format is compared with the string helper, while the other fields use general
        // object equality. Nulls on both sides count as equal in either case.
        if( StringTools.checkForFullEqualityOfStrings( _tickFormat, other.getTickFormat(), true ) == false )
        	return false;
        
        if( GeneralTools.checkForFullEqualityOfObjects( _tickStartHour, other.getTickStartHour() ) == false )
        	return false;
        
        if( GeneralTools.checkForFullEqualityOfObjects( _autoRange, other.getAutoRange() ) == false )
        	return false;
        
        //if everything passes
        return true;
    }

    @Override
    public void finalizeReading() throws XMLReaderException
    {
        // The bounds are read as a pair. Exactly one of them being set is rejected, and
        // writePropertyToXMLElement likewise writes them only together.
        if( ( _lowerBound != null && _upperBound == null ) || ( _lowerBound == null && _upperBound != null ) )
            throw new XMLReaderException("The axis lower/upper bound is not set simultaneously.");
    }

    @Override
    public String getShortGUIDisplayableParametersSummary()
    {
        return null;
    }

    @Override
    public void haveAllParametersBeenSet() throws ChartParametersException
    {
    	if( _tickFormat == null )
    		throw new ChartParametersException("Date tick mark not specified.");
    	//else 
    	try
    	{
    		//only checks that the pattern is valid
    		new SimpleDateFormat( _tickFormat );
    	}
    	catch( IllegalArgumentException e )
    	{
    	  throw new ChartParametersException("Date tick mark format '" + _tickFormat + "' is invalid." );
    	}
    	
    	if( _tickStartHour == null )
    	{
    	    throw new ChartParametersException("Date tick start hour not specified.");
    	}
    	
    	// A fixed range needs both bounds. Unboxing also requires _autoRange to be non-null here.
    	if( _autoRange == false &&
    	    ( _lowerBound == null || _upperBound == null ) )
    	{
    	    throw new ChartParametersException("Axis auto range calculation is turned off, but lower and upper bounds are not set." );
    	}
    }

    /**
     * Meeting the own tag again clears all fields before the new contents are read. Only
     * lowerBound, upperBound and tickSpacing are parsed from attributes here. tickFormat,
     * tickStartHour and autoRange are accepted without action, and their text arrives through
     * setValueOfElement. Any other name is an error.
     */
    @Override
    public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
    {
        if( elementName.equals( getXMLTagName() ) )
        {
            //we are at a new version... reset the parameters
           clearParameters();
        }
        else if( elementName.equals( "lowerBound" ) )
        {
            try
            {
                setLowerBound( XMLTools.computeDateStringFromAttributes(attr) );
            }
            catch( XMLReaderException e )
            {
                throw new XMLReaderException("startDate element invalid: " + e.getMessage() );
            }
        }
        else if( elementName.equals( "upperBound" ) )
        {
            try
            {
                setUpperBound( XMLTools.computeDateStringFromAttributes(attr) );
            }
            catch( XMLReaderException e )
            {
                throw new XMLReaderException("endDate element invalid: " + e.getMessage() );
            }
        }
        else if( elementName.equals( "tickSpacing" ) )
        {
            try
            {
            	String unitStr = attr.getValue( "unit" );
            	
            	// "auto" is stored verbatim so that isAutoTickSpacing recognizes it. Any other
            	// unit goes through the time-step parser, which gives the "quantity unit" string
            	// that is split later.
            	if( unitStr.equals( AUTO_TICK_SPACING_VALUE ) )
            	{
            	  setTickSpacing(AUTO_TICK_SPACING_VALUE);
            	}
            	else
            	{
            		setTickSpacing( XMLTools.computeTimeStepStringFromAttributes( attr, true ) );
            	}
            }
            catch( XMLReaderException e )
            {
                throw new XMLReaderException( "timeStep element invalid: " + e.getMessage() );
            }
        }
        else if( elementName.equals( "lowerBound" ) ||
        		 elementName.equals( "upperBound" ) ||
        		 elementName.equals( "tickSpacing" ) ||
				 elementName.equals( "tickFormat" ) ||
				 elementName.equals( "tickStartHour" ) ||
				 elementName.equals( "autoRange" ) )	 
        {
        	//do nothing, but we won't get an exception thrown below
        }
        else
        {
            //something we don't recognize is being sent in
            throw new XMLReaderException("Within " + getXMLTagName() + ", invalid element tag name '" + elementName + "'.");
        }
        
        return null;
    }

    @Override
    public void setupDefaultParameters()
    {
        // By default there are no fixed bounds, and auto range, auto spacing, the default format
        // and a tick start hour of 0 are used.
        _lowerBound = null;     
        _upperBound = null;     
        _tickSpacing = AUTO_TICK_SPACING_VALUE;
        _tickFormat = DEFAULT_DATE_TICK_FORMAT;
        _tickStartHour = 0;
        _autoRange = true;
    }

    @Override
    public void setValueOfElement(String elementName, String value) throws XMLReaderException
    {
        if( elementName.equals( "tickFormat" ) )
        {
        	setTickFormat( value );
        }
        else if( elementName.equals( "tickStartHour" ) )
        {
            try
            {
                // Any integer is accepted; non-integers are reported by element name.
                _tickStartHour = Integer.parseInt( value );
            }
            catch( NumberFormatException e )
            {
                throw new XMLReaderException("Element tickStartHour must be an integer, but is '" + value + "'.");
            }
        }
        else if( elementName.equals( "autoRange" ) )
        {
            // Boolean.parseBoolean gives true only for "true" in any case. Every other text,
            // including a typo, gives false and so requests a fixed range.
            _autoRange = Boolean.parseBoolean( value );
        }
    }

    @Override
    public String toString()
    {
        String results;
        
        results =  "DateAxisParameters: ";
        results += "lowerBound = '" + _lowerBound + "'; ";
        results += "upperBound = '" + _upperBound + "'; ";
        results += "tickSpacing = '" + _tickSpacing+  "'; ";
        results += "tickFormat = '" +  _tickFormat + "'; ";
        results += "tickStartHour = " +  _tickStartHour + "; ";
        results += "autoRange = " + _autoRange + "; "; 
        
        return results;
    }

    @Override
    public Element writePropertyToXMLElement(Document request) throws XMLWriterException
    {
        Element mainElement = request.createElement( getXMLTagName() );
        
        // Bounds are written only as a pair, which keeps the output acceptable to finalizeReading.
        if( getLowerBound() !=null && getUpperBound() !=null )
        {
            Element startDate = XMLTools.createDateElement( request, "lowerBound", getLowerBound() );
            Element endDate   = XMLTools.createDateElement( request, "upperBound", getUpperBound() );
            mainElement.appendChild( startDate );
            mainElement.appendChild( endDate );
        }
        
        if( getTickSpacing() != null )
        {
        	// "auto" has no multiplier, so it is written as the unit alone, as read back above.
        	Element timeStep = request.createElement( "tickSpacing" );
        	if( isAutoTickSpacing() )
        	{
        		timeStep.setAttribute( "unit", AUTO_TICK_SPACING_VALUE );
        	}
        	else
        	{
        		timeStep = XMLTools.createTimeStepElement( request, "tickSpacing", getTickSpacing() );
        	}
            mainElement.appendChild( timeStep );
        }
        
        if( getTickFormat() !=  null )
        {
        	mainElement.appendChild( XMLTools.createTextNodeElement( request, "tickFormat", getTickFormat() ) );
        }
        
        if( getTickStartHour() != null )
        {
        	// The start hour is written as its decimal text so that setValueOfElement can parse it
        	// back.
        	mainElement.appendChild( XMLTools.createTextNodeElement( request, "tickStartHour", "" + getTickStartHour() ) );
        }
        
        if( _autoRange !=null )
        {
        	mainElement.appendChild( XMLTools.createTextNodeElement( request, "autoRange", _autoRange.toString() ) );
        }
        
        return mainElement;
    }

}
