package ohd.hseb.graphgen.inputseries.plugins;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;
import ohd.hseb.graphgen.inputseries.gui.InputSeriesProviderParametersPanel;

/**
 * Panel of the configured query provider: the client and query ids of the PI service query, the
 * location, the time window and T0 (fixed or relative dates, such as "T0 + 10 days"), and the
 * optional parameter id, ensemble id and member index.
 */
public class ConfiguredQueryInputSeriesProviderPanel extends InputSeriesProviderParametersPanel
{
	private static final long serialVersionUID = 1L;

	private static final String[] LABELS = { "Client Id:", "Query Id:", "Start Time:", "End Time:", "T0:",
			"Parameter Id:", "Location Id:", "Ensemble Id:", "Member Index:" };

	public ConfiguredQueryInputSeriesProviderPanel( InputSeriesProviderParameters parameters, GraphGenArgumentsProcessor argumentsProcessor )
	{
		super( parameters, argumentsProcessor, ConfiguredQueryInputSeriesProvider.USED_PARAMETERS, LABELS,
				ConfiguredQueryInputSeriesProvider.REQUIRED_PARAMETERS );
		createDisplay();
	}
}
