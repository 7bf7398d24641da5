/*
 * Holds how one data source is drawn, where a null field means "not set" so that another set of
 * parameters can supply the value. Values arrive through setters, through XML reading
 * (readInPropertyFromXMLElement for the element's attribute and each series child,
 * setValueOfElement for text values) or through copyOverriddenParameters merges, and leave through
 * writePropertyToXMLElement. Series entries are matched by the index each entry reports, not by
 * list position. The arguments processor set here is passed to every series entry, both in
 * setArguments and whenever an entry is added. Before drawing,
 * setupDefaultValuesForNonOverriddenParameters fills gaps and haveAllParametersBeenSet checks that
 * plotter, subplot and axis are present.
 */
package ohd.hseb.charter.parameters;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * How one data source is drawn: its position among the chart's data sources, the plotter, the
 * subplot and range axis it is drawn on, default axis titles, and one
 * {@link SeriesDrawingParameters} per series. Null fields are not set (not overridden).
 */
public class DataSourceDrawingParameters extends DefaultChartParameters
{
	public static final String XML_TAG = "dataSourceDrawingParameters";

	public static final String DEFAULT_PLOTTER_NAME = "LineAndScatter";

	/**
	 * Stays -1 until set by the constructor, the XML attribute, copyFrom or the setter;
	 * clearParameters leaves it alone, and it is used in error messages, equals, XML output and
	 * toString.
	 */
	private int _dataSourceOrderIndex = -1;

	private String _plotterName = null;

	private Integer _subPlotIndex = null;

	private Integer _yAxisIndex = null;

	private String _defaultDomainAxisTitle = null;

	private String _defaultRangeAxisTitle = null;

	/**
	 * Kept in insertion order, which need not match series index order; getSeriesParameters hands
	 * out this same list, so changes to the returned list change this object.
	 */
	private final List<SeriesDrawingParameters> _seriesParameters = new ArrayList<SeriesDrawingParameters>();

	public DataSourceDrawingParameters()
	{
		setXMLTagName(XML_TAG);
	}

	/**
	 * @param dataSourceOrderIndex position of the data source among the chart's data sources.
	 */
	public DataSourceDrawingParameters(int dataSourceOrderIndex)
	{
		this();
		_dataSourceOrderIndex = dataSourceOrderIndex;
	}

	public int getDataSourceOrderIndex()
	{
		return _dataSourceOrderIndex;
	}

	public void setDataSourceOrderIndex(int dataSourceOrderIndex)
	{
		_dataSourceOrderIndex = dataSourceOrderIndex;
	}

	public String getPlotterName()
	{
		return _plotterName;
	}

	public void setPlotterName(String plotterName)
	{
		_plotterName = plotterName;
	}

	public Integer getSubPlotIndex()
	{
		return _subPlotIndex;
	}

	public void setSubPlotIndex(Integer subPlotIndex)
	{
		_subPlotIndex = subPlotIndex;
	}

	public Integer getYAxisIndex()
	{
		return _yAxisIndex;
	}

	public void setYAxisIndex(Integer yAxisIndex)
	{
		_yAxisIndex = yAxisIndex;
	}

	public String getDefaultDomainAxisTitle()
	{
		return _defaultDomainAxisTitle;
	}

	public void setDefaultDomainAxisTitle(String title)
	{
		_defaultDomainAxisTitle = title;
	}

	public String getDefaultRangeAxisTitle()
	{
		return _defaultRangeAxisTitle;
	}

	public void setDefaultRangeAxisTitle(String title)
	{
		_defaultRangeAxisTitle = title;
	}

	/**
	 * Adds the series parameters, replacing any held for the same series index.
	 */
	public void addSeriesDrawingParameters(SeriesDrawingParameters parameters)
	{
		// Replacement is keyed by the entry's own series index: adding an entry for index 2 when
		// one exists removes the old one, and the new one goes to the end of the list.
		SeriesDrawingParameters existing = getSeriesDrawingParametersForSeriesIndex(parameters.getCreatedIndexOfSeriesToModify());
		if (existing != null)
		{
			_seriesParameters.remove(existing);
		}
		// Each added entry takes this object's arguments processor so its argument replacement
		// matches the rest of the data source.
		parameters.setArguments(getArguments());
		_seriesParameters.add(parameters);
	}

	public void removeAllSeriesDrawingParameters()
	{
		_seriesParameters.clear();
	}

	/**
	 * @return the parameters for the series created with the given index, or null if none are
	 *         held.
	 */
	public SeriesDrawingParameters getSeriesDrawingParametersForSeriesIndex(int index)
	{
		// Linear search returning the first entry whose index matches.
		for (SeriesDrawingParameters parms : _seriesParameters)
		{
			if (parms.getCreatedIndexOfSeriesToModify() == index)
			{
				return parms;
			}
		}
		return null;
	}

	public int getSeriesParametersCount()
	{
		return _seriesParameters.size();
	}

	public List<SeriesDrawingParameters> getSeriesParameters()
	{
		return _seriesParameters;
	}

	/**
	 * Makes the series list hold exactly one entry for each index 0 to numberOfSeries - 1: entries
	 * with higher indices are removed, and missing ones are added empty (nothing overridden).
	 */
	public void synchronizeSeriesParametersListWithNumberOfSeriesPlotted(int numberOfSeries)
	{
		// Walks backward so removing by position does not skip the element that shifts into the
		// freed slot. Example with numberOfSeries 3 and entries for 0 and 4: entry 4 is removed,
		// then entries for 1 and 2 are added.
		for (int i = _seriesParameters.size() - 1; i >= 0; i--)
		{
			if (_seriesParameters.get(i).getCreatedIndexOfSeriesToModify() >= numberOfSeries)
			{
				_seriesParameters.remove(i);
			}
		}
		for (int i = 0; i < numberOfSeries; i++)
		{
			// Added through addSeriesDrawingParameters, so each new entry also receives the
			// arguments processor.
			if (getSeriesDrawingParametersForSeriesIndex(i) == null)
			{
				addSeriesDrawingParameters(new SeriesDrawingParameters(i));
			}
		}
	}

	/**
	 * Copies the set fields of override into this; series parameters are merged by series index.
	 * 
	 * @param addMissingSeries if true, series held by override but not by this are added (as
	 *            copies); otherwise they are ignored.
	 */
	public void copyOverriddenParameters(ChartParameters override, boolean addMissingSeries)
	{
		// A ClassCastException results if override is another parameters type; only non-null
		// fields overwrite, and the data source order index is never copied here.
		DataSourceDrawingParameters base = (DataSourceDrawingParameters) override;
		if (base.getPlotterName() != null)
		{
			_plotterName = base.getPlotterName();
		}
		if (base.getSubPlotIndex() != null)
		{
			_subPlotIndex = base.getSubPlotIndex();
		}
		if (base.getYAxisIndex() != null)
		{
			_yAxisIndex = base.getYAxisIndex();
		}
		if (base.getDefaultDomainAxisTitle() != null)
		{
			_defaultDomainAxisTitle = base.getDefaultDomainAxisTitle();
		}
		if (base.getDefaultRangeAxisTitle() != null)
		{
			_defaultRangeAxisTitle = base.getDefaultRangeAxisTitle();
		}
		for (SeriesDrawingParameters overrideSeries : base.getSeriesParameters())
		{
			// A matching entry is merged field by field rather than replaced.
			SeriesDrawingParameters mine = getSeriesDrawingParametersForSeriesIndex(overrideSeries.getCreatedIndexOfSeriesToModify());
			if (mine != null)
			{
				mine.copyOverriddenParameters(overrideSeries);
			}
			else if (addMissingSeries)
			{
				// The entry added is the result of clone(), not the override's own object.
				addSeriesDrawingParameters((SeriesDrawingParameters) overrideSeries.clone());
			}
		}
	}

	@Override
	public void copyOverriddenParameters(ChartParameters override)
	{
		// The one-argument form always adds series that only override holds.
		copyOverriddenParameters(override, true);
	}

	@Override
	public void setArguments(ArgumentsProcessor arguments)
	{
		// Existing entries are updated here; entries added later get the processor in
		// addSeriesDrawingParameters.
		super.setArguments(arguments);
		for (SeriesDrawingParameters parms : _seriesParameters)
		{
			parms.setArguments(arguments);
		}
	}

	@Override
	public void argumentsChanged()
	{
		// Forwards the notice to each series entry held.
		for (SeriesDrawingParameters parms : _seriesParameters)
		{
			parms.argumentsChanged();
		}
	}

	@Override
	public void applyParametersToChart(Object objectAppliedTo)
	{
		// Applied by the plotter named here.
	}

	@Override
	public void clearParameters()
	{
		// The data source order index is kept, so the object still identifies its data source
		// after clearing.
		_plotterName = null;
		_subPlotIndex = null;
		_yAxisIndex = null;
		_defaultDomainAxisTitle = null;
		_defaultRangeAxisTitle = null;
		_seriesParameters.clear();
	}

	/**
	 * Sets the plotter, subplot 0 and the left axis; the series list is not changed.
	 */
	@Override
	public void setupDefaultParameters()
	{
		// Unlike setupDefaultValuesForNonOverriddenParameters, this overwrites fields that are
		// already set; empty titles count as set.
		_plotterName = DEFAULT_PLOTTER_NAME;
		_subPlotIndex = 0;
		_yAxisIndex = 0;
		_defaultDomainAxisTitle = "";
		_defaultRangeAxisTitle = "";
		for (SeriesDrawingParameters parms : _seriesParameters)
		{
			parms.setupDefaultParameters();
		}
	}

	/**
	 * Gives a default to every unset field, including those of each series.
	 */
	public void setupDefaultValuesForNonOverriddenParameters()
	{
		// Only null fields are filled, so values set explicitly or by a merge survive.
		if (_plotterName == null)
		{
			_plotterName = DEFAULT_PLOTTER_NAME;
		}
		if (_subPlotIndex == null)
		{
			_subPlotIndex = 0;
		}
		if (_yAxisIndex == null)
		{
			_yAxisIndex = 0;
		}
		if (_defaultDomainAxisTitle == null)
		{
			_defaultDomainAxisTitle = "";
		}
		if (_defaultRangeAxisTitle == null)
		{
			_defaultRangeAxisTitle = "";
		}
		for (SeriesDrawingParameters parms : _seriesParameters)
		{
			parms.setupDefaultValuesForNonOverriddenParameters();
		}
	}

	@Override
	public void haveAllParametersBeenSet() throws ChartParametersException
	{
		// Titles are not required; checks stop at the first missing field, and series are checked
		// in list order with the first exception propagating.
		if (_plotterName == null)
		{
			throw new ChartParametersException("Data source " + _dataSourceOrderIndex + ": plotter not specified.");
		}
		if (_subPlotIndex == null)
		{
			throw new ChartParametersException("Data source " + _dataSourceOrderIndex + ": subplot not specified.");
		}
		if (_yAxisIndex == null)
		{
			throw new ChartParametersException("Data source " + _dataSourceOrderIndex + ": range axis not specified.");
		}
		for (SeriesDrawingParameters parms : _seriesParameters)
		{
			parms.haveAllParametersBeenSet();
		}
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		// Local fields are cleared after super.copyFrom so that fields unset in the source end up
		// unset here instead of keeping old values; the order index is copied separately because
		// the merge does not copy it, and the merge then rebuilds the series list.
		super.copyFrom(parameters);
		DataSourceDrawingParameters base = (DataSourceDrawingParameters) parameters;
		clearParameters();
		_dataSourceOrderIndex = base.getDataSourceOrderIndex();
		copyOverriddenParameters(base, true);
	}

	@Override
	public Object clone()
	{
		// Built through copyFrom, so the clone gets the same fields and merged series entries as
		// copyFrom gives.
		DataSourceDrawingParameters clone = new DataSourceDrawingParameters(_dataSourceOrderIndex);
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof DataSourceDrawingParameters))
		{
			return false;
		}
		DataSourceDrawingParameters other = (DataSourceDrawingParameters) obj;
		// Series counts are compared before the loop, and each entry is then paired by series
		// index rather than list position, so the same entries in a different order still compare
		// equal.
		if (_dataSourceOrderIndex != other.getDataSourceOrderIndex()
			|| !GeneralTools.checkForFullEqualityOfObjects(_plotterName, other.getPlotterName())
			|| !GeneralTools.checkForFullEqualityOfObjects(_subPlotIndex, other.getSubPlotIndex())
			|| !GeneralTools.checkForFullEqualityOfObjects(_yAxisIndex, other.getYAxisIndex())
			|| !GeneralTools.checkForFullEqualityOfObjects(_defaultDomainAxisTitle, other.getDefaultDomainAxisTitle())
			|| !GeneralTools.checkForFullEqualityOfObjects(_defaultRangeAxisTitle, other.getDefaultRangeAxisTitle())
			|| _seriesParameters.size() != other.getSeriesParametersCount())
		{
			return false;
		}
		for (SeriesDrawingParameters parms : _seriesParameters)
		{
			if (!parms.equals(other.getSeriesDrawingParametersForSeriesIndex(parms.getCreatedIndexOfSeriesToModify())))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		if (elementName.equals(getXMLTagName()))
		{
			// The opening tag clears fields so an XML read replaces current values instead of
			// merging; the order index keeps its value when the attribute is absent.
			clearParameters();
			String indexStr = attr.getValue("dataSourceOrderIndex");
			if (indexStr != null)
			{
				_dataSourceOrderIndex = XMLTools.processInt(indexStr);
			}
		}
		else if (elementName.equals(SeriesDrawingParameters.XML_TAG))
		{
			// The new entry starts with its position in file order as its index, e.g. the third
			// series element gets 2, unless its own reading changes it; returning it passes that
			// element's contents to the entry.
			SeriesDrawingParameters parms = new SeriesDrawingParameters(_seriesParameters.size());
			parms.readInPropertyFromXMLElement(elementName, attr);
			addSeriesDrawingParameters(parms);
			return parms;
		}
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		// Element names not listed here are ignored.
		if (elementName.equals("plotterName"))
		{
			_plotterName = value;
		}
		else if (elementName.equals("subPlotIndex"))
		{
			_subPlotIndex = XMLTools.processInt(value);
		}
		else if (elementName.equals("yAxisIndex"))
		{
			_yAxisIndex = XMLTools.processInt(value);
		}
		else if (elementName.equals("defaultDomainAxisTitle"))
		{
			_defaultDomainAxisTitle = value;
		}
		else if (elementName.equals("defaultRangeAxisTitle"))
		{
			_defaultRangeAxisTitle = value;
		}
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		// The order index is always written, even when it is still -1; the other fields are
		// written only when set.
		mainElement.setAttribute("dataSourceOrderIndex", "" + _dataSourceOrderIndex);
		if (_plotterName != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "plotterName", _plotterName));
		}
		if (_subPlotIndex != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "subPlotIndex", "" + _subPlotIndex));
		}
		if (_yAxisIndex != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "yAxisIndex", "" + _yAxisIndex));
		}
		if (_defaultDomainAxisTitle != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "defaultDomainAxisTitle", _defaultDomainAxisTitle));
		}
		if (_defaultRangeAxisTitle != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "defaultRangeAxisTitle", _defaultRangeAxisTitle));
		}
		for (SeriesDrawingParameters parms : _seriesParameters)
		{
			// Series elements follow the text elements, in list order.
			XMLTools.appendElementIfNotEmpty(mainElement, parms.writePropertyToXMLElement(request));
		}
		return mainElement;
	}

	@Override
	public String toString()
	{
		// Titles are not included in this text.
		String result = "DataSourceDrawingParameters: dataSourceOrderIndex = " + _dataSourceOrderIndex + "; plotterName = "
			+ _plotterName + "; subPlotIndex = " + _subPlotIndex + "; yAxisIndex = " + _yAxisIndex + "; ";
		for (SeriesDrawingParameters parms : _seriesParameters)
		{
			result += "{" + parms + "}; ";
		}
		return result;
	}
}
