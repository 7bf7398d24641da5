package ohd.hseb.graphgen.chartseries.gui;

/**
 * Told by the {@link CalculatorListPanel} what the user did to the list of chart series
 * calculations. Indices are positions in the product's list of chart series parameters.
 */
public interface CalculatorListPanelListener
{
	/**
	 * @param newSelectedParametersIndex the selected row, -1 if none.
	 */
	public void reactToCalculatorSelection( int newSelectedParametersIndex );

	/**
	 * The listener must remove the chart series at the index.
	 */
	public void removeCalculator( int parametersIndexToBeRemoved );

	/**
	 * The listener must append a copy of the chart series at the index.
	 */
	public void copyCalculator( int parametersIndexToBeCopied );

	/**
	 * The listener must append a new, empty chart series.
	 */
	public void addNewCalculator();

	/**
	 * The listener must move the chart series at selectedParametersIndex to newIndex.
	 */
	public void moveCalculator( int selectedParametersIndex, int newIndex );
}
