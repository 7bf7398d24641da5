package ohd.hseb.charter.plotter;

/**
 * Thrown when a plotter cannot be loaded or cannot draw its data source.
 */
public class XYChartPlotterException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XYChartPlotterException(String message)
	{
		super(message);
	}
}
