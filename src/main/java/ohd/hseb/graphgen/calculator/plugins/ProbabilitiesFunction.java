package ohd.hseb.graphgen.calculator.plugins;

import ohd.hseb.graphgen.calculator.CalculatorHelper;
import ohd.hseb.hefs.utils.dist.types.ContinuousDist;
import ohd.hseb.util.data.DataSet;

/**
 * Implementation of QuantilesFunction which computes
 * the probability of a given value.
 * 
 */
public class ProbabilitiesFunction
   extends QuantilesFunction
{
   protected double _value;

   public ProbabilitiesFunction()
   {

   }

   public void setValue(double value)
   {
      _value=value;
   }

   /**
    * Writes one probability per output time. An empty sample gives NaN, and exceedance gives 1
    * minus the CDF, so a CDF of 0.8 stores 0.2.
    */
   public void calculate()
      throws Exception
   {
      CalculatorHelper.adjustOutputTimeSeriesForPeriod(getInput(),getOutput());

      float probValue=0;

      for(int j=0;j<getOutput().size();j++)
      {
         long time=getOutput().getTime(j);

         DataSet cdfDataSet=retrieveDataSetFromMapOrCreateNewOne(time,getInput());
         // In setup-only mode this returns after the first time's data set is built, before any
         // distribution is fitted or any output is written.
         if(_setupCDFFunctionOnly)
         {
            return;
         }
         ContinuousDist dist=retrieveDistributionFromMapOrCreateNewOne(time,cdfDataSet);
         if(cdfDataSet.getSampleSize()==0)
            probValue=Float.NaN;
         else
         {
            if(_exceedanceFlag)
            {
               probValue=1-(float)(dist.functionCDF(_value));
            }
            else
            {
               probValue=(float)(dist.functionCDF(_value));
            }
         }

         getOutput().setValue(j,probValue);
      }
   }

}
