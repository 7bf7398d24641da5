package ohd.hseb.graphgen.references;

import java.io.File;

import nl.wldelft.fews.system.pi.FewsPiService;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.parameters.ChartDrawingParameters;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.graphgen.GraphGenConductor;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorException;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugIn;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessorException;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandlerException;
import ohd.hseb.hefs.utils.xml.XMLTools;

import org.apache.log4j.Logger;

/**
 * Used to decipher ReferencedTemplateParameters and then load and
 * convert them into a GraphicsGeneratorEngine for reuse.
 * 
 */
public class ReferencedTemplateLoader implements GraphicsGeneratorPlugIn
{
    // Directory of the testing data files read when the CHPS database cannot be reached.
    public static String TESTING_REF_FILE_LOCATION = "testdata/referencedTemplateLoader/";
    
	
	private final static Logger LOG = Logger.getLogger( ReferencedTemplateLoader.class );

	// This is set in the constructor and never reset after that.
	private final ReferencedTemplateParameters _templateParameters;
	
	// Set when loading the reference, but could be set externally if desired.
	private ProductTemplateParameters _loadedReferenceParameters = null;
	
	// True once a template has been read into, or set as, the loaded reference parameters.
	private boolean _referenceLoaded = false;
	
	private GraphGenArgumentsProcessor _argumentsProcessor = null;
	
	// This is used to hold time series onto when using in engine to be delivered for later chart
	// drawing.
	private TimeSeriesArrays _externallySpecifiedTimeSeriesForGraphGenEngine;
	
	public ReferencedTemplateLoader( GraphGenArgumentsProcessor argumentsProcessor, ReferencedTemplateParameters parameters )
	{
		_argumentsProcessor = argumentsProcessor;
		_templateParameters = parameters;
	}
	
	public ProductTemplateParameters getLoadedReferenceParameters()
	{
		return _loadedReferenceParameters;
	}
	
	public void setLoadedReferenceParameters( ProductTemplateParameters parameters )
	{
		_loadedReferenceParameters = parameters;
		_referenceLoaded = ( parameters != null );
	}

	/**
	 * This method tells this loader to use this time series object 
	 * in the the GraphGenEngine delivered by this object.
	 * 
	 * @param timeSeries
	 */
	public void useExternallyLoadedTimeSeries( TimeSeriesArrays timeSeries )
	{
		_externallySpecifiedTimeSeriesForGraphGenEngine = timeSeries;
	}
	
	public void loadReferencedTemplateParameters()
		throws ReferencedTemplateLoaderException, GenericXMLReadingHandlerException
	{
	    if( _referenceLoaded )
	    {
	    	// Just return if already loaded.
	    	return;
	    }
	    
        // Assigned before any lookup, so that callers find empty parameters when this attempt
        // throws; a later call then tries again.
        _loadedReferenceParameters = new ProductTemplateParameters();

        FewsPiService defaultService = GraphGenFewsPiServiceProvider.getDefaultService();
                
        try
        {
            if( defaultService == null )
            {
            	// Connection could not be established, come back with error.
            	throw new ReferencedTemplateLoaderException( "Connection to CHPS database could not be established." );
            }
            
            // If this connection is up, then get product information from here.  First check
            // to see if the template exists.
            AllProductsInfo info = GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo();
            
            try
            {
	            ProductInfo infoToCheck = info.getTemplateInfo( _templateParameters.getTemplateId() );
	            if( infoToCheck == null )
	            {
	            	throw new ReferencedTemplateLoaderException( "Template with id " + _templateParameters.getTemplateId() + " does not exist or was deleted." );
	            }	            
            }
            catch( Exception e )
            {
            	// Wraps any failure of the existence check, including the not-found exception
            	// thrown just above, keeping only its message so the outer catch can log it.
            	throw new ReferencedTemplateLoaderException( e.getMessage() );
            }
            
            // Template found, try to read it now.
            try
            {
	            // Get product info
	            ProductInfo prodInfo = info.getProductInfo( _templateParameters.getTemplateId(), AllProductsInfo.RESERVED_SEGMENTID_FOR_TEMPLATES );
	            
	            // See if a product parameters xml exists for this id
				GraphicsGeneratorProductParameters prodParms =
				    GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB( prodInfo );
				setLoadedReferenceParametersAndApplyOverrides( prodParms );
            }
            catch(Exception e)
            {
                // Any failure while fetching or parsing the template ends up here, and the cause's
                // message is not kept.
                throw new ReferencedTemplateLoaderException( "Template parameters not found or unreadable for id " + _templateParameters.getTemplateId() );
            }
        }
        catch( ReferencedTemplateLoaderException e )
        {
            LOG.warn( "Unable to load reference: " + e.getMessage() );
            
            // If a connection to the database exists or we are processing from a GraphGenTree,
            // then don't continue and just throw exception.  Otherwise fall through and read
            // the template as a testing file.
            if( (defaultService != null) 
            		|| (GraphGenConductor.GLOBAL_CONDUCTOR.getRegisteredTree() != null) )
            {
            	// With a live database connection or a registered tree, a missing template is a
            	// real error, so the test-file fallback is skipped.
            	throw e;
            }

            // Try to load product parameters from the testing directory.
            LOG.warn( "TESTING PURPOSES ONLY!!! Reading from xml files in fixed location because unable to find file in database." );
			GraphicsGeneratorProductParameters prodParms = new GraphicsGeneratorProductParameters();
            // A template id of "abc" reads "testdata/referencedTemplateLoader/abc.xml". A read
            // failure propagates as GenericXMLReadingHandlerException.
            XMLTools.readXMLFromFile( new File( TESTING_REF_FILE_LOCATION + _templateParameters.getTemplateId() + ".xml" ), prodParms );
			setLoadedReferenceParametersAndApplyOverrides( prodParms );			
        }
	}
	
	/**
	 * Stores the template parameters of the given product parameters as the loaded
	 * reference parameters, after applying any subplot override.
	 * 
	 * @param prodParms
	 */
	private void setLoadedReferenceParametersAndApplyOverrides( GraphicsGeneratorProductParameters prodParms )
	{
		// Set these to be returned up stack
		_loadedReferenceParameters = prodParms.getTemplateParameters();
		_referenceLoaded = true;
		
		// Override any Subplot settings
		// Set the subplot parameters to whatever is specified in the override (if anything)
		int size = _loadedReferenceParameters.getChartDrawingParameters().getDataSourceParameters().size();
		int index = _templateParameters.getOverrideSubplotIndex();
		
		// A negative override index means no override. Otherwise every data source is moved to the
		// same subplot; with index 2 and three data sources, all three draw in subplot 2.
		if( index >= 0 )
		{
			for( int i = 0; i < size; i++ )
			{
				( (DataSourceDrawingParameters) _loadedReferenceParameters.getChartDrawingParameters().getDataSourceParameters().get( i ) ).setSubPlotIndex( index );
			}
		}
	}

	/**
	 * Requires loadReferencedTemplateParameters to have run first, because the loaded parameters
	 * are used here without a null check.
	 */
	public GraphGenArgumentsProcessor buildArgumentsProcessorUsedToBuildReferenceEngine()
	{
		// The template arguments list needs to be a combination of what is required for the reference template
		// combined with what has been overridden externally.
		return new GraphGenArgumentsProcessor( buildReferenceArgumentsList(), _loadedReferenceParameters.getProductSpecificArguments(), null );		
	}
	
	public GraphicsGeneratorEngine buildGraphicsGeneratorEngineForReference()
		throws ReferencedTemplateLoaderException
	{
		if( !_referenceLoaded )
		{
			throw new ReferencedTemplateLoaderException( "Referenced template parameters have not been loaded yet." );
		}
		
		try
		{
			// The engine gets a clone so that changes it makes do not alter the cached reference
			// parameters, which are reused for every engine built here.
			GraphicsGeneratorEngine results = new GraphicsGeneratorEngine( 
			        buildReferenceArgumentsList(), 
					(ProductTemplateParameters) _loadedReferenceParameters.clone(),
					_argumentsProcessor );
            
			// Make sure reference loader uses previously loaded time series if specified,
			// so that time series loaded by an outside entity can be shared by all loaders it creates.
			if( _externallySpecifiedTimeSeriesForGraphGenEngine != null )
			{
				results.useExternallyLoadedTimeSeries( _externallySpecifiedTimeSeriesForGraphGenEngine );
			}
			
			// Must follow engine construction, because the substituted drawing parameters are
			// copied into the engine's own parameters.
			replaceOverrideArgumentsWithinReferenceChartDrawingParameters( results );
			      
			return results;
		}
		catch( GraphicsGeneratorException e )
		{
			throw new ReferencedTemplateLoaderException( "Cannot build engine: " + e.getMessage() );
		}
	}

	private void replaceOverrideArgumentsWithinReferenceChartDrawingParameters( GraphicsGeneratorEngine results ) throws GraphicsGeneratorException
	{
		// Now need to replace override arguments within the reference drawing parameters.
		// Get the xml string of the drawing parameters from the copied reference product
		String xmlString = "";
		try
		{
			// Serializes the cached, unsubstituted reference parameters, so repeated builds always
			// start from the same text.
			xmlString = XMLTools.writeXMLStringFromXMLWriter( _loadedReferenceParameters.getChartDrawingParameters() );
		}
		catch( Exception e )
		{
			throw new GraphicsGeneratorException( "Unexpected error writing an XML string for reference chart drawing parameters." );
		}
		// Kept to detect whether any substitution happened, so the XML is only re-read when
		// something changed.
		String origXMLString = xmlString;
		
		// For each override parameter argument (not cumulative parameters), see if the file contains the argument
		// and if so, overwrite it.
		for( int i = 0; i < getParameters().getParameterCount(); i++ )
		{
			// Only this loader's own override parameters are substituted here, one at a time, each
			// applied to the output of the previous one.
			xmlString = _argumentsProcessor.replaceArgumentsInString( xmlString, (GenericParameter) getParameters().getParameters().get( i ) );
		}
		
		// If the value was changed, then read the result back into drawing parameters within engine.
		if( !xmlString.equals( origXMLString ) )
		{
			try
			{
				// Read the replaced XML into new chart drawing parameters and copy them into the engine's.
				ChartDrawingParameters newParameters = new ChartDrawingParameters();
				// Arguments are attached before reading so the reader sees the same argument
				// processor as the engine.
				newParameters.setArguments( _argumentsProcessor );
				GenericXMLReadingHandler reader = new GenericXMLReadingHandler( newParameters );
				reader.readXMLFromString( xmlString );
				
				// Copies into the engine's existing drawing parameters rather than replacing the
				// object, so references already held to it stay valid.
				results.getParameters().getChartDrawingParameters().copyFrom( newParameters );
			}
			catch( GenericXMLReadingHandlerException e )
			{
				throw new GraphicsGeneratorException( "Unexpected error attempting to read in " +
						"XML string for reference chart drawing parameters after override" +
						" argument replacement." );
			}			
		}
	}
	
	/**
	 * This one gets a combination of the reference required arguments + what was 
	 * externally set.
	 */
	private UniqueGenericParameterList buildReferenceArgumentsList()
	{
		// Needs to find the required reference parameter values 
		UniqueGenericParameterList refParms = new UniqueGenericParameterList();
		// Precedence for each required argument is the value in this loader's template parameters,
		// then an argument already known to the arguments processor. If neither has it, the
		// argument is left out.
		for( int i = 0; i < _loadedReferenceParameters.getProductSpecificArguments().getNumberOfArguments(); i++ )
		{
			String requiredArg = _loadedReferenceParameters.getProductSpecificArguments().getRequiredArgument( i );
			GenericParameter foundParm = _templateParameters.getParameterWithName( requiredArg );
			
			// If it was set externally, this will take precedence.
			if( foundParm != null )
			{
				// Values may themselves contain arguments, so they are resolved before being
				// stored.
				refParms.addParameter( requiredArg, _argumentsProcessor.replaceArgumentsInString( foundParm.getValue() ) );
			}
			// If it was preset with product parameters in hydro viewer, then take it from there.
			else if( ( _argumentsProcessor != null )
					&& ( _argumentsProcessor.doesArgumentExist( requiredArg ) ) )
			{
				foundParm = _argumentsProcessor.getArgument( requiredArg );
				refParms.addParameter( requiredArg, _argumentsProcessor.replaceArgumentsInString( foundParm.getValue() ) );				
			}
		}
		
		// Go through any arguments set externally but not found in the referenced product and
		// put them in (if they exist).  Will not overwrite any set above.
		for( int i = 0; i < _templateParameters.getParameters().size(); i++ )
		{
			GenericParameter workingParam = (GenericParameter) _templateParameters.getParameters().get( i );
			// Extra externally set parameters are added only when a required-argument pass has not
			// already set that name, so the values chosen above are never overwritten.
			if( !refParms.doesParameterExist( workingParam.getName() ) )
			{
	            refParms.addParameter( workingParam.getName(), 
	            		_argumentsProcessor.replaceArgumentsInString( workingParam.getValue() ) );
			}
		}
		
		return refParms;		
	}


    @Override
    public void setArgumentsProcessor( ArgumentsProcessor arguments )
    {
        // The given processor must be a GraphGenArgumentsProcessor; any other type fails the cast
        // with ClassCastException.
        _argumentsProcessor = (GraphGenArgumentsProcessor) arguments;
    }
    
    /**
     * Always null; this plug-in provides no panel.
     */
    @Override
    public GraphicsGeneratorPlugInPanel buildPlugInPanel()
    {
        // Not implemented as part of graphics plugins
        return null;
    }

    @Override
    public void checkParametersForValidity()
	    throws ReferencedTemplateLoaderException
    {
        // Check to make sure that the reference is valid too.  Could be that some of the reference template parms
        // refer to a more encompassing time range than what this one or its parents offer.
        // Create a reference arguments processor and check its parameters.
        try
        {
        	// The reference may need a wider time range than this product or its parents provide,
        	// so its resolved arguments are checked on their own.
        	UniqueGenericParameterList refParms = buildReferenceArgumentsList();
        	
			GraphGenArgumentsProcessor referencedArgProc = 
				new GraphGenArgumentsProcessor( 
				        refParms, _loadedReferenceParameters.getProductSpecificArguments(), _argumentsProcessor, null );
        	referencedArgProc.checkParametersForValidity();
        }
        catch( ArgumentsProcessorException e )
        {
        	throw new ReferencedTemplateLoaderException( "Referenced arguments are incorrect: " + e.getMessage() );
        }
    }

    @Override
    public ReferencedTemplateParameters getParameters()
    {
        return _templateParameters;
    }

    @Override
    public ReferencedTemplateParameters returnInitializedInstanceOfParameters()
    {
        // Always returns null; this plug-in has no default parameter instance.
        return null;
    }

    /**
     * Used to return the descriptive name of this plug-in.
     * 
     * @see ohd.hseb.graphgen.core.GraphicsGeneratorPlugIn#getDescriptiveName()
     */
    @Override
    public String getDescriptiveName()
    {
    	return "Reference Template Loader";
    }    
    
}
