package ohd.hseb.util.fews;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ohd.hseb.util.Logger;

/**
 * Base of the parameters a model reads from a FEWS parameters file: the groups keyed by group id,
 * the file version and a logger. Subclasses move values between the groups and their own fields.
 */
public abstract class Parameters
{
	protected final Map<String, GroupOfParameters> _groupParametersMap = new LinkedHashMap<String, GroupOfParameters>();

	protected Logger _logger;

	private String _version;

	public void setLogger(Logger logger)
	{
		_logger = logger;
	}

	public Logger getLogger()
	{
		return _logger;
	}

	public String getVersion()
	{
		return _version;
	}

	public void setVersion(String version)
	{
		_version = version;
	}

	/**
	 * Fills the subclass's values from the groups.
	 */
	protected abstract void extractValuesFromMap() throws Exception;

	/**
	 * Puts the subclass's values into the groups.
	 */
	protected abstract void setValuesToMap() throws Exception;

	/**
	 * @return the groups.
	 */
	public abstract List<GroupOfParameters> getParamsList();

	/**
	 * Stores the groups read from a parameters file.
	 */
	public abstract void setParametersFromList(List<GroupOfParameters> paramsList) throws Exception;

	public abstract int getNumberOfValidPeriods();

	public abstract void setNumberOfValidPeriods(int validPeriodNumber);
}
