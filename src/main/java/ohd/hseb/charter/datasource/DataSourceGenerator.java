package ohd.hseb.charter.datasource;

import ohd.hseb.charter.parameters.DataSourceDrawingParameters;

/**
 * Something that generates XY chart data sources (a chart series calculator, for example) and can
 * describe the data it generated as text.
 */
public interface DataSourceGenerator
{
	/**
	 * @return a text table of the data of the source, labelled as given by the drawing
	 *         parameters.
	 */
	public StringBuffer generateOutputString(XYChartDataSource calculatedSource, DataSourceDrawingParameters drawingParms);
}
