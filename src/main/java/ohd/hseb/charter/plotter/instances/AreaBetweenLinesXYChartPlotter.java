package ohd.hseb.charter.plotter.instances;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.datasource.instances.TimeSeriesArraysXYDataSet;
import ohd.hseb.charter.jfreechartoverride.GraphGenXYDifferenceRenderer;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;
import ohd.hseb.charter.plotter.XYChartPlotter;
import ohd.hseb.charter.plotter.XYChartPlotterException;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

/**
 * This XYChartPlotter draws separate series cast as lines, 
 * but clearly draws the filled area of the plot (set with setShapeFilled).
 * <p>
 * The basic technique used here is to make an XYDataSet from a single
 * input XYDataSet with n series, which will contain series [ i , i + 1 ]
 * from the original.  This will be done for i from 0 to n - 2.
 */
public class AreaBetweenLinesXYChartPlotter implements XYChartPlotter
{
	
	/**
	 * Builds a dataset holding only the two given series of the root dataset.
	 * 
	 * @throws XYChartPlotterException if the root dataset does not hold time series
	 */
	private XYDataset constructNewXYDataSet ( final XYDataset rootSet, final int series1, final int series2 ) throws XYChartPlotterException
	{
		// do an extreme, but acceptable case...
		// if this dataset is a TimeSeriesArraysXYDataSet, trim all points from the
		// base class TimeSeries to only match these two series.
		// Otherwise, you may as well just plotted the series as a line with a filled
		// area underneath.
		
		if ( rootSet instanceof TimeSeriesArraysXYDataSet )
		{
			
			final TimeSeriesArraysXYDataSet base = ( TimeSeriesArraysXYDataSet ) rootSet;
			// Order matters: series1 becomes series 0 and series2 becomes series 1 of the pair
			// that the difference renderer fills between.
			final TimeSeriesArrays ts = new TimeSeriesArrays( base.getSeries( series1 ) );
			
			ts.add( base.getSeries( series2 ) );
			
			final List< String > seriesKeys = new ArrayList< String >( );
			seriesKeys.add( ( String ) base.getSeriesKey( series1 ) );
			seriesKeys.add( ( String ) base.getSeriesKey( series2 ) );
			
			final TimeSeriesArraysXYDataSet newSet = new TimeSeriesArraysXYDataSet( ts, base.getDomainTimeZone( ), seriesKeys );
			
			return newSet;
			
		}
		
		// Any non-time-series dataset fails here, after the line plotter has already changed the
		// plot.
		throw new XYChartPlotterException(
				"The data to plot must be time series to be plotted as AreaBetweenLines plot type, but is not." );
		
	}
	
	/* (non-Javadoc)
	 * @see ohd.hseb.charter.plotter.XYChartPlotter#applyPlotterSettings(org.jfree.chart.plot.XYPlot, int, ohd.hseb.charter.parameters.DataSourceDrawingParameters)
	 */
	@Override
	public void applyPlotterSettings ( final XYPlot plot, final int datasetIndexWithinPlot, final DataSourceDrawingParameters parameters )
	throws XYChartPlotterException
	{
		// need to get and decompose the dataset 
		final XYDataset dataset = plot.getDataset( datasetIndexWithinPlot );
		
		// Do this by using the line plotter so that the basic series are drawn as interpreted.
		final LineAndScatterXYChartPlotter linePlotter = new LineAndScatterXYChartPlotter( );
		
		// Plot the series as will be done.
		linePlotter.applyPlotterSettings( plot, datasetIndexWithinPlot, parameters );
		
		// Counted after the line plotter has run, so area datasets go after every existing index.
		// Example: 2 datasets and 4 series give indices 2, 3 and 4 for the pairs (0,1), (1,2) and
		// (2,3).
		final int datasetCount = plot.getDatasetCount( );
		
		// get a few, commonly used items.
		final int axisIndex = parameters.getYAxisIndex( );
		
		// With fewer than two series the loop does not run and only the lines are drawn.
		final int originalSeriesCount = dataset.getSeriesCount( );
		XYDataset newDataset;
		GraphGenXYDifferenceRenderer diffRenderer;
		
		// draw the area using multiple datasets,
		// one set between each of the series drawn
		for ( int i = 0; i < originalSeriesCount - 1; i++ )
		{
			
			newDataset = constructNewXYDataSet( dataset, i, i + 1 );
			
			plot.setDataset( datasetCount + i, newDataset );
			// Keeps the area on the same range axis as the lines it fills between.
			plot.mapDatasetToRangeAxis( datasetCount + i, axisIndex );
			
			diffRenderer = new GraphGenXYDifferenceRenderer( );
			
			// The fill for a pair comes from the lower-indexed series of that pair.
			if ( parameters.getSeriesDrawingParametersForSeriesIndex( i ).getShapeFilled( ) )
			{
				final Color c = parameters.getSeriesDrawingParametersForSeriesIndex( i ).getFillColor( );
				diffRenderer.setPositivePaint( c );
				diffRenderer.setNegativePaint( c );
			}
			else
			{
				// the plotter only currently works by filling in the area between these xy series.
				// this is probably what is wanted if the area is filling.
				diffRenderer.setPositivePaint( ChartToolsAndConstants.TRANSPARENT );
				diffRenderer.setNegativePaint( ChartToolsAndConstants.TRANSPARENT );
			}
			
			diffRenderer.setShapesVisible( false );
			// Hiding series 0 keeps the area out of the legend; the lines it borders already
			// appear there through the line plotter.
			diffRenderer.setSeriesVisibleInLegend( 0, Boolean.valueOf( false ) );
			
			// hide the lines of the difference series; only the area is drawn
			for ( int j = 0; j < newDataset.getSeriesCount( ); j++ )
			{
				diffRenderer.setSeriesVisible( j, Boolean.valueOf( false ) );
				diffRenderer.setSeriesStroke( j, new BasicStroke( 0 ) );
				diffRenderer.setSeriesPaint( j, Color.BLACK );
			}
			
			// set the renderer
			plot.setRenderer( datasetCount + i, diffRenderer );
		}
		
	}
	
	/* (non-Javadoc)
	 * @see ohd.hseb.charter.plotter.XYChartPlotter#specifyApplicableParameters()
	 */
	@Override
	public SeriesDrawingParameters specifyApplicableParameters ( )
	{
		final LineAndScatterXYChartPlotter linePlotter = new LineAndScatterXYChartPlotter( );
		final SeriesDrawingParameters dummyParms = linePlotter.specifyApplicableParameters( );
		
		// Filling is on by default, so an area is drawn unless a series turns it off.
		dummyParms.setShapeFilled( true );
		dummyParms.setFillColor( java.awt.Color.white );
		
		return dummyParms;
	}
	
}
