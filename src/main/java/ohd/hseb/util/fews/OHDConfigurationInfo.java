package ohd.hseb.util.fews;

/**
 * Version information of a component: version and date.
 */
public class OHDConfigurationInfo
{
	private final String _version;
	private final String _date;

	public OHDConfigurationInfo(String version, String date)
	{
		_version = version;
		_date = date;
	}

	public String getVersion()
	{
		return _version;
	}

	public String getDate()
	{
		return _date;
	}
}
