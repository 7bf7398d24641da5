/*
 * Distributions implementing this fit their parameters to a DataSet; DistributionType collects
 * them into its data-fitting sets.
 */
package ohd.hseb.hefs.utils.dist;

import ohd.hseb.util.data.DataSet;

public interface DataFittingDistribution
{
	public boolean fitToData(DataSet data);
	public boolean fitToData(DataSet data, double[] boundaryArray);
}
