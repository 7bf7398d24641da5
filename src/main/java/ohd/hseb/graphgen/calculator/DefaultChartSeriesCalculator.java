package ohd.hseb.graphgen.calculator;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import ohd.hseb.charter.datasource.DataSourceGenerator;
import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.tools.NumberTools;
import ohd.hseb.util.misc.HCalendar;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Base calculator that holds the parameters and the names of the required and used parameters. It
 * also writes a calculated source as a fixed-width text table.
 */
public abstract class DefaultChartSeriesCalculator implements ChartSeriesCalculator, DataSourceGenerator
{

    private ChartSeriesCalculatorParameters _calculatorParameters;

    /**
     * The parameters that are required for this plot. See
     * "initializeRequiredAndUsedParameters" for information on verifying the
     * parameters.
     */
    private String[] _requiredParameters;

    /**
     * The parameters that are used by this plot. See
     * "initializeRequiredAndUsedParameters" for information on verifying the
     * parameters.
     */
    private String[] _usedParameters;

    /**
     * The local instance of arguments processor
     */
    private GraphGenArgumentsProcessor _argumentsProcessor;

    /**
     * Constructor, which initializes the parameters, the required and used
     * parameter arrays, and the arguments processor.
     */
    public DefaultChartSeriesCalculator()
    {
        _calculatorParameters = new ChartSeriesCalculatorParameters();

        // Empty until a subclass sets them. With empty arrays nothing counts as required or used.
        _requiredParameters = new String[0];
        _usedParameters = new String[0];

        _argumentsProcessor = null;
    }

    /**
     * @param requiredParameters the _requiredParameters to set
     */
    public void setRequiredParameters( String[] requiredParameters )
    {
        _requiredParameters = requiredParameters;
    }

    /**
     * @param usedParameters the _usedParameters to set
     */
    public void setUsedParameters( String[] usedParameters )
    {
        _usedParameters = usedParameters;
    }

    /**
     * @return the arguments processor
     */
    public GraphGenArgumentsProcessor getArgumentsProcessor()
    {
        return _argumentsProcessor;
    }

    public void setArgumentsProcessor( ArgumentsProcessor argumentsProcessor )
    {
        // Throws ClassCastException unless the processor is a GraphGenArgumentsProcessor.
        _argumentsProcessor = (GraphGenArgumentsProcessor)argumentsProcessor;

    }

    /**
     * Returns the parameters
     * 
     * @return the parameters
     */
    public ChartSeriesCalculatorParameters getParameters()
    {
        return _calculatorParameters;
    }

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.calculator.ChartSeriesCalculator#setParameters(ohd.hseb.graphgen.calculator.ChartSeriesCalculatorParameters)
     */
    public void setParameters( ChartSeriesCalculatorParameters parameters )
    {
        _calculatorParameters = parameters;
    }

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.calculator.ChartSeriesCalculator#checkParametersForValidity()
     */
    public void checkParametersForValidity() throws ChartSeriesCalculatorException
    {
        try
        {
            // Any failure is rethrown as ChartSeriesCalculatorException, keeping only the message.
            _calculatorParameters.checkForExistenceOfParameters(_requiredParameters);
        }
        catch( Exception e )
        {
            // if the parameters don't exist or are invalid, change the type of
            // exception and throw it so the calling method can track that as
            // an invalid parameter.
            throw new ChartSeriesCalculatorException("Parameters are invalid: " + e.getMessage());
        }
    }

    /**
     * Removes all parameters from the objects parameterList except those that
     * are used by the extending class.
     */
    public void clearAllButUsedParameters()
    {
        getParameters().clearParametersExceptForThese(_usedParameters);
    }

    /**
     * This ensures that all of the required parameters are in the
     * ChartSeriesCalculatorParameters.
     * 
     * Requires the required parameters to be initialized, which the
     * initializeRequiredAndUsedParameters method does.
     */
    public void ensureRequiredParametersArePresent()
    {

        for( int i = 0; i < _requiredParameters.length; i++ )
        {
            getParameters().ensureTheseParametersExist(_requiredParameters);
        }
    }

    /**
     * Returns whether this parameter is used by the calculator.
     * 
     * @param parameterName
     */
    public boolean isParameterUsed( String parameterName )
    {
        // Exact String match. A null array yields false.
        return ArrayUtils.contains(_usedParameters, parameterName);

    }

    /**
     * Returns whether this parameter is required by the calculator.
     * 
     * @param parameterName
     */
    public boolean isParameterRequired( String parameterName )
    {
        return ArrayUtils.contains(_requiredParameters, parameterName);

    }

    /**
     * This should return a new ChartSeriesCalculatorParameters object, set up
     * to have these specific parameters
     */
    public ChartSeriesCalculatorParameters returnInitializedInstanceOfParameters()
    {
        ChartSeriesCalculatorParameters newCalculatorParameters = new ChartSeriesCalculatorParameters();

        return newCalculatorParameters;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ohd.hseb.charter.datasource.DataSourceGenerator#generateOutputString(ohd.hseb.charter
     * .datasource.XYChartDataSource, ohd.hseb.charter.parameters.DataSourceDrawingParameters)
     */

    public StringBuffer generateOutputString( XYChartDataSource calculatedSource,
            DataSourceDrawingParameters drawingParms )
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Computed (Range) Data Description: " + drawingParms.getDefaultRangeAxisTitle());
        buffer.append("\n");
        buffer.append("Domain Data Description: " + drawingParms.getDefaultDomainAxisTitle());
        buffer.append("\n");
        buffer.append("\n");
        buffer.append("DATA:");
        buffer.append("\n");
        String separatorLine = "";
        String columnHeaderLine = "";
        // Each series takes a 48-character column made of two 24-character cells, x then y. Two
        // series make 96-character header and separator lines.
        for( int i = 0; i < calculatedSource.getNumberOfSeries(); i++ )
        {
            String seriesName = drawingParms.getSeriesDrawingParametersForSeriesIndex(i).getArgumentReplacedNameInLegend();
            if( seriesName.isEmpty() )
            {
                seriesName = "Series: " + i;
            }

            // StringUtils.center pads but never truncates, so a name longer than 48 characters
            // shifts the columns after it.
            buffer.append(StringUtils.center(
                    "Series: " + drawingParms.getSeriesDrawingParametersForSeriesIndex(i).getArgumentReplacedNameInLegend(), 48));

            columnHeaderLine += StringUtils.center(drawingParms.getDefaultDomainAxisTitle(), 24);
            columnHeaderLine += StringUtils.center(drawingParms.getDefaultRangeAxisTitle(), 24);

            // 48 characters per series, matching the two 24-wide cells.
            separatorLine += "+----------------------++----------------------+";
        }
        buffer.append("\n");
        buffer.append(columnHeaderLine);
        buffer.append("\n");
        buffer.append(separatorLine);
        buffer.append("\n");

        // Compute the maximum number of items
        int seriesMaxLength = Integer.MIN_VALUE;
        for( int i = 0; i < calculatedSource.getNumberOfSeries(); i++ )
        {
            if( calculatedSource.getXYDataSet().getItemCount(i) > seriesMaxLength )
            {
                seriesMaxLength = calculatedSource.getXYDataSet().getItemCount(i);
            }
        }
        DecimalFormat nf = new DecimalFormat();
        // At most four fraction digits, e.g. 1.234567 becomes 1.2346.
        nf.setMaximumFractionDigits(4);
        // Date cells are built from a GMT calendar, not the default time zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        // Print out all series around this index value
        for( int valueIndex = 0; valueIndex < seriesMaxLength; valueIndex++ )
        {

            for( int seriesIndex = 0; seriesIndex < calculatedSource.getNumberOfSeries(); seriesIndex++ )
            {

                // A series shorter than the longest one is padded with two blank 24-wide cells so
                // later series stay aligned.
                if( valueIndex >= calculatedSource.getXYDataSet().getItemCount(seriesIndex) )
                {
                    buffer.append(StringUtils.center("", 24));
                    buffer.append(StringUtils.center("", 24));
                    continue;
                }

                // true selects the x (domain) value and false the y (range) value.
                Object xValue = calculatedSource.getSeriesValue(seriesIndex, valueIndex, true);
                Object yValue = calculatedSource.getSeriesValue(seriesIndex, valueIndex, false);
                String dateStr = "";

                if( xValue instanceof Date )
                {
                    cal.setTime(((Date)xValue));
                    String s = HEFSDateTools.getXmlDateFormat();
                    s += " hh TZC";
                    dateStr = HCalendar.buildDateStr(cal, s);
                    buffer.append(StringUtils.center((dateStr + ""), 24));
                }
                else
                {
                    // Any x value that is not a Date is cast to Number and throws
                    // ClassCastException if it is neither.
                    dateStr = NumberTools.formatNumber(nf,(Number)xValue);
                     
                    buffer.append(StringUtils.center((dateStr + ""), 24));
                }

                // format y-axis number
                String valueStr = NumberTools.formatNumber(nf,(Number)yValue);
                buffer.append(StringUtils.center(valueStr + "", 24));
            }// next set of series

            // next row of output
            buffer.append("\n");
        }

        buffer.append(separatorLine);
        buffer.append("\n");

        return buffer;
    }

}
