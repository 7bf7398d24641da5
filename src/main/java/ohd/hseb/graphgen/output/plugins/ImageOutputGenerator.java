/*
 * Renders an already built chart to an image file or an on-screen preview, both at the same pixel
 * size. The output file name is required; width and height are optional and fall back to 800 by
 * 600. generateOutput and getOutputSummaryPanel both reject a null chart first and then read the
 * two sizes through retrieveSize. Only then does generateOutput resolve the file name and write
 * the file.
 */
package ohd.hseb.graphgen.output.plugins;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.output.DefaultOutputGenerator;
import ohd.hseb.graphgen.output.OutputGeneratorException;
import ohd.hseb.graphgen.output.OutputGeneratorParameters;
import ohd.hseb.graphgen.output.gui.GeneralFileOutputGeneratorPanel;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.tools.FileTools;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * Writes the product's chart to an image file: JPEG if the file name ends with .jpg or .jpeg,
 * otherwise PNG. The optional parameters width and height give the size in pixels (default 800 by
 * 600).
 */
public class ImageOutputGenerator extends DefaultOutputGenerator
{
	public static final String WIDTH_PARAMETER_NAME = "width";

	public static final String HEIGHT_PARAMETER_NAME = "height";

	public static final int DEFAULT_WIDTH = 800;

	public static final int DEFAULT_HEIGHT = 600;

	/**
	 * Only the file name is required; width and height are optional, and are listed as used
	 * parameters in getUsedParameters.
	 */
	public static final String[] REQUIRED_PARAMETERS = {OutputGeneratorParameters.OUTPUT_FILE_NAME_PARAMETER_NAME};

	public ImageOutputGenerator()
	{
		super();
		setRequiredParameters(REQUIRED_PARAMETERS);
	}

	@Override
	public String[] getUsedParameters()
	{
		return new String[] {OutputGeneratorParameters.OUTPUT_FILE_NAME_PARAMETER_NAME, WIDTH_PARAMETER_NAME, HEIGHT_PARAMETER_NAME};
	}

	/**
	 * Reads a positive size parameter after replacing arguments; the default if it is absent.
	 */
	private int retrieveSize(String parameterName, int defaultValue) throws OutputGeneratorException
	{
		GenericParameter parameter = getParameters().getParameterWithName(parameterName);
		// The blank check runs on the raw value, before arguments are replaced. A value that
		// becomes empty only after replacement is therefore not defaulted: it fails to parse and
		// raises the error below.
		if (parameter == null || parameter.getValue() == null || parameter.getValue().trim().length() == 0)
		{
			return defaultValue;
		}
		// Arguments are replaced before trimming and parsing, so " 1024 " gives 1024.
		String value = getArgumentsProcessor().replaceArgumentsInString(parameter.getValue()).trim();
		try
		{
			int size = Integer.parseInt(value);
			if (size <= 0)
			{
				// Zero and negative numbers are sent to the same catch as non-numbers, so "-5" for
				// width gives "Parameter width, '-5', is not a positive integer."
				throw new NumberFormatException("not positive");
			}
			return size;
		}
		catch (NumberFormatException e)
		{
			throw new OutputGeneratorException("Parameter " + parameterName + ", '" + value + "', is not a positive integer.");
		}
	}

	@Override
	public File generateOutput(ProductTemplateParameters parameters,
							   List<XYChartDataSource> dataSources,
							   List<TimeSeriesArrays> selectedTimeSeriesForEachSource,
							   List<ChartSeriesParameters> parametersYieldingDataSources,
							   GraphicsGeneratorEngine engine,
							   JFreeChart chart) throws OutputGeneratorException
	{
		if (chart == null)
		{
			throw new OutputGeneratorException("No chart was built.  Cannot generate image.");
		}
		// Both sizes are validated before the file name is resolved or any directory is created,
		// so a bad size leaves the disk untouched.
		int width = retrieveSize(WIDTH_PARAMETER_NAME, DEFAULT_WIDTH);
		int height = retrieveSize(HEIGHT_PARAMETER_NAME, DEFAULT_HEIGHT);

		String fileName = getParameters().getParameterWithName(OutputGeneratorParameters.OUTPUT_FILE_NAME_PARAMETER_NAME).getValue();
		fileName = getArgumentsProcessor().replaceArgumentsInString(fileName);
		File outputFile = new File(prependBaseOutputDirectoryToFileName(fileName));
		try
		{
			FileTools.ensureParentDirectoryExists(outputFile);
			// Only the last path element is checked, ignoring case: "Chart.JPG" and "a.jpeg"
			// become JPEG, while "a.gif" or a name with no extension becomes PNG under the name as
			// given.
			String lowerName = outputFile.getName().toLowerCase();
			if (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg"))
			{
				ChartUtilities.saveChartAsJPEG(outputFile, chart, width, height);
			}
			else
			{
				ChartUtilities.saveChartAsPNG(outputFile, chart, width, height);
			}
		}
		catch (Exception e)
		{
			// Every failure, including directory creation, becomes an OutputGeneratorException.
			// Only the cause's message text is carried over, not the exception itself.
			throw new OutputGeneratorException("Unable to generate image file " + outputFile.getAbsolutePath() + ": " + e.getMessage());
		}
		return outputFile;
	}

	@Override
	public JPanel getOutputSummaryPanel(ProductTemplateParameters parameters,
										List<XYChartDataSource> dataSources,
										List<TimeSeriesArrays> selectedTimeSeriesForEachSource,
										List<ChartSeriesParameters> parametersYieldingDataSources,
										GraphicsGeneratorEngine engine,
										JFreeChart chart) throws OutputGeneratorException
	{
		if (chart == null)
		{
			throw new OutputGeneratorException("No chart was built.  Cannot display image.");
		}
		int width = retrieveSize(WIDTH_PARAMETER_NAME, DEFAULT_WIDTH);
		int height = retrieveSize(HEIGHT_PARAMETER_NAME, DEFAULT_HEIGHT);
		// The preview is drawn in memory at the configured size and never written to disk. The
		// scroll pane lets an image larger than the window be viewed.
		JLabel imageLabel = new JLabel(new ImageIcon(chart.createBufferedImage(width, height)));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(imageLabel), BorderLayout.CENTER);
		return panel;
	}

	@Override
	public GraphicsGeneratorPlugInPanel buildPlugInPanel()
	{
		// The panel receives the name of the output file parameter together with the whole
		// parameter list.
		return new GeneralFileOutputGeneratorPanel(getArgumentsProcessor(), OutputGeneratorParameters.OUTPUT_FILE_NAME_PARAMETER_NAME, getParameters());
	}

	@Override
	public String getDescriptiveName()
	{
		return "Image";
	}
}
