package ohd.hseb.hefs.utils.xml.vars;

import nl.wldelft.util.timeseries.ComplexEquidistantTimeStep;
import nl.wldelft.util.timeseries.SimpleEquidistantTimeStep;
import nl.wldelft.util.timeseries.TimeStep;

import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLVariable;
import ohd.hseb.util.misc.HCalendar;

import org.jfree.chart.axis.DateTickUnit;

/**
 * Describes a time step as an element with a required "multiplier" attribute and an optional
 * "unit" attribute. The element's own value is always the empty string. The two attribute storage
 * objects are registered directly, so reading an element fills _multiplier and _unit in place. The
 * other methods turn that pair into a time-step string, a length in milliseconds, a time-series
 * TimeStep or a chart DateTickUnit. When periodValid is set, "period" is also accepted as a unit.
 */
public class XMLTimeStep extends XMLVariable<String>
{
    public static final String DEFAULT_TAG = "timeStep";

    public static final String[] UNIT_CHOICES = new String[]
    {
        "hour",
        "day",
        "week",
        "month",
        "year"
    };

    //TODO: Consider making period a real choice...? Requires more logic though
    //in parsing...
    private final boolean _periodValid;

    /**
     * Registered as attribute storage in setupAttributes, so values read from XML land in these
     * objects.
     */
    private final XMLInteger _multiplier = new XMLInteger( "multiplier" );
    private final XMLListChoice _unit = new XMLListChoice( "unit", UNIT_CHOICES );

    public XMLTimeStep( boolean periodValid )
    {
        super( DEFAULT_TAG, "" );
        _periodValid = periodValid;

        setupAttributes();
    }

    public XMLTimeStep( String tag, boolean periodValid )
    {
        super( tag, "" );
        _periodValid = periodValid;

        setupAttributes();
    }

    public XMLTimeStep( String tag, String unit, int multiplier, boolean periodValid )
    {
        super( tag, "" );
        _periodValid = periodValid;

        setupAttributes();

        // These values are set after setupAttributes so that the registered objects are the ones
        // that hold them.
        _multiplier.set( multiplier );
        _unit.set( unit );
    }

    private void setupAttributes()
    {
        addAttribute( "multiplier", _multiplier, true );
        addAttribute( "unit", _unit, false );

        if( _periodValid )
        {
            _unit.getChoices().add( "period" );
        }

        // The multiplier must be at least zero and has no upper bound.
        _multiplier.setBounds( 0, null );
    }

    public String buildTimeStepStr()
    {
        try
        {
            // The multiplier becomes text by concatenation, so 6 and "hour" are passed as "6" and
            // "hour". If that pair is rejected, the reader exception becomes an
            // IllegalArgumentException reading "Invalid time step: 6 hour".
            return XMLTools.computeTimeStepStringFromComponents( _multiplier.get() + "", _unit.get(), _periodValid );
        }
        catch( XMLReaderException e )
        {
            throw new IllegalArgumentException( "Invalid time step: " + _multiplier.get() + " " + _unit.get() );
        }
    }

    public long computeTimeStepInMillis()
    {
        return HCalendar.computeIntervalValueInMillis( buildTimeStepStr() );
    }

    public TimeStep computeFEWSTimeStep()
    {
        if( "period".equals( _unit.get() ) )
        {
            throw new IllegalArgumentException( "Period time step cannot be computed here." );
        }
        else if( "year".equals( _unit.get() ) )
        {
            // Year and month steps return these fixed constants whatever the multiplier is, so 3
            // and "month" still give MONTH.
            return ComplexEquidistantTimeStep.YEAR;
        }
        else if( "month".equals( _unit.get() ) )
        {
            return ComplexEquidistantTimeStep.MONTH;
        }
        else
        {
            // The remaining units have a fixed length, so the step is built from the millisecond
            // interval, for example 6 hours gives 21600000.
            return SimpleEquidistantTimeStep.getInstance( computeTimeStepInMillis() );
        }
    }

    public DateTickUnit computeDateTickUnit()
    {
        if( _unit.get().equals( "period" ) )
        {
            // A period has no fixed tick spacing, so the caller gets null.
            return null;
        }

        DateTickUnit tickUnit = null;

        if( _unit.get().equals( "year" ) )
        {
            tickUnit = new DateTickUnit( DateTickUnit.YEAR, _multiplier.get() );
        }
        else if( _unit.get().equals( "month" ) )
        {
            tickUnit = new DateTickUnit( DateTickUnit.MONTH, _multiplier.get() );
        }
        else if( _unit.get().equals( "week" ) )
        {
            // A week is expressed as seven days per unit, so a multiplier of 2 gives a DAY unit of
            // 14.
            tickUnit = new DateTickUnit( DateTickUnit.DAY, _multiplier.get() * 7 );
        }
        else if( _unit.get().equals( "day" ) )
        {
            tickUnit = new DateTickUnit( DateTickUnit.DAY, _multiplier.get() );
        }
        else if( _unit.get().equals( "hour" ) )
        {
            tickUnit = new DateTickUnit( DateTickUnit.HOUR, _multiplier.get() );
        }

        // A unit that matches none of the choices leaves tickUnit null.
        return tickUnit;
    }

    @Override
    protected String writeVariable( String value )
    {
        // Nothing is written as element text because the step lives entirely in the attributes.
        return "";
    }

    @Override
    protected String readVariable( String text ) throws XMLReaderException
    {
        return "";
    }
}
