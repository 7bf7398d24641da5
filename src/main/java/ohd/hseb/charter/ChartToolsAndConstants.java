package ohd.hseb.charter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.wldelft.util.timeseries.TimeSeriesArrays;
import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.datasource.instances.TimeSeriesArraysXYChartDataSource;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.Layer;
import org.jfree.util.ShapeUtilities;

/**
 * Constants shared by the charting classes (axis indices and types, shapes, colors) and helpers
 * that build chart engines and the panels that display them.
 */
public abstract class ChartToolsAndConstants
{
	private static final Logger LOG = Logger.getLogger(ChartToolsAndConstants.class);

	/** Axis index standing for the domain (x) axis. */
	public static final int DOMAIN_AXIS = -1;

	/** Index of the left range axis of a subplot. */
	public static final Integer LEFT_YAXIS_INDEX = 0;

	/** Index of the right range axis of a subplot. */
	public static final Integer RIGHT_YAXIS_INDEX = 1;

	/** Strings naming the range axes in XML, by range axis index. */
	public static final String[] YAXIS_XML_STRINGS = {"left", "right"};

	/** String naming the domain axis, for example in threshold parameters. */
	public static final String DOMAIN_AXIS_STRING = "domain";

	/** Axis type: the axis shows dates and times. */
	public static final int AXIS_IS_TIME = 0;

	/** Axis type: the axis shows numbers. */
	public static final int AXIS_IS_NUMERICAL = 1;

	/** Axis type: the axis shows the values of the other range axis of its subplot translated. */
	public static final int AXIS_IS_TRANSLATED = 2;

	/** The axis type strings, by axis type. */
	public static final String[] AXIS_CHOICES = {"time", "numerical", "translated", "probability"};

	/** The units string of data sources holding probabilities. */
	public static final String DATA_SOURCE_RANGE_AXIS_UNITS_PROBABILITY = "probability";

	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	/** Shape name for series drawn without shapes. */
	public static final String NO_SHAPE = "None";

	/** Names of the shapes a series can be drawn with. */
	public static final String[] SHAPE_NAMES = {"Square", "Circle", "Up Triangle", "Down Triangle", "Left Triangle",
		"Right Triangle", "Diamond", "Cross", "X", "Horizontal Rectangle", "Vertical Rectangle"};

	/** Size used by {@link #getShape(String)}. */
	public static final double DEFAULT_SHAPE_SIZE = 6.0;

	/**
	 * @return the index of the axis named by the string ({@link #DOMAIN_AXIS} for
	 *         {@link #DOMAIN_AXIS_STRING}, the range axis index for a {@link #YAXIS_XML_STRINGS}
	 *         entry), ignoring case; null if the string names no axis.
	 */
	public static Integer determineAxisIndexFromString(String axisString)
	{
		if (axisString == null)
		{
			return null;
		}
		if (axisString.equalsIgnoreCase(DOMAIN_AXIS_STRING))
		{
			return DOMAIN_AXIS;
		}
		for (int i = 0; i < YAXIS_XML_STRINGS.length; i++)
		{
			if (axisString.equalsIgnoreCase(YAXIS_XML_STRINGS[i]))
			{
				return i;
			}
		}
		return null;
	}

	/**
	 * @return the axis type for the string (an {@link #AXIS_CHOICES} entry, ignoring case), or -1
	 *         if it is none.
	 */
	public static int determineAxisTypeIntFromAxisTypeString(String axisTypeString)
	{
		if (axisTypeString == null)
		{
			return -1;
		}
		for (int i = 0; i < AXIS_CHOICES.length; i++)
		{
			if (AXIS_CHOICES[i].equalsIgnoreCase(axisTypeString.trim()))
			{
				return i;
			}
		}
		return -1;
	}

	public static boolean isAxisTypeTranslated(int axisType)
	{
		return axisType == AXIS_IS_TRANSLATED;
	}

	/**
	 * @return the named shape in the default size, null if the name is no shape name.
	 */
	public static Shape getShape(String shapeName)
	{
		return getShape(shapeName, DEFAULT_SHAPE_SIZE);
	}

	/**
	 * @return the named shape, centered on the origin, of the given width, or null if the name
	 *         (ignoring case) is no shape name.
	 */
	public static Shape getShape(String shapeName, double size)
	{
		if (shapeName == null)
		{
			return null;
		}
		float s = (float) size;
		float h = s / 2f;
		if (shapeName.equalsIgnoreCase("Square"))
		{
			return new Rectangle2D.Float(-h, -h, s, s);
		}
		if (shapeName.equalsIgnoreCase("Circle"))
		{
			return new Ellipse2D.Float(-h, -h, s, s);
		}
		if (shapeName.equalsIgnoreCase("Up Triangle"))
		{
			return ShapeUtilities.createUpTriangle(h);
		}
		if (shapeName.equalsIgnoreCase("Down Triangle"))
		{
			return ShapeUtilities.createDownTriangle(h);
		}
		if (shapeName.equalsIgnoreCase("Left Triangle"))
		{
			return createTriangle(-h, h);
		}
		if (shapeName.equalsIgnoreCase("Right Triangle"))
		{
			return createTriangle(h, h);
		}
		if (shapeName.equalsIgnoreCase("Diamond"))
		{
			return ShapeUtilities.createDiamond(h);
		}
		if (shapeName.equalsIgnoreCase("Cross"))
		{
			return ShapeUtilities.createRegularCross(h, s / 8f);
		}
		if (shapeName.equalsIgnoreCase("X"))
		{
			return ShapeUtilities.createDiagonalCross(h, s / 8f);
		}
		if (shapeName.equalsIgnoreCase("Horizontal Rectangle"))
		{
			return new Rectangle2D.Float(-h, -h / 2f, s, h);
		}
		if (shapeName.equalsIgnoreCase("Vertical Rectangle"))
		{
			return new Rectangle2D.Float(-h / 2f, -h, h, s);
		}
		return null;
	}

	/**
	 * A triangle pointing left (tipX < 0) or right (tipX > 0).
	 */
	private static Shape createTriangle(float tipX, float h)
	{
		GeneralPath path = new GeneralPath();
		path.moveTo(tipX, 0f);
		path.lineTo(-tipX, -h);
		path.lineTo(-tipX, h);
		path.closePath();
		return path;
	}

	/**
	 * Removes the labels of every domain and range marker of every subplot.
	 */
	public static void clearAllMarkerLabelsInCombinedDomainXYPlot(CombinedDomainXYPlot combinedPlot)
	{
		for (Object subPlot : combinedPlot.getSubplots())
		{
			XYPlot plot = (XYPlot) subPlot;
			for (Layer layer : new Layer[]{Layer.FOREGROUND, Layer.BACKGROUND})
			{
				clearMarkerLabels(plot.getDomainMarkers(layer));
				for (int i = 0; i < plot.getDatasetCount(); i++)
				{
					clearMarkerLabels(plot.getRangeMarkers(i, layer));
				}
			}
		}
	}

	private static void clearMarkerLabels(Collection<?> markers)
	{
		if (markers == null)
		{
			return;
		}
		for (Object marker : markers)
		{
			((Marker) marker).setLabel(null);
		}
	}

	/**
	 * Builds an engine drawing the time series, each as a line, with arguments left unreplaced.
	 */
	public static ChartEngine buildChartEngineFromTimeSeriesArrays(TimeSeriesArrays timeSeries)
	{
		return buildChartEngineFromXYChartDataSource(new TimeSeriesArraysXYChartDataSource(null, 0, timeSeries));
	}

	/**
	 * Builds an engine drawing the one data source, with arguments left unreplaced.
	 */
	public static ChartEngine buildChartEngineFromXYChartDataSource(XYChartDataSource source)
	{
		List<XYChartDataSource> sources = new ArrayList<XYChartDataSource>();
		sources.add(source);
		return new ChartEngine(null, sources);
	}

	/**
	 * Builds the engine's chart and a panel displaying it; if the chart cannot be built, the panel
	 * displays why.
	 */
	public static JPanel buildChartPanelFromChartEngine(ChartEngine engine, boolean showTable)
	{
		try
		{
			return createPanelForChartAndEngine(engine.buildChart(), engine, showTable);
		}
		catch (Exception e)
		{
			LOG.error("Unable to build chart: " + e.getMessage());
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JLabel("<html>Unable to build chart:<br>" + e.getMessage() + "</html>"), BorderLayout.CENTER);
			return panel;
		}
	}

	/**
	 * @return a panel displaying the chart and, if showTable, a table of the engine's data.
	 */
	public static ChartEngineChartPanel createPanelForChartAndEngine(JFreeChart chart, ChartEngine engine, boolean showTable)
	{
		return new ChartEngineChartPanel(chart, engine, showTable);
	}
}
