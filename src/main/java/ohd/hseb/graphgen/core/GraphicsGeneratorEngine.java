package ohd.hseb.graphgen.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartEngineException;
import ohd.hseb.charter.datasource.XYChartDataSourceException;
import ohd.hseb.charter.parameters.ChartDrawingParameters;
import ohd.hseb.charter.parameters.ThresholdListParameters;
import ohd.hseb.charter.translator.AxisTranslatorFactory;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderException;
import ohd.hseb.graphgen.inputseries.LocationInformation;
import ohd.hseb.graphgen.output.OutputGeneratorException;
import ohd.hseb.graphgen.output.OutputGeneratorList;
import ohd.hseb.graphgen.references.ReferencedTemplateLoader;
import ohd.hseb.graphgen.references.ReferencedTemplateLoaderException;
import ohd.hseb.graphgen.references.ReferencedTemplateParameters;
import ohd.hseb.graphgen.translator.DischargeToStageRatingCurveAxisTranslator;
import ohd.hseb.graphgen.translator.StageToDischargeRatingCurveAxisTranslator;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessorException;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandlerException;
import ohd.hseb.util.misc.HStopWatch;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;

/**
 * The main class needed to generate a graphics product.  The user provides a {@link GraphicsGeneratorProductParameters}
 * object which defines the parameters for execution.  This class loads all of the input time series defined
 * by the {@link ProductTemplateParameters}, builds all of the appropriate calculations and referenced products,
 * combines them into a chart and generates the requested output.
 */
public class GraphicsGeneratorEngine implements InputTimeSeriesHandlerListener
{
	/**
	 * Logger instance of class
	 */
	private static final Logger LOG = Logger.getLogger(GraphicsGeneratorEngine.class);

	/**
	 * Generic parameters for execution of which arguments are handled
	 */
	private GraphGenArgumentsProcessor _argumentsProcessor = null;
	
	/**
	 * Definition of the parameters defining the template
	 */
	private ProductTemplateParameters _templateParameters = new ProductTemplateParameters();
	
	/**
	 * definition of the output generators
	 */
	private OutputGeneratorList _outputParameters = null;
	
	/**
	 * Handles all of the referenced templates
	 */
	private ReferenceHandler _referenceHandler = null;
	
	/**
	 * Manages the loading of all input time series
	 */
	private InputTimeSeriesHandler _inputHandler = null;

	/**
	 * Manages all output processes from this object
	 */
	private OutputHandler _outputHandler = null;

	/**
	 * The XYChartEngine; this is engine only contains series constructed for this specific engine
	 * and does not include those of referenced engines
	 */
	private XYChartEngine _xyChartEngine = null;

	/**
	 * The chart engine combining the data sources of this engine with those of referenced engines
	 */
	private ChartEngine _chartEngine = null;

	/**
	 * The entire set of parameters for this object
	 */
	private GraphicsGeneratorProductParameters _productParameters = null;
	
	/**
	 * Graphics generator calculated chart parameters; this object is set up in a manner that truly only
	 * includes overridden items
	 */
	private ChartDrawingParameters _calculatedChartParameters = null;
	
	/**
	 * Constructor given builder parameters
	 * @param productParameters the parameters needed to run
	 * @throws GraphicsGeneratorException if an error occurs
	 */
	public GraphicsGeneratorEngine( GraphicsGeneratorProductParameters productParameters ) throws GraphicsGeneratorException
	{
		_productParameters = productParameters;
		// Validity is checked before the arguments processor is built from these parameters.
		_productParameters.checkForValidity();
		_argumentsProcessor = new GraphGenArgumentsProcessor( 
			productParameters.getExecutionParameters(),
			productParameters.getTemplateParameters().getProductSpecificArguments(),
			this );
		initialize( productParameters.getProductIdentifier(), productParameters.getTemplateParameters(), productParameters.getOutputGeneratorParameters() );
	}

	/**
	 * Constructor based on ProductTemplateParameters
	 * @param arguments generic execution parameters
	 * @param params the parameters describing everything that follows
	 * @throws GraphicsGeneratorException if an error occurs
	 */
	public GraphicsGeneratorEngine( UniqueGenericParameterList arguments, ProductTemplateParameters params ) throws GraphicsGeneratorException
	{
		_argumentsProcessor = new GraphGenArgumentsProcessor( arguments, params.getProductSpecificArguments(), this );
		// A placeholder identifier and an empty output list are used, so an engine built this way
		// has no output generators of its own.
		initialize( "FILLER IDENTIFIER", params, new OutputGeneratorList() );
	}
	
	/**
	 * Constructor that keys off of an existing arguments processor
	 * @param arguments genereic execution parameters
	 * @param params the parameters describing everything that follows
	 * @param argProc the old arguments processor to key off of
	 * @throws GraphicsGeneratorException if an error occurs
	 */
	public GraphicsGeneratorEngine( UniqueGenericParameterList arguments, ProductTemplateParameters params, GraphGenArgumentsProcessor argProc ) throws GraphicsGeneratorException
	{
		// The new processor is built from the existing one, so the referencing product's arguments
		// carry into this engine.
		_argumentsProcessor = new GraphGenArgumentsProcessor( arguments, params.getProductSpecificArguments(), argProc, this );
		initialize( "FILLER IDENTIFIER", params, new OutputGeneratorList() );
	}
	
	/**
	 * Initializer
	 * @param productIdentifier the product identifier
	 * @param params the parameters defining the template
	 * @param outputParameters a list of output parameters defining what output to produce
	 * @throws GraphicsGeneratorException if an error occurs
	 */
	private void initialize( String productIdentifier, ProductTemplateParameters params, OutputGeneratorList outputParameters ) throws GraphicsGeneratorException
	{
		_templateParameters = params;
		_outputParameters = outputParameters;
		_referenceHandler = new ReferenceHandler( _argumentsProcessor, params.getReferencedTemplateParameters() );
		_outputHandler = new OutputHandler( _argumentsProcessor, _productParameters );
		_inputHandler = new InputTimeSeriesHandler( _argumentsProcessor, _templateParameters.getInputSeriesProviderParameters() );
		// A change in the loaded series makes loadedTimeSeriesHaveChanged discard the XY engine,
		// so the next preparation recalculates from the new series.
		_inputHandler.addListener( this );
		_templateParameters.getChartDrawingParameters().setArguments( getArgumentsProcessor() );
		try
		{
			_argumentsProcessor.checkParametersForValidity();
		}
		catch (ArgumentsProcessorException e)
		{
			throw new GraphicsGeneratorException( e.getMessage() );
		}
		// These are registered on every initialize, so each constructed engine registers the same
		// two names again.
		AxisTranslatorFactory.registerTranslator( "StageToDischarge", StageToDischargeRatingCurveAxisTranslator.class.getCanonicalName() );
		AxisTranslatorFactory.registerTranslator( "DischargeToStage", DischargeToStageRatingCurveAxisTranslator.class.getCanonicalName() );
	}
	
	/**
	 * Builds the default thresholds from the references and the input handler, applying the reference overrides
	 * @return a list of default thresholds
	 */
	private ThresholdListParameters buildAllDefaultThresholds()
	{
		// Precedence rises from raw reference thresholds, to the input handler's thresholds, to
		// the reference overrides, which are applied last and so win.
		ThresholdListParameters allThresholds = _referenceHandler.retrieveAllRawThresholds();
		allThresholds.copyOverriddenParameters( _inputHandler.getAllThresholds() );
		_referenceHandler.applyAllThresholdListParameterOverrides( allThresholds );
		return allThresholds;
	}

	/**
	 * Builds the chart engine from all of the referenced products and the series of this engine
	 * @throws GraphicsGeneratorException if an errors occurs
	 */
	private void prepareChartGivenInputTimeSeries() throws GraphicsGeneratorException
	{
		try
		{
			_chartEngine = null;	// just in case something goes wrong
			_calculatedChartParameters = null;	// just in case something goes wrong
			// This brackets all reference loading and calculation, so arguments used there are
			// recorded. The finally block stops recording even when a step throws.
			_argumentsProcessor.startRecordingUsedArguments();
			HStopWatch refWatch = new HStopWatch();
			refWatch.start();
			List<ChartEngine> refEngines = _referenceHandler.loadAndBuildAllReferencedProducts();
			refWatch.stop();
			HStopWatch calcWatch = new HStopWatch();
			calcWatch.start();
			calculateXYChartSeries( _inputHandler.getAllInputTimeSeries() );
			calcWatch.stop();
			HStopWatch chartWatch = new HStopWatch();
			chartWatch.start();
			// Referenced engines go first and this engine goes last. The data source order of the
			// combined chart depends on this, and the InOrder list builders below walk the sources
			// in the same order.
			List<ChartEngine> allEngines = new ArrayList<ChartEngine>();
			for( int i = 0; i < refEngines.size(); i++ )
			{
				allEngines.add( refEngines.get(i) );
			}
			ChartEngine thisEngine = new ChartEngine( getArgumentsProcessor(), _xyChartEngine.getAllChartDataSources() );
			allEngines.add( thisEngine );
			// The casts pick the constructor overload that combines a list of engines rather than
			// the one that takes data sources.
			ChartEngine fullEngine = new ChartEngine( (ArgumentsProcessor)getArgumentsProcessor(), allEngines, (Object)null );
			fullEngine.getChartParameters().getThresholdList().addThresholds( buildAllDefaultThresholds() );
			// apply my overrides last
			ChartDrawingParameters referenceBasedOverrides = fullEngine.getOriginalOverrideParameters();
			// Cloned before this template's overrides are applied, so the calculated parameters
			// keep the values resolved from the references and thresholds.
			_calculatedChartParameters = (ChartDrawingParameters)fullEngine.getChartParameters().clone();	// don't forget the referenced parameters...
			ChartDrawingParameters adjustOverrideParameters = (ChartDrawingParameters)_templateParameters.getChartDrawingParameters().clone();
			// This engine's sources are appended after every referenced engine's sources in
			// fullEngine, so its override index i must be shifted by the number of referenced
			// sources. For example, with 5 sources in total and 2 of them from this engine, the
			// factor is 3, so overrides 0 and 1 become order indices 3 and 4.
			int dataSourceIndexAdjustmentFactor = fullEngine.getDataSources().size() - thisEngine.getDataSources().size();
			for( int i = 0; i < thisEngine.getDataSources().size(); i++ )
			{
				if( adjustOverrideParameters.getDataSourceParameters( i ) == null )
				{
					continue;
				}
				adjustOverrideParameters.getDataSourceParameters( i ).setDataSourceOrderIndex( i + dataSourceIndexAdjustmentFactor );
			}
			// Checked before any override is applied, so an empty combination fails without
			// touching the parameters.
			if( fullEngine.isChartEmpty() )
			{
				throw new GraphicsGeneratorException( "No chart series were created.  Cannot create empty chart." );
			}
			// The order matters: data source overrides first, then the subplot list is synced to
			// the data sources, then the range axis changes are restored. Syncing before the
			// overrides would miss any subplot reassignment in them.
			fullEngine.getChartParameters().copyOverriddenDataSourceParametersOnly( adjustOverrideParameters );
			fullEngine.getChartParameters().synchronizeSubPlotParametersListWithDataSourceParameters( true );
			fullEngine.getChartParameters().recoverChangesRangeAxisParametersBasedOnOverrideParameters( referenceBasedOverrides );
			// This runs after the data source overrides but before this template's other overrides
			// are copied in. The calculated parameters therefore hold everything except this
			// template's own non-data-source overrides.
			_calculatedChartParameters.copyOverriddenParametersExceptDataSource( fullEngine.getChartParameters(), true, false );
			fullEngine.getChartParameters().copyOverriddenParametersExceptDataSource( adjustOverrideParameters, true, true );
			fullEngine.setOriginalOverrideParameters( adjustOverrideParameters );	// and don't forget to use the new parameters...
			fullEngine.setArguments( getArgumentsProcessor() );
			// This is assigned only after every step has succeeded. On any exception the field
			// stays null, as cleared at the top, and generateOutput and buildJFreeChart refuse to
			// run.
			_chartEngine = fullEngine;	// if I got here to this point, I am good...
			chartWatch.stop();
			LOG.info( "Chart preparation times: time spent building references = " + refWatch.getElapsedMillis() + " msec; " +
					"time spent doing computations = " + calcWatch.getElapsedMillis() + " msec; " + 
					"time spent putting together chart = " + chartWatch.getElapsedMillis() + " msec)." );
		}
		catch( ReferencedTemplateLoaderException e )
		{
			throw new GraphicsGeneratorException( "Unable to build referenced products: " + e.getMessage() );
		}
		catch( ChartEngineException e )
		{
			throw new GraphicsGeneratorException( "Unable to combine all references with this: " + e.getMessage() );
		}
		finally
		{
			_argumentsProcessor.stopRecordingUsedArguments();
		}
	}
	
	/**
	 * Loads all of the time series and places them in this engine
	 * @throws InputSeriesProviderException if an error occurs during the loading of the time series provider
	 */
	public void loadAllInputTimeSeries() throws InputSeriesProviderException
	{
		_argumentsProcessor.startRecordingUsedArguments();
		_inputHandler.loadAllChangedInputTimeSeries();
		_argumentsProcessor.stopRecordingUsedArguments();
	}
	
	/**
	 * Attempts to find location information given a location identifier
	 * @param locationId the location identifier to find
	 * @return the object if found, null if not
	 */
	public LocationInformation findLocationInformation( String locationId )
	{
		// The input handler is asked first, and the referenced products are searched only if it
		// has no match. The result is null when neither knows the location.
		if( (getInputHandler() != null) && (getInputHandler().getLocationInformation( locationId ) != null) )
		{
			return getInputHandler().getLocationInformation( locationId );
		}
		else if( getReferenceHandler() == null )
		{
			return null;
		}
		else
		{
			return getReferenceHandler().findLocationInformation( locationId );
		}
	}
	
	/**
	 * For the provided reference <code>reference</code>, determines which global
	 * arguments are used in it and removes global arguments that have been overridden
	 * @param reference the reference to check
	 * @param templateParameters the template parameters to process
	 * @return the used global arguments not overridden by the reference
	 */
	private UniqueGenericParameterList determineUsedGlobalArgumentsInReference( ReferencedTemplateParameters reference, ProductTemplateParameters templateParameters )
	{
		UniqueGenericParameterList usedArgs = getArgumentsProcessor().determineUsedArguments( templateParameters );
		for( int i = usedArgs.getParameters().size() - 1; i >= 0; i-- )	// need to go backwards to not mess up indices
		{
			// The name is looked up again rather than by index because removeParameters works by
			// name.
			if( reference.doesParameterExist( usedArgs.getParameters().get( i ).getName() ) )	// if I overrode it, I don't care about the global value
			{
				usedArgs.removeParameters( usedArgs.getParameters().get( i ).getName() );
			}
		}
		return usedArgs;
	}
	
	/**
	 * Builds the list of all used global arguments to this product including references and overrides
	 * @return the object described above
	 */
	public UniqueGenericParameterList buildListOfUsedGlobalArguments()
	{
		UniqueGenericParameterList results = new UniqueGenericParameterList();
		// A reference that fails to load or parse is logged and skipped. The list then lacks that
		// reference's arguments instead of failing as a whole.
		for( int i = 0; i < _productParameters.getTemplateParameters().getReferencedTemplateParameters().size(); i++ )
		{
			ReferencedTemplateParameters workingRef = _productParameters.getTemplateParameters().getReferencedTemplateParameters().get( i );
			try
			{
				ReferencedTemplateLoader refLoader = getReferenceHandler().loadReferencedProduct( workingRef );
				results.addParameters( determineUsedGlobalArgumentsInReference( workingRef, refLoader.getLoadedReferenceParameters() ) );
			}
			catch( ReferencedTemplateLoaderException e )
			{
				LOG.warn( "While attempting to construct used arguments for references, failed to load reference with id " + workingRef.getTemplateId() + "; continuing on." );
			}
			catch( GenericXMLReadingHandlerException e )
			{
				LOG.warn( "While attempting to construct used arguments for references, failed to parse XML for reference with id " + workingRef.getTemplateId() + "; continuing on." );
			}
		}
		for( int i = 0; i < _outputParameters.size(); i++ )
		{
			results.addParameters( getArgumentsProcessor().determineUsedArguments( getOutputGeneratorParameters().get( i ) ) );
		}
		// This template's own arguments are added last, after those of the references and output
		// generators.
		results.addParameters( getArgumentsProcessor().determineUsedArguments( _templateParameters ) );
		return results;
	}

	/**
	 * Forces the next reconstruction of the engine to actually entirely reload every
	 * reference, entirely reload every download, etc.
	 */
	public void clearMemoryToForceReconstruct()
	{
		// Fresh handlers drop the cached references and loaded series. Nulling both engines forces
		// the next prepareChart to rebuild the XY series and recombine the chart.
		_referenceHandler = new ReferenceHandler( _argumentsProcessor, _templateParameters.getReferencedTemplateParameters() );
		_outputHandler = new OutputHandler( _argumentsProcessor, _productParameters );
		_inputHandler = new InputTimeSeriesHandler( _argumentsProcessor, _templateParameters.getInputSeriesProviderParameters() );
		_inputHandler.addListener( this );
		_xyChartEngine = null;
		_chartEngine = null;
	}
	
	/**
	 * Loads the input time series and prepares the chart for this object and all referenced engines
	 * @throws GraphicsGeneratorException if an error occurs
	 */
	public synchronized void prepareChart() throws GraphicsGeneratorException
	{
		try
		{
			LOG.info( "Preparing chart..." );
			HStopWatch loadWatch = new HStopWatch();
			loadWatch.start();
			// Loading must come first, because chart preparation reads the loaded series from the
			// input handler.
			loadAllInputTimeSeries();
			loadWatch.stop();
			HStopWatch prepareChartWatch = new HStopWatch();
			prepareChartWatch.start();
			prepareChartGivenInputTimeSeries();
			prepareChartWatch.stop();
			LOG.info( "Successfully prepared chart (time series load time: " + loadWatch.getElapsedMillis() + " msec; prepare chart time: " + prepareChartWatch.getElapsedMillis() + " msec)." );
		}
		catch( InputSeriesProviderException e )
		{
			LOG.error( "Stopping chart preparation: " + e.getMessage() );
			throw new GraphicsGeneratorException( e.getMessage() );
		}
		finally
		{
			// Stops recording even if loading failed part way.
			_argumentsProcessor.stopRecordingUsedArguments();
		}
	}
	
	/**
	 * For the data sources in the same order that they are in the resulting XYPlot,
	 * builds the list of chart series parameters
	 * @return the object described above
	 */
	public List<ChartSeriesParameters> buildListOfChartSeriesParametersForDataSourcesInOrder()
	{
		List<ChartSeriesParameters> results = new ArrayList<ChartSeriesParameters>();
		// Referenced engine i is assumed to correspond to referenced template i. Sources are
		// listed references first, then this engine, matching the combined chart's order.
		for( int i = 0; i < _productParameters.getTemplateParameters().getReferencedTemplateParameters().size(); i++ )
		{
			GraphicsGeneratorEngine engine = _referenceHandler.getReferencedEngine( i );
			for( int j = 0; j < engine.getXYChartEngine().getAllChartDataSources().size(); j++ )
			{
				// Looked up by source object, so an entry is null for a source that has no
				// parameters in the map.
				results.add( engine.getXYChartEngine().getDataSourceToParametersMap().get( engine.getXYChartEngine().getAllChartDataSources().get( j ) ) );
			}
		}
		for( int i = 0; i < _xyChartEngine.getAllChartDataSources().size(); i++ )
		{
			results.add( _xyChartEngine.getDataSourceToParametersMap().get( _xyChartEngine.getAllChartDataSources().get( i ) ) );
		}
		return results;
	}
	
	/**
	 * For the data sources in the same order that they are in the resulting XYPlot,
	 * builds the list of selected time series
	 * @return the object described above
	 */
	public List<TimeSeriesArrays> buildListOfSelectedTimeSeriesForDataSourcesInOrder()
	{
		List<TimeSeriesArrays> results = new ArrayList<TimeSeriesArrays>();
		for( int i = 0; i < _productParameters.getTemplateParameters().getReferencedTemplateParameters().size(); i++ )
		{
			GraphicsGeneratorEngine engine = _referenceHandler.getReferencedEngine( i );
			results.addAll( engine.getXYChartEngine().retrieveSelectedTimeSeriesForEachSource() );
		}
		results.addAll( _xyChartEngine.retrieveSelectedTimeSeriesForEachSource() );
		return results;
	}
	
	/**
	 * Generates all of the requested output or a <code>GraphicsGeneratorException</code> is thrown
	 * @throws OutputGeneratorException if an error occurs creating the output
	 * @throws GraphicsGeneratorException if an error related to building the product requested occurs
	 */
	public void generateOutput() throws OutputGeneratorException, GraphicsGeneratorException
	{
		generateOutput( null );
	}
	
	/**
	 * Generates all of the requested output or a <code>GraphicsGeneratorException</code> is thrown
	 * @param baseOutputDir the overridden output directory; null means do not override
	 * @throws OutputGeneratorException if an error occurs creating the output
	 * @throws GraphicsGeneratorException if an error related to building the product requested occurs
	 */
	public void generateOutput( String baseOutputDir ) throws OutputGeneratorException, GraphicsGeneratorException
	{
		try
		{
			// prepareChart must have succeeded before output can be generated.
			if( _chartEngine == null )
			{
				throw new GraphicsGeneratorException( "Chart engine has not been built so that output cannot be generated." );
			}
			_argumentsProcessor.startRecordingUsedArguments();
			// The chart is built here as an argument, so chart construction errors surface as
			// ChartEngineException from this call.
			_outputHandler.generateOutput( baseOutputDir, _templateParameters, _chartEngine.getDataSources(), buildListOfSelectedTimeSeriesForDataSourcesInOrder(), buildListOfChartSeriesParametersForDataSourcesInOrder(), this, _chartEngine.buildChart() );
		}
		catch( OutputGeneratorException e )
		{
			throw new GraphicsGeneratorException( "Unable to generate output file: " + e.getMessage() );
		}
		catch( ChartEngineException e )
		{
			e.printStackTrace();
			throw new GraphicsGeneratorException( "Unable to generate chart: " + e.getMessage() );
		}
		catch( XYChartDataSourceException e )
		{
			throw new GraphicsGeneratorException( "Unable to construct sources: " + e.getMessage() );
		}
		finally
		{
			_argumentsProcessor.stopRecordingUsedArguments();
		}
	}
	
	/**
	 * Calculates all of the necessary series for thie XYChart and updates this object's engine
	 * @param allInputTimeSeries the entire set of loaded time series 
	 * @throws GraphicsGeneratorException if an error occurs doing the calculations
	 */
	private void calculateXYChartSeries( TimeSeriesArrays allInputTimeSeries ) throws GraphicsGeneratorException
	{
		try
		{
			// The XY engine is reused across preparations until the input series change or memory
			// is cleared. The data sources are still recalculated on every call.
			if( _xyChartEngine == null )
			{
				_xyChartEngine = new XYChartEngine( _argumentsProcessor, allInputTimeSeries, null, null, _templateParameters.getChartSeriesParameters() );
			}
			_xyChartEngine.calculateAllChartDataSources();
		}
		catch( XYChartEngineException e )
		{
			throw new GraphicsGeneratorException( "Unable to build chart: " + e.getMessage() );
		}
	}
	
	/**
	 * Builds and returns the JFreeChart from this object
	 * @param forceRebuild true to force a rebuild, false to build it normally
	 * @return the JFreeChart
	 * @throws GraphicsGeneratorException if an error occurs
	 */
	public synchronized JFreeChart buildJFreeChart( boolean forceRebuild ) throws GraphicsGeneratorException
	{
		try
		{
			if( _chartEngine == null )
			{
				throw new GraphicsGeneratorException( "Chart engine has not been built so that the chart cannot be drawn." );
			}
			LOG.info( "Building JFreeChart..." );
			HStopWatch buildWatch = new HStopWatch();
			buildWatch.start();
			_argumentsProcessor.startRecordingUsedArguments();
			JFreeChart chart = null;
			// A forced rebuild discards any chart the engine has already built, while buildChart
			// may reuse one.
			if( forceRebuild )
			{
				chart = _chartEngine.rebuildChart();
			}
			else
			{
				chart = _chartEngine.buildChart();
			}
			_argumentsProcessor.stopRecordingUsedArguments();
			LOG.info( "Successfully built JFreeChart in " + buildWatch.getElapsedMillis() + " msec." );
			return chart;
		}
		catch( ChartEngineException e )
		{
			throw new GraphicsGeneratorException( e.getMessage() );
		}
		catch( XYChartDataSourceException e )
		{
			throw new GraphicsGeneratorException( e.getMessage() );
		}
		finally
		{
			_argumentsProcessor.stopRecordingUsedArguments();
		}
	}
	
	/**
	 * Builds and returns the JFreeChart from this object; synonymous to <code>buildJFreeChart( false )</code>
	 * @return the JFreeChart
	 * @throws GraphicsGeneratorException if an error occurs
	 */
	public JFreeChart buildJFreeChart() throws GraphicsGeneratorException
	{
		return buildJFreeChart( false );
	}
			
	/**
	 * Tells the InputTimeSeriesHandler to use the input time series
	 * @param timeSeries the time series to use
	 */
	public void useExternallyLoadedTimeSeries( TimeSeriesArrays timeSeries )
	{
		getInputHandler().useExternallyLoadedTimeSeries( timeSeries );
	}
	
	/**
	 * Returns the template parameters definition
	 * @return the definition
	 */
	public ProductTemplateParameters getParameters()
	{
		return _templateParameters;
	}
	
	/**
	 * Returns the product parameters object that is in use
	 * @return the parameters
	 */
	public GraphicsGeneratorProductParameters getProductParameters()
	{
		return _productParameters;
	}
	
	/**
	 * Returns the output generation parameters
	 * @return the parameters
	 */
	public OutputGeneratorList getOutputGeneratorParameters()
	{
		return _outputParameters;
	}
	
	/**
	 * Returns the InputTimeSeriesHandler in use by this engine
	 * @return the handler
	 */
	public InputTimeSeriesHandler getInputHandler()
	{
		return _inputHandler;
	}
	
	/**
	 * Sets the input time series handler for this object 
	 * @param handler the handler to set
	 */
	public void setInputHandler( InputTimeSeriesHandler handler )
	{
		_inputHandler = handler;
	}
	
	/**
	 * Returns the XYChartEngine for this object; beware of null
	 * @return the engine
	 */
	public XYChartEngine getXYChartEngine()
	{
		return _xyChartEngine;
	}
	
	/**
	 * Returns the reference handler
	 * @return the handler
	 */
	public ReferenceHandler getReferenceHandler()
	{
		return _referenceHandler;
	}
	
	/**
	 * Sets the reference handler to a new value
	 * @param handler the handler to set
	 */
	public void setReferenceHandler( ReferenceHandler handler )
	{
		_referenceHandler = handler;
	}
	
	/**
	 * Returns the chart engine if it has been built; note, beware of null
	 * @return the chart engine
	 */
	public ChartEngine getChartEngine()
	{
		return _chartEngine;
	}
	
	/**
	 * Sets the chart engine for this object
	 * @param engine the engine to set
	 */
	public void setChartEngine( ChartEngine engine )
	{
		_chartEngine = engine;
	}
	
	/**
	 * Returns the arguments processor object
	 * @return the object descries above
	 */
	public GraphGenArgumentsProcessor getArgumentsProcessor()
	{
		return _argumentsProcessor;
	}
	
	/**
	 * Returns the calculated chart parameters which define everything overridden.  Note this object is recycled
	 * until done; do not change or modify it outside of engine construction.
	 * @return the value
	 */
	public ChartDrawingParameters getCalculatedChartParameters()
	{
		return _calculatedChartParameters;
	}
	
	/**
	 * Builds an engine for a single component set (no reference) given parameters in memory
	 * @param identifier the identifier
	 * @param arguments the arguments
	 * @param templateParms the parameters defining the chart
	 * @return the engine, or null if it could not be built
	 */
	public static GraphicsGeneratorEngine buildEngineFromComponents( String identifier, UniqueGenericParameterList arguments, ProductTemplateParameters templateParms )
	{
		ExecutionParameters execParms = new ExecutionParameters();
		execParms.getParameters().addAll( arguments.getParameters() );
		// The given arguments become the execution parameters of a fresh product.
		GraphicsGeneratorProductParameters productParameters = new GraphicsGeneratorProductParameters( identifier, execParms, templateParms );
		try
		{
			return new GraphicsGeneratorEngine( productParameters );
		}
		catch( GraphicsGeneratorException e )
		{
			e.printStackTrace();
			// Failure is reported only by a null return, so callers must check for it.
			return null;
		}
	}
	
	/**
	 * Demonstration
	 * @param args ignored
	 */
	public static void main( String args[] )
	{
		try
		{
			ProductTemplateParameters params = new ProductTemplateParameters();
			GenericXMLReadingHandler handler = new GenericXMLReadingHandler( params );
			handler.readXMLFromFile( new File( "testdata/graphicsGenerator/params5.xml" ) );
			GraphicsGeneratorEngine engine = GraphicsGeneratorEngine.buildEngineFromComponents( "FILLER", new UniqueGenericParameterList(), params );
			engine.prepareChart();
			engine.generateOutput();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Listens to the input time series handler so that if time series change, the XYChartEngine is discarded
	 * and rebuilt on the next chart preparation
	 * @see ohd.hseb.graphgen.core.InputTimeSeriesHandlerListener#loadedTimeSeriesHaveChanged()
	 */
	@Override
	public void loadedTimeSeriesHaveChanged()
	{
		// The next calculateXYChartSeries call then constructs a new XY engine from the current
		// input series.
		_xyChartEngine = null;
	}
}
