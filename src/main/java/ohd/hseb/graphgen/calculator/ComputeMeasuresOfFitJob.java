package ohd.hseb.graphgen.calculator;

import java.util.ArrayList;
import java.util.List;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.calculator.plugins.ProbabilityPlotChartSeriesCalculator;
import ohd.hseb.graphgen.calculator.plugins.QuantilesFunction;
import ohd.hseb.hefs.utils.dist.types.ContinuousDist;
import ohd.hseb.hefs.utils.jobs.GenericJob;
import ohd.hseb.util.data.DataSet;

/**
 * Fits each candidate distribution at a single date and records the largest CDF error of each fit.
 */
public class ComputeMeasuresOfFitJob extends GenericJob
{
	/**
	 * The time at which to compute the measures of fit.
	 */
	private final Long _computationDate;

	/**
	 * The set of realizations that are used to compute the quantile distributions.
	 */
	private final TimeSeriesArrays _aggregatedTimeSeries;

	/**
	 * The computed fit measures
	 */
	private final List<Double> _fitMeasures = new ArrayList<Double>();

	/**
	 * Creates a new job.
	 * 
	 * @param computationDate The time at which to compute the measures of fit.
	 * @param aggregatedTimeSeries The aggregated-time series that are used for computing the probability measures.
	 */
	public ComputeMeasuresOfFitJob(final Long computationDate, final TimeSeriesArrays aggregatedTimeSeries)
	{
		_computationDate = computationDate;
		_aggregatedTimeSeries = aggregatedTimeSeries;
	}

	/**
	 * Returns the computation date.
	 * 
	 * @return The computation date.
	 */
	public Long getComputationDate()
	{
		return _computationDate;
	}

	/**
	 * Returns the measure of fit computed for the distribution at the given index.
	 * 
	 * @return The measure of fit.
	 */
	public Double getMeasureOfFit(final int distributionIndex)
	{
		// The index follows QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS. After a failed run
		// the list may be short, and a missing index throws IndexOutOfBoundsException.
		return _fitMeasures.get(distributionIndex);
	}

	/**
	 * Computes the measures of fit at the computation date.
	 */
	@Override
	public void run()
	{
		try
		{
			final ProbabilityPlotChartSeriesCalculator calc = new ProbabilityPlotChartSeriesCalculator();
			final QuantilesFunction function = calc.prepareQuantilesFunction(_aggregatedTimeSeries);
			// Limits the quantile computation to the one requested time.
			function.setOnlyTimeToCompute(_computationDate);

			function.calculate(_aggregatedTimeSeries.toArray());

			// Measures of fit are defined on the cumulative-distribution-function data set. So we need to compute the
			// empirical data-set first.
			final DataSet cdfDataSet = function.computeCDFDataSet(_computationDate.longValue());

			for (int i = 0; i < QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS.length; i++)
			{
				// Identifier 0 is not fitted. It gets -1.0 so that list positions stay aligned
				// with the identifier array.
				if (i == 0)
				{
					_fitMeasures.add(-1.0D);
				}
				else
				{
					function.setDistributionIdentifier(QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS[i]);
					final ContinuousDist dist = function.fitDistribution(cdfDataSet);
					final double error = cdfDataSet.maximumError(0, 1, dist);
					_fitMeasures.add(error);
				}
			}

			endTask();
		}
		catch (final Exception e)
		{
			// Measures added before the failure remain in the list.
			fireProcessJobFailure(e, false);
		}
	}
}
