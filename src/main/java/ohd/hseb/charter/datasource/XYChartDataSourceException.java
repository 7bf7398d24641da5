package ohd.hseb.charter.datasource;

/**
 * Thrown when an XY chart data source cannot be built or read.
 */
public class XYChartDataSourceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XYChartDataSourceException(String message)
	{
		super(message);
	}
}
