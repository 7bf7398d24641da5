package ohd.hseb.hefs.utils.xml.vars;

import ohd.hseb.hefs.utils.collect.Grouping;
import ohd.hseb.hefs.utils.xml.XMLVariable;

public class XMLGrouping<E extends Enum<E>> extends XMLVariable<Grouping<E>>
{
    /**
     * Given an enum class, build an XMLGrouping with a new grouping for it.
     */
    public XMLGrouping( String tag, Class<E> enumClass )
    {
        super( tag, Grouping.<E>create( enumClass ) );
    }

    /**
     * Given a grouping, build an XMLGrouping out of it.
     */
    public XMLGrouping( String tag, Grouping<E> grouping )
    {
        super( tag, grouping );
    }

    @Override
    protected String writeVariable( Grouping<E> value )
    {
        return value.toString();
    }

    @Override
    protected Grouping<E> readVariable( String text )
    {
        // The current grouping is changed in place and returned, not replaced. It must be
        // non-null; the enum-class constructor always supplies one.
        Grouping<E> grouping = get();
        grouping.setToString( text );
        return grouping;
    }
}
