package ohd.hseb.charter.parameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.apache.log4j.Logger;
import org.jfree.chart.plot.XYPlot;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Holds a list of ThresholdParameters objects.
 */
public class ThresholdListParameters extends DefaultChartParameters
{
	private static final Logger LOG = Logger.getLogger( ThresholdListParameters.class );

	/**
	 * Keyed by identifier after argument substitution, in insertion order; drawing, XML writing,
	 * equality and printing all iterate this map, not the list.
	 */
	private final LinkedHashMap< String, ThresholdParameters > _idToThresholdMap = new LinkedHashMap< String, ThresholdParameters >( );
	/**
	 * Holds the stored order. The map is derived from it by rebuildMap, so any change that
	 * bypasses the map must end with a rebuild.
	 */
	private final List< ThresholdParameters > _thresholdList = new ArrayList< ThresholdParameters >( );
	
	private HashMap< Integer, XYPlot > _subPlotIndexToXYPlot = null;
	
	private HashMap< Integer, int [ ] > _subPlotIndexToComputedRangeAxisTypes = new HashMap< Integer, int [ ] >( );
	private int _domainAxisType = -1;
	
	/**
	 * Basic constructor.
	 */
	public ThresholdListParameters( )
	{
		this.setXMLTagName( "thresholdList" );
	}
	
	/**
	 * Should return null if there is no such identifier.
	 * 
	 * @param identifier
	 */
	public ThresholdParameters retrieveThresholdParameters( final String identifier )
	{
		// Lookups must substitute arguments the same way addThresholdToMap did, or a stored key
		// would never match.
		return _idToThresholdMap.get( getArguments( ).replaceArgumentsInString( identifier ) );
	}
	
	/**
	 * The added thresholdParameterObject must not already be in the ThresholdList.
	 * @param params
	 */
	public void addThreshold ( final ThresholdParameters params, int index )
	{
		
		// put the arguments in the ThresholdParameters so it will work.
		params.setArguments( this.getArguments( ) );
		
		if ( params.getIdentifier( ) != null && getArguments().replaceArgumentsInString(params.getIdentifier( )).length( ) > 0 )
		{
			// No duplicate check here. A second threshold with the same resolved identifier
			// replaces the map entry, while both stay in the list.
			_thresholdList.add( index, params );

			addThresholdToMap( params );
		}
	}
	
	/**
	 * Adds the threshold unless one with the same identifier is already in the ThresholdList.
	 * @param params
	 */
	public void addThreshold ( final ThresholdParameters params )
	{
		
		// put the arguments in the ThresholdParameters so it will work.
		params.setArguments( this.getArguments( ) );
		
		String replacedIdentifier = getArguments( ).replaceArgumentsInString(params.getIdentifier( ));
		
		if ( params.getIdentifier( ) != null && replacedIdentifier.length( ) > 0 && retrieveThresholdParameters( params.getIdentifier( ) ) == null )
		{
			_thresholdList.add( params );

			addThresholdToMap( params );
		}
	}
	
	/**
	 * Keeps the interior HashMap in sync with what's held.
	 * @param params
	 */
	private void addThresholdToMap( final ThresholdParameters params )
	{
		
		_idToThresholdMap.put( getArguments( ).replaceArgumentsInString( params.getIdentifier( ) ), params );
		
	}
	
	/**
	 * Finds a threshold in the list which is the same
	 * (i.e. if you found it there and altered the enclosed threshold object
	 * it would also alter it in the list).
	 */
	public ThresholdParameters findThreshold ( final ThresholdParameters params )
	{
		return retrieveThresholdParameters( params.getIdentifier( ) );
	}
	
	/**
	 * Adds all thresholds from the new threshold list
	 */
	public void addThresholds ( final ThresholdListParameters params )
	{
		for ( int i = 0; i < params.getThresholdParametersList( ).size( ); i++ )
		{
			addThreshold( params.getThresholdParametersList( ).get( i ) );
			// This also reaches thresholds skipped as duplicates, so afterward every threshold in
			// the source list uses this list's arguments.
			params.getThresholdParametersList( ).get( i ).setArguments( this.getArguments( ) );
		}
	}
	
	/**
	 * Removes the specified Threshold.
	 * Should do nothing if it is not there.
	 * 
	 * @param identifier
	 */
	public void removeThreshold( final String identifier )
	{
		ThresholdParameters parms = _idToThresholdMap.get( getArguments( ).replaceArgumentsInString( identifier ) );
		_idToThresholdMap.remove( getArguments( ).replaceArgumentsInString( identifier ) );// should do nothing if not there
		// ArrayList.remove uses equals and removes the first match. When the identifier is absent,
		// parms is null and the list holds no nulls, so nothing changes.
		_thresholdList.remove( parms );
	}
	
	/**
	 * Renames the indicated threshold.
	 * Should do nothing if the old Threshold is not there.
	 * Reuses the actual object; just renames it.
	 * 
	 * @param oldIdentifier
	 * @param newIdentifier
	 */
	public void renameThreshold( final String oldIdentifier, final String newIdentifier )
	{
		// Retrieve the old threshold
		ThresholdParameters parms = _idToThresholdMap.get( getArguments().replaceArgumentsInString( oldIdentifier ) );
		// An unknown old identifier changes nothing. On rename the same object keeps its list
		// position but is re-put at the end of the map, so it moves last in drawing and XML order
		// until rebuildMap restores list order.
		if ( parms == null )
		{
			return;
		}
		
		// remove it
		_idToThresholdMap.remove( getArguments( ).replaceArgumentsInString( oldIdentifier ) );
		
		// retitle it
		parms.setIdentifier( newIdentifier );
		
		// add the retitled version to the map
		addThresholdToMap( parms );
	}
	
	public void setSubPlotIndexToXYPlot( final HashMap< Integer, XYPlot > subPlotIndexToXYPlot )
	{
		_subPlotIndexToXYPlot = subPlotIndexToXYPlot;
	}

	/**
	 * Sets the map that specifies for each subPlot what its range axes types are,
	 * based on the actual data added to it.  This may be important if for example, the time
	 * range has to be changed to time1...time2 instead of 0...1, which is where the threshold
	 * values defaulted to if the range axis was a time axis.
	 */
	public void setSubPlotIndexToComputedRangeAxisTypesMap ( final HashMap< Integer, int [ ] > subPlotIndexToComputedRangeAxisTypes )
	{
		_subPlotIndexToComputedRangeAxisTypes = subPlotIndexToComputedRangeAxisTypes;
	}

	public void setDomainAxisType ( final int type )
	{
		_domainAxisType = type;
	}

	/**
	 * internally used to rebuild the map.
	 */
	public void  rebuildMap( )
	{
		_idToThresholdMap.clear( );
		// If two listed thresholds resolve to the same identifier, the later one in the list holds
		// the map entry.
		for ( int i = 0; i < _thresholdList.size( ); i++)
		{
			addThresholdToMap( _thresholdList.get( i ) );
		}
	}
	
	/**
	 * @return the identifiers of the held thresholds, in insertion order
	 */
	public List< String > getListOfKeys( )
	{
		Iterator< String > iter = _idToThresholdMap.keySet( ).iterator( );
		List< String > keyList = new ArrayList< String >( );
		String id;
		while ( iter.hasNext( ) )
		{
			id = iter.next( );
			keyList.add( id );
		}
		return keyList;
	}
	
	/**
	 * Getter method
	 */
	public List< ThresholdParameters > getThresholdParametersList( )
	{
		return _thresholdList;
	}
	
	@Override
	public void setArguments ( final ArgumentsProcessor arguments )
	{
		super.setArguments( arguments );
		
		for ( int i = 0; i < _thresholdList.size( ); i++ )
		{
			_thresholdList.get( i ).setArguments( arguments );
		}
		
		// Resolved identifiers can change with new arguments, so the map is rebuilt to keep keys
		// matching what retrieveThresholdParameters computes.
		rebuildMap( );  // it is up to the threshold created to ensure that its values are updated
	}
	
	@Override
	public void applyParametersToChart ( final Object objectAppliedTo ) throws ChartParametersException
	{
		// dereference this to make this easier to type
		ThresholdParameters threshParms;
		String id;
		Iterator<String> iter = _idToThresholdMap.keySet( ).iterator( );
				
		while ( iter.hasNext( ) )
		{
			id = iter.next( );  // get a new id
			
			// need to get the threshold parameters
			threshParms = _idToThresholdMap.get( id );
			
			try
			{
				threshParms.haveAllParametersBeenSet( );
			}
			catch ( ChartParametersException e )
			{
				// point out the threshold parameters that is underspecified, but don't stop
				// drawing this chart or whatever...print a warning and continue.
				
				LOG.warn( "Threshold with identifier '" + threshParms.getIdentifier( ) + "' is incomplete and will be ignored.  " +
						"Perhaps it is an override threshold with no corresponding default." );
				continue;
			}
			
			int axisType = -1;
			// Axis id strings are matched without regard to case.
			if ( ChartToolsAndConstants.DOMAIN_AXIS_STRING.equalsIgnoreCase( threshParms.getAxisIdString( ) ) )
			{
				// Is -1 unless setDomainAxisType was called.
				axisType = _domainAxisType;
			}
			else
			{
				int index = ChartToolsAndConstants.determineAxisIndexFromString( threshParms.getAxisIdString( ) );
				// Requires a computed axis-types entry for the threshold's subplot index, with
				// more entries than the axis index.
				axisType = _subPlotIndexToComputedRangeAxisTypes.get( threshParms.getSubPlotIndex( ) )[ index ];
			}
			
			threshParms.setSubPlotIndexToXYPlot( _subPlotIndexToXYPlot );
			threshParms.setAxisType( axisType );
			threshParms.applyParametersToChart( objectAppliedTo );
		}
	}

	@Override
	public void clearParameters ()
	{
		_idToThresholdMap.clear( );
		_thresholdList.clear( );
	}

	@Override
	public void copyOverriddenParameters ( final ChartParameters override )
	{
		// The argument must be a ThresholdListParameters. Thresholds found in both lists are
		// merged by the threshold's own copyOverriddenParameters; those only in the argument are
		// added afterward.
		final ThresholdListParameters base = (ThresholdListParameters)override;
		
		Iterator<String> iter = _idToThresholdMap.keySet( ).iterator( );
		
		while ( iter.hasNext( ) )
		{
			final String id = iter.next( );  // get a new id
			
			// need to just check for the threshold parameters existence
			if ( base.retrieveThresholdParameters( id ) != null )
			{
				retrieveThresholdParameters( id ).copyOverriddenParameters( base.retrieveThresholdParameters( id ) );
			}
		}
		
		// add any parameters that were not overridden from the original.
		// a copy is added, not a reference
		iter = base._idToThresholdMap.keySet( ).iterator( );
		
		while ( iter.hasNext( ) )
		{
			final String id = iter.next( );  // get a new id
			
			// need to just check for the threshold parameters existence
			if ( retrieveThresholdParameters( id ) == null )
			{
				// A clone is added, so later edits to the argument's thresholds do not alter this
				// list.
				addThreshold( ( ThresholdParameters ) base.retrieveThresholdParameters( id ).clone( ) );
			}
		}
	}

	@Override
	public void haveAllParametersBeenSet ( ) throws ChartParametersException
	{
		final Iterator<String> iter = _idToThresholdMap.keySet( ).iterator( );
		String id;
		while (iter.hasNext( ) )
		{
			id = iter.next( );
			_idToThresholdMap.get( id ).haveAllParametersBeenSet( );
		}
	}

	@Override
	public void setupDefaultParameters ( )
	{
		// The default is an empty list.
		clearParameters( );
	}

	// copyFrom copies from an General parameters...
	// this must, therefore, cast accordingly.
	@Override
	public void copyFrom ( final GeneralPlugInParameters parameters )
	{
		// The superclass copy runs first so that addThreshold below attaches the copied arguments
		// to each clone.
		super.copyFrom( parameters );
		
		final ThresholdListParameters base = ( ThresholdListParameters ) parameters;
		
		clearParameters( );
		
		Iterator<ThresholdParameters> iter = base._thresholdList.iterator( );
		ThresholdParameters parms;
		while ( iter.hasNext( ) )
		{
			parms = iter.next( );
			// Going through addThreshold drops thresholds whose identifier resolves empty and any
			// duplicate resolved identifier.
			addThreshold( ( ThresholdParameters ) parms.clone( ) );
		}
	}

	@Override
	public String getShortGUIDisplayableParametersSummary ( )
	{
		return null;
	}

	@Override
	public void finalizeReading ( ) throws XMLReaderException
	{
		rebuildMap( );
	}

	@Override
	public XMLReader readInPropertyFromXMLElement ( final String elementName, final Attributes attr ) throws XMLReaderException
	{
		final ThresholdParameters newParameters = new ThresholdParameters( );
		
		// Opening this list's own tag resets it, so reading replaces contents instead of
		// appending.
		if (elementName.equals(getXMLTagName()))
		{
			clearParameters( );
		}
		
		if ( elementName.equals( newParameters.getXMLTagName( ) ) )
		{
			newParameters.readInPropertyFromXMLElement( elementName, attr );
			// Added only to the list. finalizeReading rebuilds the map once reading ends, because
			// identifiers can be resolved only after the threshold's own elements are read.
			_thresholdList.add( newParameters );
			return newParameters;
		}
		
		// Other elements are not handled at this level.
		return null;
		
	}

	@Override
	public void setValueOfElement ( final String elementName, final String value ) throws XMLReaderException
	{
		// nothing to do here
	}

	@Override
	public Element writePropertyToXMLElement ( final Document request ) throws XMLWriterException
	{
		Element mainElement = null;
		Element thisElement = null;
		mainElement = request.createElement( getXMLTagName( ) );
		
		// Only mapped thresholds are written: one per resolved identifier, in map order.
		Iterator<String> iter = _idToThresholdMap.keySet( ).iterator( );
		while ( iter.hasNext( ) )
		{
			thisElement = _idToThresholdMap.get( iter.next( ) ).writePropertyToXMLElement( request );
			mainElement.appendChild( thisElement );
		}
		
		return mainElement;
	}

	
	@Override
	public Object clone ()
	{
		ThresholdListParameters results = new ThresholdListParameters( );
		
		results.copyFrom( this );
		
		return results;
	}
	
	public String printParameters()
	{
		String result = "ThresholdList: \n";
		Iterator<String> iter = _idToThresholdMap.keySet( ).iterator( );
		while ( iter.hasNext( ) )
		{
			String id = iter.next( );
			result += "    {" + _idToThresholdMap.get(id).toString() + "};\n ";
		}
		return result;
	}
	
	@Override
	public String toString ()
	{
		String result = "ThresholdList: ";
		
		result += "xmlTagName = '" + getXMLTagName( ) + "'; ";
		
		Iterator<String> iter = _idToThresholdMap.keySet( ).iterator( );
		String id;
		while ( iter.hasNext( ) )
		{
			id = iter.next( );
			result += "{" + _idToThresholdMap.get( id ).toString( ) + "}; ";
		}
		return result;
	}

	@Override
	public boolean equals ( final Object obj )
	{
		// Compares thresholds by resolved identifier in both directions; list order does not
		// count.
		if ( ! (obj instanceof ThresholdListParameters ) )
		{
			return false;
		}
		
		final ThresholdListParameters base = ( ThresholdListParameters ) obj;
		
		String id;
		Iterator<String> iter = _idToThresholdMap.keySet( ).iterator( );
		
		// check for all matches from this to base
		while ( iter.hasNext( ) )
		{
			id = iter.next( );  // get a new id
			
			// if base does not have this threshold, not equal
			if ( ! ( GeneralTools.checkForFullEqualityOfObjects( retrieveThresholdParameters( id ), base.retrieveThresholdParameters( id ) ) ) )
			{
				return false;
			}
		}
		
		iter = base._idToThresholdMap.keySet( ).iterator( );
		
		// check for all matches from base to this
		while ( iter.hasNext( ) )
		{
			id = iter.next( );  // get a new id
			
			// if this does not have this threshold, not equal
			if ( ! ( GeneralTools.checkForFullEqualityOfObjects( retrieveThresholdParameters( id ), base.retrieveThresholdParameters( id ) ) ) )
			{
				return false;
			}
		}
		
		// cleared all conditions, we must be equal
		return true;
		
	}

	@Override
	public void argumentsChanged( )
	{
		// Each threshold updates itself first, so the rebuild reads the new identifiers.
		for ( int i = 0; i < _thresholdList.size( ); i++ )
		{
			_thresholdList.get( i ).argumentsChanged( );
		}
		rebuildMap( );
	}
	
}
