package ohd.hseb.graphgen.inputseries.plugins;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;
import ohd.hseb.graphgen.inputseries.gui.InputSeriesProviderParametersPanel;

/**
 * Panel of the select time series provider: the location, parameter and filter of the time
 * series, as selected in the data viewer, and the optional time window and T0 (fixed or relative
 * dates).
 */
public class SelectTimeSeriesInputSeriesProviderPanel extends InputSeriesProviderParametersPanel
{
	private static final long serialVersionUID = 1L;

	private static final String[] LABELS = { "Location Id:", "Parameter Id:", "Filter Id:", "Start Time:", "End Time:", "T0:" };

	public SelectTimeSeriesInputSeriesProviderPanel( InputSeriesProviderParameters parameters, GraphGenArgumentsProcessor argumentsProcessor )
	{
		super( parameters, argumentsProcessor, SelectTimeSeriesInputSeriesProvider.USED_PARAMETERS, LABELS,
				SelectTimeSeriesInputSeriesProvider.REQUIRED_PARAMETERS );
		createDisplay();
	}
}
