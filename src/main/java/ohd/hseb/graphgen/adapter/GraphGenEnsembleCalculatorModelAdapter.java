package ohd.hseb.graphgen.adapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.instances.TimeSeriesArraysXYChartDataSource;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculator;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorFactory;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorParameters;
import ohd.hseb.hefs.utils.adapter.HEFSModelAdapter;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesEnsemble;
import ohd.hseb.util.fews.RunInfo;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * Model adapter that groups input ensemble members by location and parameter, then runs one
 * ensemble calculator on each group to produce single-valued series.
 */
public class GraphGenEnsembleCalculatorModelAdapter extends HEFSModelAdapter
{
	/**
	 * 
	 * <p>This class acts as the adapter for the calculators that can create single-valued time series
	 * from ensembles of time series.  
	 *
	 */
	
	private final static Logger LOG = Logger.getLogger(GraphGenEnsembleCalculatorModelAdapter.class);
	
	/**
	 * Matched exactly and case-sensitively against the 'calculator' property, and passed as-is to
	 * the calculator factory.
	 */
	private static final String[] VALID_CALCULATOR_NAMES = new String[] {"Moments", "Probabilities", "Quantiles"};
	
	private ChartSeriesCalculator _calculator = null;
	
	/**
	 * The outer LinkedHashMap keeps locations in first-seen input order, so output is grouped by
	 * location in that order. Parameter order within a location follows the inner HashMap and is
	 * not defined.
	 */
	private final LinkedHashMap<String, HashMap<String, TimeSeriesEnsemble>> _locationToParameterToEnsembleMap =
		new LinkedHashMap<String, HashMap<String, TimeSeriesEnsemble>>();
	
	public static void main(String[] args)
	{
		HEFSModelAdapter.runAdapter(args, GraphGenEnsembleCalculatorModelAdapter.class.getName());
	}
	
	/**
	 * <p>Places each member of the input time series into a set of ensembles that separate by location and parameter ids.
	 * 
	 * @param ts
	 */
	private void sortTimeSeries(TimeSeriesArrays ts)
	{	
		// Example: members for A/QIN, A/QIN and B/QIN give two ensembles, A→QIN with 2 members and
		// B→QIN with 1.
		for(int i = 0; i < ts.size(); i++)
		{
			HashMap<String, TimeSeriesEnsemble> parameterToEnsembleMap = _locationToParameterToEnsembleMap.get(ts.get(i).getHeader().getLocationId());
			if (parameterToEnsembleMap == null)
			{
				parameterToEnsembleMap = new HashMap<String, TimeSeriesEnsemble>();
				_locationToParameterToEnsembleMap.put(ts.get(i).getHeader().getLocationId(), parameterToEnsembleMap);
			}
						
			TimeSeriesEnsemble ensemble = parameterToEnsembleMap.get(ts.get(i).getHeader().getParameterId());
			
			if (ensemble == null)
			{
				ensemble = new TimeSeriesEnsemble();
				parameterToEnsembleMap.put(ts.get(i).getHeader().getParameterId(), ensemble);
			}
			
			ensemble.add(ts.get(i));
		}
	}
	
	
	/**
	 * <p>Output time series whose parameter id begins with baseParameterId are given the parameter id
	 * baseParameterId, and the remainder of the original parameter id becomes their qualifier id.
	 * @param baseParameterId
	 * @param output
	 */
	private void translateTimeSeriesParameterId(String baseParameterId, TimeSeriesArrays output)
	{
		for (int i = 0; i < output.size(); i++)
		{
			// Assumes every output header is a DefaultTimeSeriesHeader; any other header type
			// throws ClassCastException.
			DefaultTimeSeriesHeader editableHeader = (DefaultTimeSeriesHeader)output.get(i).getHeader();
			String outputParameterId = output.get(i).getHeader().getParameterId();
			// Series whose parameter id does not start with the base id are left unchanged.
			if (outputParameterId.startsWith(baseParameterId)) //%%% THIS MAY NEED TO CHANGE TO MORE ROBUST LOGIC.
			{
				// Example: base 'QIN' and output id 'QIN mean' become parameter 'QIN' with the
				// single qualifier 'mean'.
				String qualifierId = outputParameterId.replaceFirst(baseParameterId, "").trim();
				editableHeader.setParameterId(baseParameterId);
				editableHeader.setQualifierIds(new String[] {qualifierId});
			}
		}
	}
	
	
	/**
	 * <p>The run information must contain the properties parameter set as follows:
	 * <ul>
	 * <li> One property must have the name, calculator, with a value equal to one of the constant values of VALID_CALCULATOR_NAMES
	 * <li> All other properties should have names that match the parameters that the calculator with the given name uses; others are ignored.
	 * </ul>
	 * 
	 * @see HEFSModelAdapter#extractRunInfo(RunInfo)
	 */
	@Override
	protected void extractRunInfo(RunInfo runInformation) throws Exception
	{
		String calculatorName = runInformation.getProperties().getProperty("calculator");
		// The calculator has no default; the run fails when the property is absent.
		if (calculatorName == null)
		{
			throw new Exception("Run information properties do not include the 'calculator' property which is required and specifies the name of the Graphics Generator calculator plug-in to use.");
		}
		
		if (!ArrayUtils.contains(VALID_CALCULATOR_NAMES, calculatorName))
		{
			throw new Exception("The 'calculator' specified in the run info properties, '" + calculatorName + "', is not valid; it must be one of " +
					Arrays.toString(VALID_CALCULATOR_NAMES) + " (case sensitive!).");
		}
		
		_calculator = ChartSeriesCalculatorFactory.loadChartSeriesCalculator(calculatorName);
		
		_calculator.ensureRequiredParametersArePresent();
		
		LOG.info("Successfully loaded calculator " + calculatorName + ".");
		
		ChartSeriesCalculatorParameters parameters = (ChartSeriesCalculatorParameters)_calculator.getParameters();
		
		for (Map.Entry propertyEntry : runInformation.getProperties().entrySet())
		{
			// 'calculator' only selects the plug-in and is never passed on as a calculator
			// parameter.
			if (!propertyEntry.getKey().equals("calculator"))
			{
				// Properties the calculator does not use are logged and ignored rather than
				// rejected.
				if (_calculator.isParameterUsed((String)propertyEntry.getKey()))
				{
					// Removing first makes the property replace any value already held under that
					// name instead of adding a second one.
					parameters.removeParameters((String)propertyEntry.getKey());
					parameters.addParameter((String)propertyEntry.getKey(), (String)propertyEntry.getValue());
					
					LOG.info("Added parameter '" + propertyEntry.getKey() + "' with value '" + propertyEntry.getValue() + "'.");
				}
				else
				{
					LOG.warn("Property with name '" +  propertyEntry.getKey() +
							"' is not used by the calculator " + calculatorName + " and will be ignored.");
				}
			}
		}
		
		LOG.info("Successfully set the calculator parameters.");
	}

	
	@Override
	protected String getModelName()
	{
		return "GraphGenEnsembleCalculator";
	}

	
	/**
	 * Groups the input time series into ensembles by location and parameter id and applies the calculator to each ensemble.
	 * @see HEFSModelAdapter#executeModel(nl.wldelft.util.timeseries.TimeSeriesArrays)
	 */
	@Override
	protected TimeSeriesArrays executeModel(TimeSeriesArrays inputTS) throws Exception
	{
		List<TimeSeriesArray> results = new ArrayList<TimeSeriesArray>();
		
		sortTimeSeries(inputTS);
		
		for(String locationId : _locationToParameterToEnsembleMap.keySet())
		{
			HashMap<String, TimeSeriesEnsemble> parameterToEnsembleMap = _locationToParameterToEnsembleMap.get(locationId);
			for(String parameterId : parameterToEnsembleMap.keySet())
			{
				LOG.info("Processing ensemble with location id " + locationId + " and parameter id " + parameterId + ".");
				TimeSeriesEnsemble ensemble = parameterToEnsembleMap.get(parameterId);
				if (ensemble.isEmpty())
				{
					// Ensembles are created only while adding a member, so an empty one means the
					// grouping logic is broken.
					throw new Exception("INTERNAL ERROR: for " + locationId + " (" + parameterId + "), an ensemble was built but is empty.");
				}
				
				// The result is cast to TimeSeriesArraysXYChartDataSource, so a calculator
				// returning any other source type fails here with ClassCastException.
				TimeSeriesArraysXYChartDataSource source = (TimeSeriesArraysXYChartDataSource)_calculator.calculate(ensemble, null);
				translateTimeSeriesParameterId(parameterId, source.getTimeSeries());
				
				results.addAll(TimeSeriesArraysTools.convertTimeSeriesArraysToList(source.getTimeSeries()));
			}
		}
		
		LOG.info("Done applying the Graphics Generator calculations.");
		LOG.info("NOTE that the output time series will have the same parameterId as the input time series, but with a qualifier id specifying the computations performed.");
		LOG.info("Be sure to map that information to an appropriate parameterId during import!");
		
		return TimeSeriesArraysTools.convertListOfTimeSeriesToTimeSeriesArrays(results);
	}
}
