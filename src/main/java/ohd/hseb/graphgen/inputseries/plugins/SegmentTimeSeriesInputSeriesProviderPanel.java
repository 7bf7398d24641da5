package ohd.hseb.graphgen.inputseries.plugins;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;
import ohd.hseb.graphgen.inputseries.gui.InputSeriesProviderParametersPanel;

/**
 * Panel of the segment time series provider: the segment whose time series are read, and the
 * optional time window and T0 (fixed or relative dates).
 */
public class SegmentTimeSeriesInputSeriesProviderPanel extends InputSeriesProviderParametersPanel
{
	private static final long serialVersionUID = 1L;

	private static final String[] LABELS = { "Segment Id:", "Start Time:", "End Time:", "T0:" };

	public SegmentTimeSeriesInputSeriesProviderPanel( InputSeriesProviderParameters parameters, GraphGenArgumentsProcessor argumentsProcessor )
	{
		super( parameters, argumentsProcessor, SegmentTimeSeriesInputSeriesProvider.USED_PARAMETERS, LABELS,
				SegmentTimeSeriesInputSeriesProvider.REQUIRED_PARAMETERS );
		createDisplay();
	}
}
