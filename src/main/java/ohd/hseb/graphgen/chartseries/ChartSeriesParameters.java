/*
 * Holds the three parts of one chart series: a list of time series selections, an ordered list of
 * aggregation steps and a single calculator. Reading from XML dispatches on each element name and
 * returns the child object that reads that element. Selections and aggregators accumulate in
 * document order, and a calculator element replaces the current calculator. Writing emits the
 * selections, then the aggregators, then the calculator. clone and copyFrom rebuild all three
 * parts from another instance.
 */
package ohd.hseb.graphgen.chartseries;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorParameters;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorParameters;
import ohd.hseb.graphgen.inputseries.TimeSeriesSelectionParameters;
import ohd.hseb.hefs.utils.plugins.DefaultPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.ListTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Defines one chart series: which of the input time series are selected, the aggregations applied
 * to them in order, and the calculator that turns the result into a chart data source. Stored as a
 * chartSeriesParameters element holding timeSeriesSelection, aggregatorParameters and one
 * calculatorParameters element. Equality compares values; the hash code stays that of the object,
 * since instances are kept as keys while they are edited.
 */
public class ChartSeriesParameters extends DefaultPlugInParameters
{
	/**
	 * Final and handed out directly by the getter, so callers edit this list in place rather than
	 * replacing it.
	 */
	private final List<TimeSeriesSelectionParameters> _tsSelectionParameters = new ArrayList<TimeSeriesSelectionParameters>();

	private final List<TimeSeriesAggregatorParameters> _aggregatorParameters = new ArrayList<TimeSeriesAggregatorParameters>();

	/**
	 * Replaced rather than mutated when reading or copying, so a reference fetched earlier no
	 * longer belongs to this object afterwards.
	 */
	private ChartSeriesCalculatorParameters _calculatorParameters = new ChartSeriesCalculatorParameters();

	/**
	 * Builds a series selecting nothing, with no aggregation and the default calculator.
	 */
	public ChartSeriesParameters()
	{
		// copyFrom overwrites this tag with the source's tag.
		setXMLTagName("chartSeriesParameters");
	}

	public List<TimeSeriesSelectionParameters> getTSSelectionParameters()
	{
		return _tsSelectionParameters;
	}

	public List<TimeSeriesAggregatorParameters> getAggregatorParameters()
	{
		return _aggregatorParameters;
	}

	/**
	 * Appends an aggregation step.
	 * @param parameters the step
	 */
	public void addAggregatorParameters(TimeSeriesAggregatorParameters parameters)
	{
		_aggregatorParameters.add(parameters);
	}

	public ChartSeriesCalculatorParameters getCalculatorParameters()
	{
		return _calculatorParameters;
	}

	@Override
	public void argumentsChanged()
	{
		// Passes the change on to every selection, every aggregator and the calculator.
		notifyArgumentsChanged(_tsSelectionParameters);
		notifyArgumentsChanged(_aggregatorParameters);
		_calculatorParameters.argumentsChanged();
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		// New instances are built on each call, partly to learn their tag names; only the one
		// whose tag matches is kept.
		TimeSeriesSelectionParameters selection = new TimeSeriesSelectionParameters();
		TimeSeriesAggregatorParameters aggregator = new TimeSeriesAggregatorParameters();
		ChartSeriesCalculatorParameters calculator = new ChartSeriesCalculatorParameters();
		// The element's own tag clears all three parts, so reading into a used instance does not
		// append to old content. It returns null instead of a child reader.
		if (elementName.equals(getXMLTagName()))
		{
			_tsSelectionParameters.clear();
			_aggregatorParameters.clear();
			_calculatorParameters = calculator;
			return null;
		}
		else if (elementName.equals(selection.getXMLTagName()))
		{
			_tsSelectionParameters.add(selection);
			return selection;
		}
		else if (elementName.equals(aggregator.getXMLTagName()))
		{
			_aggregatorParameters.add(aggregator);
			return aggregator;
		}
		else if (elementName.equals(calculator.getXMLTagName()))
		{
			// A second calculator element replaces the first. Aggregators, by contrast, are
			// appended, so their document order is the order in which they are applied.
			_calculatorParameters = calculator;
			return calculator;
		}
		// Any other tag name fails the read.
		throw new XMLReaderException("Within " + getXMLTagName() + ", invalid element tag name '" + elementName + "'.");
	}

	/**
	 * Has no text values of its own, since all content arrives through child elements.
	 */
	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		appendElements(mainElement, request, _tsSelectionParameters);
		appendElements(mainElement, request, _aggregatorParameters);
		// Exactly one calculator element is always written, after all the list elements.
		mainElement.appendChild(_calculatorParameters.writePropertyToXMLElement(request));
		return mainElement;
	}

	@Override
	public String toString()
	{
		return "ChartSeriesParameters: xmlTagName = '" + getXMLTagName() + "'; tsSelectionParameters List = {"
			+ listToString(_tsSelectionParameters) + "}; aggregatorParameters List = {"
			+ listToString(_aggregatorParameters) + "}; calculatorParameters = {" + _calculatorParameters + "}.";
	}

	@Override
	public boolean equals(Object obj)
	{
		// The XML tag name is not compared, so two instances differing only in tag are equal.
		if (!(obj instanceof ChartSeriesParameters))
		{
			return false;
		}
		ChartSeriesParameters other = (ChartSeriesParameters)obj;
		return ListTools.twoSidedListCheck(_tsSelectionParameters, other._tsSelectionParameters)
			&& ListTools.twoSidedListCheck(_aggregatorParameters, other._aggregatorParameters)
			&& _calculatorParameters.equals(other._calculatorParameters);
	}

	@Override
	public Object clone()
	{
		// Builds a fresh instance and fills it through copyFrom.
		ChartSeriesParameters results = new ChartSeriesParameters();
		results.copyFrom(this);
		return results;
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		// Throws ClassCastException if the argument is not a ChartSeriesParameters.
		ChartSeriesParameters base = (ChartSeriesParameters)parameters;
		copyClones(base._tsSelectionParameters, _tsSelectionParameters);
		copyClones(base._aggregatorParameters, _aggregatorParameters);
		// The calculator is cloned, so this object and the source do not share the calculator.
		_calculatorParameters = (ChartSeriesCalculatorParameters)base._calculatorParameters.clone();
		setXMLTagName(base.getXMLTagName());
	}

	@Override
	public String getShortGUIDisplayableParametersSummary()
	{
		// For example, a calculator named X with two selections and one aggregation gives "X of 2
		// selection(s) with 1 aggregation(s)".
		return _calculatorParameters.getCalculatorName() + " of " + _tsSelectionParameters.size() + " selection(s) with "
			+ _aggregatorParameters.size() + " aggregation(s)";
	}
}
