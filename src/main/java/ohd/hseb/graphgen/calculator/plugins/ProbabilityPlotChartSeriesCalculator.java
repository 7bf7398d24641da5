/*
 * Builds a probability plot for a single computation date from the aggregated ensemble series.
 * calculate resolves the date, runs a QuantilesFunction restricted to that time, and keeps the
 * resulting CDF data set and fitted distribution in fields. It returns a scatter series of values
 * against probabilities and, unless the empirical identifier is selected, a fitted-line series
 * inserted ahead of it. generateOutputString reads and re-sorts those stored fields, so it must
 * follow a calculate call on the same instance.
 */
package ohd.hseb.graphgen.calculator.plugins;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.datasource.instances.NumericalXYChartDataSource;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorException;
import ohd.hseb.graphgen.calculator.DefaultProbabilityBasedChartSeriesCalculator;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.dist.types.ContinuousDist;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.tools.NumberTools;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.util.data.DataSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Transforms the current data into a probability
 * plot, in which the x-axis represents probability.
 * 
 */
public class ProbabilityPlotChartSeriesCalculator
     extends DefaultProbabilityBasedChartSeriesCalculator
{
   private static final Logger LOG=Logger.getLogger(ProbabilityPlotChartSeriesCalculator.class);

   public static final String DATE_PARAMETER="computationDate";
   /**
    * Only the date is required; ensureRequiredParametersArePresent can supply it with its default.
    */
   public static final String[] REQUIRED_PARAMETERS={DATE_PARAMETER};
   /**
    * Parameter names this calculator registers as used, through
    * initializeRequiredAndUsedParameters.
    */
   public static final String[] USED_PARAMETERS={DATE_PARAMETER,
                                                 "distribution",
                                                 "exceedance",
                                                 "memberWeight",
                                                 "memberWeightStart",
                                                 "memberWeightEnd"};

   /**
    * Set by calculate and read by generateOutputString. Column 0 holds values, column 1
    * non-exceedance probabilities, and columns 2 and 3 are printed as member index and member
    * weight. It stays null until calculate reaches the CDF step.
    */
   private DataSet _cdfDataSetUsedInCalculation=null;
   /**
    * Obtained from the quantiles function for the computation date. It gives the inverse CDF for
    * the fitted line and the CDF or exceedance values for the text output. An empty-sample run
    * returns before this is assigned, so an earlier value may remain.
    */
   private ContinuousDist _fitDistribution=null;

   public ProbabilityPlotChartSeriesCalculator()
   {
      super();

      // Registers the parameter names at construction, so the parameter lists are set before any
      // calculation.
      initializeRequiredAndUsedParameters();
   }

   /**
    * Reads the "computationDate" parameter, falling back to "tsStartTime" when it is absent.
    * HEFSDateTools then turns that string into a time using the system time from the arguments
    * processor and the given series.
    */
   private Long retrieveComputationDate(TimeSeriesArray oneTimeSeries)
      throws ChartSeriesCalculatorException
   {
      String probDateStr=null;

      GenericParameter parm=getParameters().getParameterWithName(DATE_PARAMETER);
      if(parm==null)
         probDateStr="tsStartTime";
      else
         probDateStr=getParameters().getParameterWithName(DATE_PARAMETER).getValue();

      return HEFSDateTools.computeTime(GeneralTools.getSystemTime(getArgumentsProcessor()),oneTimeSeries,probDateStr);
   }

   /**
    * An empty input yields an empty source without resolving any date. Otherwise the plot covers
    * one time, and any exception inside the try is rethrown as ChartSeriesCalculatorException.
    */
   public XYChartDataSource calculate(TimeSeriesArrays aggregatedTimeSeries, TimeSeriesArrays originalTimeSeries) throws ChartSeriesCalculatorException
   {
      //check constraints on time series arrays

      if(aggregatedTimeSeries.size()<=0)
      {
         //display empty plot.
         return NumericalXYChartDataSource.createEmptySource();
      }

      // Only the first aggregated series is used to resolve the date.
      Long computationDate=retrieveComputationDate(aggregatedTimeSeries.get(0));

      try
      {
         List<double[]> xVariables=new ArrayList<double[]>();
         List<double[]> yVariables=new ArrayList<double[]>();

         //aggregate original time series based on distribution
         QuantilesFunction function=prepareQuantilesFunction(aggregatedTimeSeries);
         // Restricting the function to one time means only that time is computed before
         // computeCDFDataSet is asked for it.
         function.setOnlyTimeToCompute(computationDate);
         function.calculate(aggregatedTimeSeries.toArray());

         //retrieve dataset used in the calculation
         _cdfDataSetUsedInCalculation=function.computeCDFDataSet(computationDate.longValue());
         // A date outside the data range gives zero samples. A warning is logged and a source with
         // empty series lists is returned.
         if(_cdfDataSetUsedInCalculation.getSampleSize()==0)
         {
            //just return the empty data set
            LOG.warn("In ProbabilityPlot calculator, the computation date "+
               new Date(computationDate.longValue())+
               " yielded an empty distribution/exceedance function; "+
               "it may be outside the start/end time of the data.");
            return new NumericalXYChartDataSource(this,-1,xVariables,yVariables);
         }

         //retrieve fit distribution used in the calculator
         _fitDistribution=function.retrieveDistributionFromMapOrCreateNewOne(computationDate,_cdfDataSetUsedInCalculation);

         //plot used values as a scatter plot
         double[] distXValues=new double[_cdfDataSetUsedInCalculation.getSampleSize()];
         // The scatter series plots probability (column 1) on the domain axis and value (column 0)
         // on the range axis.
         double[] distYValues=new double[_cdfDataSetUsedInCalculation.getSampleSize()];
         for(int i=0;i<_cdfDataSetUsedInCalculation.getSampleSize();i++)
         {
            distXValues[i]=_cdfDataSetUsedInCalculation.getValue(i,1);
            distYValues[i]=_cdfDataSetUsedInCalculation.getValue(i,0);
         }
         xVariables.add(distXValues);
         yVariables.add(distYValues);

         //convert probability values to exceedance probabilities
         //if needed
         if(getExceedanceFlag())
         {
            for(int i=0;i<xVariables.get(0).length;i++)
            {
               // Converts to exceedance, for example 0.8 non-exceedance becomes 0.2.
               xVariables.get(0)[i]=1-xVariables.get(0)[i];
            }
         }

         //a fitted line is plotted only for non-empirical distributions
         if(!getDistributionIdentifier().equals(QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS[0]))
         {
            //now put in fitted line, before the scatter plot points
            distXValues=new double[_cdfDataSetUsedInCalculation.getSampleSize()];
            distYValues=new double[_cdfDataSetUsedInCalculation.getSampleSize()];

            // The line reuses the stored probabilities as x. In exceedance mode x means
            // exceedance, so the value is the inverse CDF of 1-x. For example, x=0.9 plots the
            // value with non-exceedance 0.1.
            for(int i=0;i<_cdfDataSetUsedInCalculation.getSampleSize();i++)
            {
               distXValues[i]=_cdfDataSetUsedInCalculation.getValue(i,1);
               //find the value that would produce only an exceedance
               //probabilty in the cdf and find our resulting value
               //using the inverse cdf function.
               if(getExceedanceFlag())
                  distYValues[i]=_fitDistribution.functionInverseCDF(1.0-distXValues[i]);
               else
                  distYValues[i]=_fitDistribution.functionInverseCDF(distXValues[i]);
            }
            // Inserting at index 0 makes the fitted line series 0 and shifts the scatter points to
            // series 1.
            xVariables.add(0,distXValues);
            yVariables.add(0,distYValues);
         }


         NumericalXYChartDataSource source=new NumericalXYChartDataSource(this,-1,xVariables,yVariables);
         //indicate our chart will draw 1 line, and many scatter points
         //representing an empirical function
         source.setComputedDataType(1);
         // Units come from the first series' header only.
         source.setUnitsString(aggregatedTimeSeries.get(0).getHeader().getUnit());

         DataSourceDrawingParameters drawingParameters=source.getDefaultFullySpecifiedDataSourceDrawingParameters();
         drawingParameters.setDefaultRangeAxisTitle(TimeSeriesArraysTools.buildDefaultLabelFromTimeSeriesArrays(aggregatedTimeSeries));

         // The domain title follows the exceedance flag, matching the conversion applied to the x
         // values.
         String probTypeStr="Non-Exceedance";
         if(getExceedanceFlag())
            probTypeStr="Exceedance";

         drawingParameters.setDefaultDomainAxisTitle(probTypeStr+" Probability");


         return source;
      }
      catch(Exception e)
      {
         e.printStackTrace();
         // The message keeps the original exception's class name and message; the stack trace is
         // printed first.
         throw new ChartSeriesCalculatorException(e.getClass().getCanonicalName()+
            " exception occurred while computing probability function: "+e.getMessage());
      }
   }

   public void initializeRequiredAndUsedParameters()
   {
      setRequiredParameters(REQUIRED_PARAMETERS);
      setUsedParameters(USED_PARAMETERS);
   }

   public GraphicsGeneratorPlugInPanel buildPlugInPanel()
   {
      return new ProbabilityPlotChartSeriesCalculatorPanel(getParameters(),getArgumentsProcessor());
   }

   public String getDescriptiveName()
   {
      return "Probability Plot";
   }

   /**
    * Adds the same "tsStartTime" default that retrieveComputationDate falls back to.
    */
   public void ensureRequiredParametersArePresent()
   {
      if(!getParameters().doesParameterExist(DATE_PARAMETER))
         getParameters().addParameter(DATE_PARAMETER,"tsStartTime");
   }

   /**
    * Writes a fixed-width text table with 24-character columns and one row per stored sample.
    * Member index and weight are printed once, followed by a value and probability pair for each
    * series.
    */
   public StringBuffer generateOutputString(XYChartDataSource calculatedSource,
                                            DataSourceDrawingParameters drawingParms)
   {
      StringBuffer buffer=new StringBuffer();

      buffer.append("Computed (Range) Data Description: "+drawingParms.getDefaultRangeAxisTitle());
      buffer.append("\n");
      buffer.append("Domain Data Description: "+drawingParms.getDefaultDomainAxisTitle());
      buffer.append("\n");
      buffer.append("\n");
      buffer.append("DATA:");
      buffer.append("\n");

      String separatorLine="";
      String columnHeaderLine="";

      // This 48-character blank sits above the index and weight columns, which appear only before
      // series 0.
      buffer.append(StringUtils.center("",48));
      for(int i=0;i<calculatedSource.getNumberOfSeries();i++)
      {
         // Legend names are read in reverse series order. With two series, i=0 takes the name from
         // series 1.
         String seriesName=drawingParms.
            getSeriesDrawingParametersForSeriesIndex(calculatedSource.getNumberOfSeries()-i-1).
            getArgumentReplacedNameInLegend();
         // An empty legend name falls back to a label built from the loop index.
         if(seriesName.isEmpty())
            seriesName="Series: "+i;

         buffer.append(StringUtils.center("Series: "+seriesName,48));

         if(i==0)
         {
            columnHeaderLine+=StringUtils.center("Ensemble Member Index",24);
            columnHeaderLine+=StringUtils.center("Member Weight",24);
            separatorLine+="+----------------------++----------------------+";
         }
         columnHeaderLine+=StringUtils.center(drawingParms.getDefaultRangeAxisTitle(),24);
         columnHeaderLine+=StringUtils.center(drawingParms.getDefaultDomainAxisTitle(),24);

         separatorLine+="+----------------------++----------------------+";
      }
      buffer.append("\n");
      buffer.append(columnHeaderLine);
      buffer.append("\n");
      buffer.append(separatorLine);
      buffer.append("\n");



      // Sorts the stored data set in place by column 2, the member index column. This changes row
      // order for any later reader of the field.
      _cdfDataSetUsedInCalculation.sortBy(2);

      //print out data
      //print each line (within neat columns) and for each
      //calculated data set.
      DecimalFormat nf=new DecimalFormat();
      // Exactly four decimals, so 0.5 prints as 0.5000.
      nf.setMaximumFractionDigits(4);
      nf.setMinimumFractionDigits(4);
      // The row count comes from the stored data set, which is null if calculate never reached the
      // CDF step.
      for(int valueIndex=0;valueIndex<_cdfDataSetUsedInCalculation.getSampleSize();valueIndex++)
      {
         for(int seriesIndex=0;seriesIndex<calculatedSource.getNumberOfSeries();seriesIndex++)
         {
            //pad with blanks if this series has fewer items
            if(valueIndex>=calculatedSource.getXYDataSet().getItemCount(seriesIndex))
            {
               // Series 0 needs an extra 48 blank characters to cover the index and weight columns
               // it would otherwise print.
               if(seriesIndex==0)
               {
                  buffer.append(StringUtils.center("",48));
               }
               buffer.append(StringUtils.center("",48));
            }
            else
            {
               //output data from the
               //scatter plot.
               if(seriesIndex==0)
               {
                  // The member index column is truncated to an int.
                  buffer.append(StringUtils.center(""+
                        (int)_cdfDataSetUsedInCalculation.getValue(valueIndex,2),24));
                  buffer.append(StringUtils.center(NumberTools.formatNumber(nf,
                     _cdfDataSetUsedInCalculation.getValue(valueIndex,3)),24));
               }
               
               // Each series prints the stored observed value from column 0, not that series' own
               // y value.
               buffer.append(StringUtils.center(NumberTools.formatNumber(nf,_cdfDataSetUsedInCalculation.getValue(valueIndex,0)),24));
               if(seriesIndex==0)
               {
                  // Series 0 prints the stored probability, flipped to 1-p in exceedance mode.
                  double prob=_cdfDataSetUsedInCalculation.getValue(valueIndex,1);
                  if(getExceedanceFlag())
                     buffer.append(StringUtils.center(NumberTools.formatNumber(nf,1.0-prob),24));
                  else
                     buffer.append(StringUtils.center(NumberTools.formatNumber(nf,prob),24));
               }
               //compute prob using line/fit function
               else
               {
                  // Every other series recomputes the probability from the fitted distribution at
                  // the observed value, using the exceedance function or the CDF according to the
                  // flag.
                  double value=_cdfDataSetUsedInCalculation.getValue(valueIndex,0);
                  double prob=-1;
                  if(getExceedanceFlag())
                     prob=_fitDistribution.functionExceedance(value);
                  else
                     prob=_fitDistribution.functionCDF(value);

                  buffer.append(StringUtils.center(NumberTools.formatNumber(nf,prob),24));
               }
            }
         }

         buffer.append("\n");
      }

      // The closing separator matches the header separator, so the table is framed on both sides.
      buffer.append(separatorLine);
      buffer.append("\n");

      return buffer;
   }
}
