package ohd.hseb.hefs.utils.plugins;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ohd.hseb.hefs.utils.tools.ListTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;
import ohd.hseb.util.misc.HString;
import ohd.hseb.util.misc.SegmentedLine;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class GenericParameterList extends DefaultPlugInParameters
{
    private String _parameterXMLTagName = "parameter";
    private final List<GenericParameter> _parameters = new ArrayList<GenericParameter>();

    // when called this way, the loaded parameters should be named <parameter>...</parameter>.
    public GenericParameterList( )
    {
        super();
        setXMLTagName( "parameters" );
    }

    public GenericParameterList( String parameterXMLTagName )
    {
        super();
        setXMLTagName( "parameters" );
        _parameterXMLTagName = parameterXMLTagName;
    }

    public void sort()
    {
        Collections.sort( _parameters,
                          new Comparator<GenericParameter>()
                          {
                              @Override
                              public int compare( GenericParameter o1, GenericParameter o2 )
                              {
                                  return o1.getName().compareTo( o2.getName() );
                              }
                          } );
    }

    /**
     * Given the name of a parameter within this list, check to see if the parameter has a comma delimited list of values.
     * If it does, break the list into separate parameters within this GenericParameterList.
     * 
     * @param parameterName
     *            The name of the parameter to check for flattening.
     */
    public void flattenList( String parameterName )
    {
        GenericParameter parm = null;
        for( int i = _parameters.size() - 1; i >= 0; i-- )
        {
            parm = _parameters.get( i );
            if( parameterName == null || parm.isForParameter( parameterName ) )
            {
                SegmentedLine segLine = new SegmentedLine( parm.getValue(), "," );
                if( segLine.getNumberOfSegments() > 1 )
                {
                    for( int j = 0; j < segLine.getNumberOfSegments(); j++ )
                    {
                        if( j == 0 )
                        {
                            parm.setValue( segLine.getSegment( j ).trim() );
                        }
                        else
                        {
                            GenericParameter split = new GenericParameter( parm.getName(), segLine.getSegment( j ).trim() );
                            split.setXMLTagName( parm.getXMLTagName() );
                            _parameters.add( i + j, split );
                        }
                    }
                }
            }
        }
    }

    public String getParameterXMLTagName()
    {
        return _parameterXMLTagName;
    }

    public List<GenericParameter> getParameters()
    {
        return _parameters;
    }

    public List<String> getParameterNames()
    {
        List<String> results = Lists.newArrayList();
        for( GenericParameter parm : _parameters )
        {
            results.add( parm.getName() );
        }
        return results;
    }

    public int getParameterCount()
    {
        return _parameters.size();
    }

    public void clearParameters()
    {
        _parameters.clear();
    }

    public void clearParametersExceptForThese( String[] parametersToKeep )
    {
        GenericParameter current = null;
        boolean keep = false;
        for( int i = _parameters.size() - 1; i >= 0; i-- )
        {
            keep = false;
            current = _parameters.get( i );
            for( int j = 0; j < parametersToKeep.length; j++ )
            {
                if( current.isForParameter( parametersToKeep[j] ) )
                {
                    keep = true;
                }
            }
            if( !keep )
            {
                _parameters.remove( i );
            }
        }
    }

    public void ensureTheseParametersExist( String[] parametersToExist )
    {
        for( int i = 0; i < parametersToExist.length; i++ )
        {
            if( getParameterWithName( parametersToExist[i] ) == null )
            {
                addParameter( parametersToExist[i], "" );
            }
        }
    }

    public void addParameter( GenericParameter param )
    {
        _parameters.add( param );
    }

    public void addParameter( String name, String value )
    {
        GenericParameter param = new GenericParameter( name, value );
        param.setXMLTagName( _parameterXMLTagName );
        addParameter( param );
    }

    public void addParameters( GenericParameterList added )
    {
        for( int i = 0; i < added.getParameters().size(); i++ )
        {
            addParameter( added.getParameters().get( i ) );
        }
    }

    public void addParameterIfItDoesNotExist( String name, String value )
    {
        if( !doesParameterExist( name ) )
        {
            addParameter( name, value );
        }
    }

    /**
     * Removes all parameters with the specified name.
     * 
     * @param name
     */
    public void removeParameters( String name )
    {
        for( int i = _parameters.size() - 1; i >= 0; i-- )
        {
            if( _parameters.get( i ).isForParameter( name ) )
            {
                _parameters.remove( i );
            }
        }
    }

    /**
     * Removes all parameters with the specified name and value.
     * 
     * @param name
     */
    public void removeParameters( String name, String value )
    {
        GenericParameter matcher = new GenericParameter( name, value );
        matcher.setXMLTagName( _parameterXMLTagName );

        for( int i = _parameters.size() - 1; i >= 0; i-- )
        {
            if( _parameters.get( i ).equals( matcher ) )
            {
                _parameters.remove( i );
            }
        }
    }

    public void replaceAllMatchingParameters( String name, String newValue )
    {
        List<GenericParameter> params = getParametersWithNameInOrder( name );
        for( int i = 0; i < params.size(); i++ )
        {
            params.get( i ).setValue( newValue );
        }
    }

    public void replaceFirstMatchingParameter( String name, String newValue )
    {
        replaceFirstMatchingParameter( name, newValue, false );
    }

    public void replaceFirstMatchingParameter( String name, String newValue, boolean addIfNotFound )
    {
        GenericParameter parameter = getParameterWithName( name );
        if( parameter != null )
        {
            parameter.setValue( newValue );
        }
        else if( addIfNotFound )
        {
            parameter = new GenericParameter( name, newValue );
            parameter.setXMLTagName( _parameterXMLTagName );
            _parameters.add( parameter );
        }
    }

    public void checkForExistenceOfParameters( List<String> parameterNamesToCheckFor ) throws Exception
    {
        checkForExistenceOfParameters( parameterNamesToCheckFor.toArray( new String[0] ) );
    }

    public void checkForExistenceOfParameters( String parameterNamesToCheckFor, String delimiter ) throws Exception
    {
        checkForExistenceOfParameters( HString.buildListFromString( parameterNamesToCheckFor, delimiter ) );
    }

    public boolean doesParameterExist( String name )
    {
        if( name == null || name.length() == 0 )
        {
            return false;
        }
        if( getParametersWithNameInOrder( name ).size() == 0 )
        {
            return false;
        }
        return true;
    }

    public void checkForExistenceOfParameters( String[] parameterNamesToCheckFor ) throws Exception
    {
        if( parameterNamesToCheckFor == null || parameterNamesToCheckFor.length == 0 )
        {
            return;
        }
        for( int i = 0; i < parameterNamesToCheckFor.length; i++ )
        {
            if( getParametersWithNameInOrder( parameterNamesToCheckFor[i] ).size() == 0 )
            {
                throw new Exception( parameterNamesToCheckFor[i] + " parameter is not defined." );
            }
        }
    }

    /**
     * Returns a list of matching parameters, that is, parameters with the same name as the parameter passed in.
     * 
     * @param name
     * @return
     */
    public List<GenericParameter> getParametersWithNameInOrder( String name )
    {
        List<GenericParameter> results = new ArrayList<GenericParameter>();
        for( int i = 0; i < _parameters.size(); i++ )
        {
            if( _parameters.get( i ).isForParameter( name ) )
            {
                results.add( _parameters.get( i ) );
            }
        }
        return results;
    }

    /**
     * Gets the first parameter named 'name'. Returns null if none exist.
     * 
     * @param name
     *            The name of the parameter to search for.
     * @return The first matching parameter, or null if none exists.
     */
    public GenericParameter getParameterWithName( String name )
    {
        List<GenericParameter> parms = getParametersWithNameInOrder( name );
        if( parms.size() == 0 )
        {
            return null;
        }
        else
        {
            return parms.get( 0 );
        }
    }

    @Override
    public XMLReader readInPropertyFromXMLElement( String elementName, Attributes attr ) throws XMLReaderException
    {
        GenericParameter param = new GenericParameter();
        param.setXMLTagName( _parameterXMLTagName );

        if( elementName.equals( this.getXMLTagName() ) )
        {
            clearParameters();
            return null;
        }
        else if( elementName.equals( param.getXMLTagName() ) )
        {
            _parameters.add( param );
            return param;
        }
        else
        {
            throw new XMLReaderException( "Within " + getXMLTagName() + ", invalid element tag name '" + elementName + "'." );
        }
    }

    @Override
    public void setValueOfElement( String elementName, String value ) throws XMLReaderException
    {
    }

    @Override
    public void finalizeReading() throws XMLReaderException
    {
    }

    @Override
    public Element writePropertyToXMLElement( Document request ) throws XMLWriterException
    {
        Element mainElement = request.createElement( getXMLTagName() );

        for( int i = 0; i < _parameters.size(); i++ )
        {
            mainElement.appendChild( _parameters.get( i ).writePropertyToXMLElement( request ) );
        }
        return mainElement;
    }

    @Override
    public String toString()
    {
        String result = "GenericParameterList: ";
        result += "xmlTag = '" + this.getXMLTagName() + "'; ";
        for( int i = 0; i < _parameters.size(); i++ )
        {
            result += "[" + _parameters.get( i ).toString() + "]";
        }
        result += ".";

        return result;
    }

    @Override
    /**
     * This only checks the parameter name, values, and order. It not check the XML tag name.
     */
    public boolean equals( Object obj )
    {
        if( !( obj instanceof GenericParameterList ) )
        {
            return false;
        }
        GenericParameterList otherList = (GenericParameterList) obj;
        if( !ListTools.twoSidedListCheck( _parameters, otherList._parameters ) )
        {
            return false;
        }
        return true;
    }

    @Override
    public Object clone()
    {
        GenericParameterList results = new GenericParameterList();
        results.copyFrom( this );
        return results;
    }

    @Override
    public String getShortGUIDisplayableParametersSummary()
    {
        String result = "";
        for( int i = 0; i < _parameters.size(); i++ )
        {
            result += _parameters.get( i ).getShortGUIDisplayableParametersSummary();
            if( i < _parameters.size() - 1 )
            {
                result += "; ";
            }
        }
        return result;
    }

    @Override
    public void copyFrom( GeneralPlugInParameters parameters )
    {
        GenericParameterList base = (GenericParameterList) parameters;
        this.clearParameters();
        this._parameterXMLTagName = base.getParameterXMLTagName();
        for( int i = 0; i < base.getParameters().size(); i++ )
        {
            this.addParameter( (GenericParameter) base.getParameters().get( i ).clone() );
        }
        this.setXMLTagName( base.getXMLTagName() );
    }
};
