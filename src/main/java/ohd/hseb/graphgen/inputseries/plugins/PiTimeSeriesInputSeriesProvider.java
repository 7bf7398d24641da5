/*
 * Loads time series from a PI time-series XML file whose path comes from the timeSeriesXMLFile
 * parameter, which is both the required parameter and the only used one. acquireInputTimeSeries
 * validates and resolves the path, reads the file through TimeSeriesArraysTools and hands the
 * result to display-unit conversion.
 */
package ohd.hseb.graphgen.inputseries.plugins;

import java.io.File;
import java.io.IOException;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.inputseries.DefaultInputSeriesProvider;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderException;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

/**
 * A data provider that obtains time series from an XML file.
 * 
 * 
 */
public class PiTimeSeriesInputSeriesProvider extends
		DefaultInputSeriesProvider
{

	public static String[] REQUIRED_PARAMETERS =
	{ "timeSeriesXMLFile" };

	@Override
	public TimeSeriesArrays acquireInputTimeSeries() throws InputSeriesProviderException, InterruptedException
	{
		
		TimeSeriesArrays timeSeriesArrays;

		try
		{

			// Presence and emptiness are checked on the raw value, before trimming and argument
			// substitution.
			if (this.getParameters().getParameterWithName("timeSeriesXMLFile") == null || 
					this.getParameters().getParameterWithName("timeSeriesXMLFile").getValue() == null ||
					this.getParameters().getParameterWithName("timeSeriesXMLFile").getValue().length() == 0)
			{
				throw new InputSeriesProviderException("Pi Time Series XML file name is not specified.");
			}

			
			String fileName = this.getParameters().getParameterWithName("timeSeriesXMLFile").getValue().trim();
			// Substituting after trimming lets the path contain argument placeholders that are
			// resolved on each run.
			fileName = this.getArgumentsProcessor().replaceArgumentsInString(fileName);
			
			timeSeriesArrays = TimeSeriesArraysTools.readFromFile(new File(
					fileName));
			
			return this.convertTimeSeriesToDisplayUnitsIfDesired(timeSeriesArrays);
			
		}
		catch (IOException e)
		{
			// Read errors are rethrown carrying only the IO message. The validation exception
			// above is not an IOException, so it passes through this catch unchanged.
			throw new InputSeriesProviderException(e.getMessage());
		}

	}
	
	@Override
	public void initializeRequiredAndUsedParameters()
	{
		// These are the parameters that must be defined in order for this
		// provider to load timeseries.
		this.setRequiredParameters(PiTimeSeriesInputSeriesProvider.REQUIRED_PARAMETERS);
		this.setUsedParameters(PiTimeSeriesInputSeriesProvider.REQUIRED_PARAMETERS);

	}

	@Override
	public GraphicsGeneratorPlugInPanel buildPlugInPanel()
	{
		
		return new PiTimeSeriesInputSeriesProviderPanel(this.getParameters(), this.getArgumentsProcessor());
		
	}
	
	@Override
	public String getDescriptiveName()
	{
		
		return "PiTimeSeries XML File";
		
	}

}
