package ohd.hseb.charter;

import ohd.hseb.charter.parameters.ChartParametersException;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;

/**
 * A set of chart appearance parameters. Each field may be unset (null), which lets a set act as an
 * override of another set: {@link #copyOverriddenParameters(ChartParameters)} copies only the set
 * fields across.
 */
public interface ChartParameters extends GeneralPlugInParameters
{
	/**
	 * Applies the parameters to the given chart object (a JFreeChart, a plot, an axis helper ...,
	 * depending on the parameters).
	 */
	public void applyParametersToChart(Object objectAppliedTo) throws ChartParametersException;

	/**
	 * Sets every field to unset.
	 */
	public void clearParameters();

	/**
	 * Copies every set (non-null) field of override into this.
	 */
	public void copyOverriddenParameters(ChartParameters override);

	/**
	 * @throws ChartParametersException if a field needed to draw is unset.
	 */
	public void haveAllParametersBeenSet() throws ChartParametersException;

	/**
	 * Sets every field to its default value.
	 */
	public void setupDefaultParameters();

	public void setArguments(ArgumentsProcessor arguments);

	public ArgumentsProcessor getArguments();
}
