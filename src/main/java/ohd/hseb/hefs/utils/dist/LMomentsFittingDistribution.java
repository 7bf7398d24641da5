/*
 * Distributions implementing this fit to L-moments given as an array or DataSet; DistributionType
 * collects them.
 */
package ohd.hseb.hefs.utils.dist;

import ohd.hseb.util.data.DataSet;

public interface LMomentsFittingDistribution
{
    public void fitToLMoments(double[] lMomentArray);
    public void fitToLMoments(DataSet lMoments);
}
