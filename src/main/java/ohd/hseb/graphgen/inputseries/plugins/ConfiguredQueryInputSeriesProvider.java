/*
 * Fetches time series for graphics generation by running a configured query on the FEWS PI web
 * service. acquireInputTimeSeries first resets the start and end fields to sentinels. It then
 * calls determineSettingsFromParameters, which turns the plug-in parameters, after argument
 * substitution, into the fields that the query call reads, so these fields are state shared
 * between the two methods and must be filled before retrieveTimeSeries runs. Results that are null
 * or entirely missing are dropped, and service errors are logged rather than thrown, leaving the
 * caller with an empty collection. ensureRequiredParametersArePresent fills blank start and end
 * times with T0-relative defaults.
 */
package ohd.hseb.graphgen.inputseries.plugins;

import java.util.Calendar;
import java.util.Date;

import nl.wldelft.fews.system.pi.FewsPiService;
import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.inputseries.DefaultInputSeriesProvider;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderException;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

import org.apache.log4j.Logger;
import org.codehaus.xfire.XFireRuntimeException;

/**
 * An InputSeriesProvider class that uses the configured query of a FEWS pi
 * service to acquire time series.
 * 
 */
public class ConfiguredQueryInputSeriesProvider extends
		DefaultInputSeriesProvider
{

	/**
	 * Order matters here: ensureRequiredParametersArePresent reads index 3 as startTime and index
	 * 4 as endTime.
	 */
	public static String[] REQUIRED_PARAMETERS =
	{ "clientId", "queryId", "locationId", "startTime", "endTime" };
	/**
	 * determineSettingsFromParameters looks these up by index: 0 is clientId, 2 and 3 are the time
	 * window, 4 is the forecast time t0 and 8 is the member index. Reordering the array changes
	 * which value feeds which field.
	 */
	public static String[] USED_PARAMETERS =
	{ "clientId", "queryId", "startTime", "endTime", "t0", "parameterId",
			"locationId", "ensembleId", "memberIndex" };
	private static final Logger LOG = Logger
			.getLogger(ConfiguredQueryInputSeriesProvider.class);
	private String _clientId;
	private String _queryId;
	/**
	 * Each acquireInputTimeSeries call overwrites these with Long.MIN_VALUE and Long.MAX_VALUE,
	 * and those sentinels mean the time was not given.
	 */
	private long _startTime = Long.MAX_VALUE;
	private long _endTime = Long.MAX_VALUE;
	// Useful just to default the forecast time to know something.
	private long _T0 = 6L * 3600L * 1000L;
	/**
	 * Set to a one-element array only when a non-blank parameterId is given, and passed to the
	 * service exactly as held.
	 */
	private String[] _parameterIds = null;
	private String[] _locationIds = null;
	private String _ensembleId = null;
	/**
	 * -1 stands for no member index given; a non-blank memberIndex parameter replaces it.
	 */
	private int _ensembleMemberIndex = -1;

	/**
	 * Fills the query fields from the parameters in USED_PARAMETERS order and throws
	 * InputSeriesProviderException at the first blank, undefined or unparseable value. Time
	 * strings are resolved by HEFSDateTools.computeTime against the system time taken from the
	 * arguments processor, so a relative value such as T0 + 10 days becomes absolute milliseconds.
	 */
	private void determineSettingsFromParameters()
			throws InputSeriesProviderException
	{

		FewsPiService service = GraphGenFewsPiServiceProvider
				.getDefaultService();

		if (service == null)
		{

			throw new InputSeriesProviderException(
					"CHPS web-service cannot be established.  Cannot load CHPS db time series.");

		}

		Calendar systemTime = GeneralTools
				.getSystemTime(this.getArgumentsProcessor());

		GenericParameter parameter = this.getParameters().getParameterWithName(
				ConfiguredQueryInputSeriesProvider.USED_PARAMETERS[0]);

		// After substitution, an empty value or the arguments processor's undefined-argument
		// marker is rejected below.
		_clientId = this.getArgumentsProcessor().replaceArgumentsInString(
				parameter.getValue().trim());

		// GUID pattern is not checked. If the specified GUID is not valid an
		// XFireRuntimeException with be thrown if the service client id pattern
		// if not matched.

		if (_clientId.length() == 0
				|| _clientId.equals(this.getArgumentsProcessor()
						.getUndefinedArgumentValue()))
		{
			throw new InputSeriesProviderException(
					"The client id needs to be defined and not empty for a ConfiguredQuery provider.");
		}

		parameter = this.getParameters().getParameterWithName(
				ConfiguredQueryInputSeriesProvider.USED_PARAMETERS[1]);

		_queryId = this.getArgumentsProcessor().replaceArgumentsInString(
				parameter.getValue().trim());

		if (_queryId.length() == 0
				|| _queryId.equals(this.getArgumentsProcessor()
						.getUndefinedArgumentValue()))
		{
			throw new InputSeriesProviderException(
					"The query id needs to be defined and not empty for a ConfiguredQuery provider.");
		}

		parameter = this.getParameters().getParameterWithName(
				ConfiguredQueryInputSeriesProvider.USED_PARAMETERS[2]);

		// startTime is optional at this point; if it is absent, _startTime keeps the
		// Long.MIN_VALUE sentinel and the both-or-neither check in acquireInputTimeSeries decides.
		if (parameter != null)
		{
			String timeStr = this.getArgumentsProcessor().replaceArgumentsInString(parameter.getValue()).trim();
			Long millis = HEFSDateTools.computeTime(systemTime, null, timeStr);
			if (millis == null)
			{
				throw new InputSeriesProviderException("Value of parameter'"
						+ ConfiguredQueryInputSeriesProvider.USED_PARAMETERS[2]
						+ "' after replacing arguments, which is '" + timeStr
						+ "', is not a valid fixed or relative date.");
			}
			_startTime = millis;
		}

		parameter = this.getParameters().getParameterWithName(
				ConfiguredQueryInputSeriesProvider.USED_PARAMETERS[3]);

		if (parameter != null)
		{
			String timeStr = this.getArgumentsProcessor().replaceArgumentsInString(parameter.getValue()).trim();
			Long millis = HEFSDateTools.computeTime(systemTime, null, timeStr);
			if (millis == null)
			{
				throw new InputSeriesProviderException("Value of parameter '"
						+ ConfiguredQueryInputSeriesProvider.USED_PARAMETERS[3]
						+ "'after replacing arguments, which is '" + timeStr
						+ "', is not a valid fixed or relative date.");
			}

			_endTime = millis;
		}

		parameter = this.getParameters().getParameterWithName(
				ConfiguredQueryInputSeriesProvider.USED_PARAMETERS[4]);
		// Unlike the window bounds, t0 is always resolved: with no t0 parameter the literal T0 is
		// computed, so _T0 is set whenever this method returns normally.
		String timeStr = "T0";
		if (parameter != null)
		{
			timeStr = this.getArgumentsProcessor().replaceArgumentsInString(parameter.getValue()).trim();
		}
		Long millis = HEFSDateTools.computeTime(systemTime, null, timeStr);
		if (millis == null)
		{
			throw new InputSeriesProviderException("Value of parameter '"
					+ ConfiguredQueryInputSeriesProvider.USED_PARAMETERS[4]
					+ "' after replacing arguments, which is '" + timeStr
					+ "', is not a valid fixed or relative date.");
		}
		_T0 = millis;

		parameter = this.getParameters().getParameterWithName(
				ConfiguredQueryInputSeriesProvider.USED_PARAMETERS[5]);

		if (parameter != null && parameter.getValue().trim().length() > 0)
		{
			_parameterIds = new String[1];
			_parameterIds[0] = this.getArgumentsProcessor()
					.replaceArgumentsInString(parameter.getValue().trim());
		}

		parameter = this.getParameters().getParameterWithName(
				ConfiguredQueryInputSeriesProvider.USED_PARAMETERS[6]);

		// The single location is wrapped in a one-element array because the service call takes an
		// array of location ids.
		_locationIds = new String[1];
		_locationIds[0] = this.getArgumentsProcessor()
				.replaceArgumentsInString(parameter.getValue().trim());
		if (_locationIds[0].length() == 0
				|| _locationIds[0].equals(this.getArgumentsProcessor()
						.getUndefinedArgumentValue()))
		{
			throw new InputSeriesProviderException(
					"The location id needs to be defined and not empty for a ConfiguredQuery provider.");
		}

		parameter = this.getParameters().getParameterWithName(
				ConfiguredQueryInputSeriesProvider.USED_PARAMETERS[7]);

		if (parameter != null && parameter.getValue().trim().length() > 0)
		{
			_ensembleId = this.getArgumentsProcessor()
					.replaceArgumentsInString(parameter.getValue().trim());
		}

		parameter = this.getParameters().getParameterWithName(
				ConfiguredQueryInputSeriesProvider.USED_PARAMETERS[8]);

		if (parameter != null && parameter.getValue().trim().length() > 0)
		{
			try
			{
				// Parsed from the trimmed raw value without argument substitution, unlike the
				// other parameters.
				_ensembleMemberIndex = Integer.parseInt(parameter.getValue()
						.trim());
			}
			catch (NumberFormatException e)
			{
				throw new InputSeriesProviderException(
						"Specified ensemble member index, '"
								+ parameter.getValue()
								+ "', is not a number.");
			}
		}

	}

	/**
	 * Resolves the settings, runs the configured query once and returns the series, converted to
	 * display units when desired. Parameter problems throw, but a failure of the service call
	 * itself yields an empty collection instead.
	 */
	@Override
	public TimeSeriesArrays acquireInputTimeSeries()
			throws InputSeriesProviderException
	{

		TimeSeriesArrays results = null;

		FewsPiService service = GraphGenFewsPiServiceProvider
				.getDefaultService();

		if (service == null)
		{

			throw new InputSeriesProviderException(
					"CHPS web-service cannot be established.  Cannot load CHPS db time series.");

		}

		// Reset to sentinels before the parameters are read, so a value left from an earlier call
		// cannot pass for a configured one.
		_startTime = Long.MIN_VALUE;
		_endTime = Long.MAX_VALUE;

		this.determineSettingsFromParameters();

		// Example: startTime set to T0 with no endTime parameter leaves _endTime at
		// Long.MAX_VALUE, so the first clause holds and the call fails. With neither set, both
		// sentinels go to the service as the widest possible dates.
		if ((_startTime != Long.MIN_VALUE && _endTime == Long.MAX_VALUE)
				|| (_startTime == Long.MIN_VALUE && _endTime != Long.MAX_VALUE))
		{
			throw new InputSeriesProviderException(
					"If one of start or end time is specified, both must be specified.");
		}

		try
		{

			TimeSeriesArrays timeSeries = GraphGenFewsPiServiceProvider
					.retrieveTimeSeries(_clientId, _queryId, new Date(
							_startTime), new Date(_T0),
							new Date(_endTime), _parameterIds,
							_locationIds, _ensembleId,
							_ensembleMemberIndex, this
									.getParameters().getIncludeThresholds());

			// A set of series whose values are all missing is treated like no result and is only
			// logged.
			if (timeSeries != null
					&& !TimeSeriesArraysTools.areAllMissing(timeSeries))
			{
				// Copied into a new collection typed for DefaultTimeSeriesHeader and sized to the
				// retrieved count.
				results = new TimeSeriesArrays(DefaultTimeSeriesHeader.class,
						timeSeries.size());

				ConfiguredQueryInputSeriesProvider.LOG.debug("For client id "
						+ _clientId + ", query id " + _queryId
						+ " and location id " + _locationIds[0] + ", acquired "
						+ timeSeries.size()
						+ " time series via the FEWS pi-service.");

				results.addAll(timeSeries);
			}
			else if (timeSeries == null)
			{
				ConfiguredQueryInputSeriesProvider.LOG.warn("For client id "
						+ _clientId + ", query id " + _queryId
						+ " and location id " + _locationIds[0]
						+ ", and other parameters, acquired no time series via the FEWS pi-service.");
			}
			else
			{
				ConfiguredQueryInputSeriesProvider.LOG.warn("For client id "
						+ _clientId + ", query id " + _queryId
						+ " and location id " + _locationIds[0]
						+ ", and other parameters, acquired time series were all missing and will be discarded.");
			}

		}
		catch (XFireRuntimeException e)
		{
			// Invalid client, query or parameter ids surface as this runtime exception. It is
			// logged, and the method falls through to return an empty collection.
			e.printStackTrace();
			ConfiguredQueryInputSeriesProvider.LOG.warn("The client id "
					+ _clientId
					+ " or query id "
					+ _queryId
					+ " is invalid, or one of the parameters is invalid.");

		}
		catch (Exception e)
		{
			// Any other failure is likewise logged and swallowed, so callers see the same empty
			// result as for a query that matched nothing.
			e.printStackTrace();
			String message = "No time series were found for client id "
					+ _clientId + ", query id " + _queryId + " and location id "
					+ _locationIds[0] + " and other parameters.";

			// TODO: Only include this second part of the message if an IDs
			// query.
			message += ".";

			ConfiguredQueryInputSeriesProvider.LOG.warn(message);
		}

		if (results == null)
		{
			// This empty result is returned without display-unit conversion.
			return new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1);
		}

		return this.convertTimeSeriesToDisplayUnitsIfDesired(results);

	}

	@Override
	public void initializeRequiredAndUsedParameters()
	{
		this.setRequiredParameters(ConfiguredQueryInputSeriesProvider.REQUIRED_PARAMETERS);
		this.setUsedParameters(ConfiguredQueryInputSeriesProvider.USED_PARAMETERS);
	}

	@Override
	public GraphicsGeneratorPlugInPanel buildPlugInPanel()
	{

		return new ConfiguredQueryInputSeriesProviderPanel(this.getParameters(),
				this.getArgumentsProcessor());

	}

	@Override
	public String getDescriptiveName()
	{
		return "Configured Query Input Series Provider";

	}

	/**
	 * After the superclass check, a blank startTime becomes T0 and a blank endTime becomes T0 + 10
	 * days. A provider saved with blank times therefore gets a ten-day window starting at the
	 * forecast time and passes the both-or-neither check.
	 */
	@Override
	public void ensureRequiredParametersArePresent()
	{
		super.ensureRequiredParametersArePresent();

		GenericParameter param = this.getParameters().getParameterWithName(
				ConfiguredQueryInputSeriesProvider.REQUIRED_PARAMETERS[3]);
		if (param.getValue().length() == 0)
		{
			param.setValue("T0");
		}

		param = this.getParameters().getParameterWithName(
				ConfiguredQueryInputSeriesProvider.REQUIRED_PARAMETERS[4]);
		if (param.getValue().length() == 0)
		{
			param.setValue("T0 + 10 days");
		}

	}
}
