package ohd.hseb.hefs.utils.dist;

/**
 * An interface that (when implemented by a class) says that that class can take the mean and standard deviation
 * of a data set and fit a distribution to the data set.
 */
public interface MomentsFittingDistribution
{
    /**
     * Implementing this puts a type in MOMENTS_FITTING_DISTRIBUTIONS of DistributionType.
     */
    public void fitToMoments(double mean, double standardDeviation);
}
