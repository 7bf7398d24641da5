package ohd.hseb.graphgen.arguments;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ohd.hseb.graphgen.GraphGenSettingsController;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.GraphGenSettings;
import ohd.hseb.graphgen.utils.piservice.SegmentSettings;
import ohd.hseb.hefs.utils.arguments.PredefinedArguments;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceProvider;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.util.misc.HCalendar;

/**
 * The arguments the Graphics Generator knows without their being given:
 * <ul>
 * <li>systemTime: the system time of the PI service, or the current time without a service;</li>
 * <li>activeSegmentId: the overrideActiveSegmentId argument if given, else the service's active
 * segment;</li>
 * <li>the default arguments of the settings, those of the active segment taking precedence over
 * those for all segments.</li>
 * </ul>
 */
public class GraphGenPredefinedArguments extends PredefinedArguments
{
	public static final String ACTIVE_SEGMENT_ID_ARGUMENT = "activeSegmentId";

	public static final String OVERRIDE_ACTIVE_SEGMENT_ID_ARGUMENT = "overrideActiveSegmentId";

	private final GraphGenArgumentsProcessor _argumentsProcessor;

	/**
	 * @param argumentsProcessor the processor whose given arguments may override the active segment
	 */
	public GraphGenPredefinedArguments(GraphGenArgumentsProcessor argumentsProcessor)
	{
		_argumentsProcessor = argumentsProcessor;
	}

	/**
	 * @return the active segment: the overriding argument's value if given, else the service's
	 */
	private String determineActiveSegmentId()
	{
		if (_argumentsProcessor != null && _argumentsProcessor.getArguments() != null)
		{
			GenericParameter override = _argumentsProcessor.getArguments().getParameterWithName(OVERRIDE_ACTIVE_SEGMENT_ID_ARGUMENT);
			if (override != null && override.getValue() != null && override.getValue().length() > 0)
			{
				return override.getValue();
			}
		}
		String segmentId = GraphGenFewsPiServiceProvider.getActiveSegmentId();
		if (segmentId == null)
		{
			return FewsPiServiceProvider.ACTIVE_SEGMENT_NONE;
		}
		return segmentId;
	}

	/**
	 * @return the default arguments of the settings for all segments, overridden by those of the
	 *         active segment
	 */
	private UniqueGenericParameterList retrieveSettingsDefaultArguments()
	{
		UniqueGenericParameterList results = new UniqueGenericParameterList();
		GraphGenSettings settings = GraphGenSettingsController.getGlobalGraphGenSettings();
		if (settings == null)
		{
			return results;
		}
		SegmentSettings allSettings = settings.getSegmentSettingsList().getSegmentSettings(AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL);
		if (allSettings != null)
		{
			results.addParameters(allSettings.getDefaultArguments());
		}
		SegmentSettings segmentSettings = settings.getSegmentSettingsList().getSegmentSettings(determineActiveSegmentId());
		if (segmentSettings != null)
		{
			results.addParameters(segmentSettings.getDefaultArguments());
		}
		return results;
	}

	@Override
	public List<String> getListOfPredefinedArgumentNames()
	{
		List<String> results = new ArrayList<String>();
		results.add(GeneralTools.SYSTEM_TIME_ARGUMENT);
		results.add(ACTIVE_SEGMENT_ID_ARGUMENT);
		for (GenericParameter parameter : retrieveSettingsDefaultArguments().getParameters())
		{
			if (!results.contains(parameter.getName()))
			{
				results.add(parameter.getName());
			}
		}
		return results;
	}

	@Override
	public String getDefaultValue(String argumentName)
	{
		if (GeneralTools.SYSTEM_TIME_ARGUMENT.equals(argumentName))
		{
			Date serviceTime = null;
			if (FewsPiServiceProvider.getDefaultService() != null)
			{
				serviceTime = FewsPiServiceProvider.getSystemTime();
			}
			long millis = (serviceTime == null) ? System.currentTimeMillis() : serviceTime.getTime();
			return HCalendar.buildDateStr(HCalendar.computeCalendarFromMilliseconds(millis), HEFSDateTools.getGUIDateTimeFormat());
		}
		if (ACTIVE_SEGMENT_ID_ARGUMENT.equals(argumentName))
		{
			return determineActiveSegmentId();
		}
		GenericParameter parameter = retrieveSettingsDefaultArguments().getParameterWithName(argumentName);
		if (parameter == null)
		{
			return null;
		}
		return parameter.getValue();
	}
}
