package ohd.hseb.charter.parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.ChartToolsAndConstants;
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
 * Everything about how a chart is drawn: general settings, plot title, legend, subtitles, the
 * domain axis, thresholds, the subplots (each with its range axes) and the drawing parameters of
 * each data source, found by data source order index. As an override, only set fields count.
 */
public class ChartDrawingParameters extends DefaultChartParameters
{
	public static final String XML_TAG = "chartDrawingParameters";

	private final GeneralParameters _generalParameters = new GeneralParameters();

	private final TitleParameters _plotTitle = new TitleParameters("plotTitle", true);

	private final LegendParameters _legend = new LegendParameters();

	private final SubtitleListParameters _subtitleList = new SubtitleListParameters();

	private final AxisParameters _domainAxis = new AxisParameters(-1, 0, false, true);

	private final ThresholdListParameters _thresholdList = new ThresholdListParameters();

	private final List<SubPlotParameters> _subPlots = new ArrayList<SubPlotParameters>();

	private final List<DataSourceDrawingParameters> _dataSourceParameters = new ArrayList<DataSourceDrawingParameters>();

	public ChartDrawingParameters()
	{
		setXMLTagName(XML_TAG);
	}

	public GeneralParameters getGeneralParameters()
	{
		return _generalParameters;
	}

	public TitleParameters getPlotTitle()
	{
		return _plotTitle;
	}

	public LegendParameters getLegend()
	{
		return _legend;
	}

	public SubtitleListParameters getSubtitleList()
	{
		return _subtitleList;
	}

	public AxisParameters getDomainAxis()
	{
		return _domainAxis;
	}

	public ThresholdListParameters getThresholdList()
	{
		return _thresholdList;
	}

	/**
	 * @return the subplot parameters, sorted by subplot index.
	 */
	public List<SubPlotParameters> getSubPlots()
	{
		return _subPlots;
	}

	/**
	 * @return the parameters of the subplot with the index, or null if there are none.
	 */
	public SubPlotParameters getSubPlot(int subPlotIndex)
	{
		for (SubPlotParameters subPlot : _subPlots)
		{
			if (subPlot.getSubPlotIndex() == subPlotIndex)
			{
				return subPlot;
			}
		}
		return null;
	}

	/**
	 * Adds the subplot parameters (replacing any with the same index), keeping the list sorted.
	 */
	public void addSubPlot(SubPlotParameters subPlot)
	{
		SubPlotParameters existing = getSubPlot(subPlot.getSubPlotIndex());
		if (existing != null)
		{
			_subPlots.remove(existing);
		}
		subPlot.setArguments(getArguments());
		_subPlots.add(subPlot);
		Collections.sort(_subPlots, new Comparator<SubPlotParameters>()
		{
			@Override
			public int compare(SubPlotParameters o1, SubPlotParameters o2)
			{
				return o1.getSubPlotIndex() - o2.getSubPlotIndex();
			}
		});
	}

	/**
	 * @return the range axis parameters of the subplot, null if the subplot has no parameters.
	 */
	public AxisParameters getRangeAxis(int subPlotIndex, int axisIndex)
	{
		SubPlotParameters subPlot = getSubPlot(subPlotIndex);
		return subPlot == null ? null : subPlot.getRangeAxis(axisIndex);
	}

	/**
	 * @return the sorted subplot indices on which data sources are drawn (subplot 0 for a source
	 *         whose subplot is not set); the indices of the subplot parameters if no data source
	 *         parameters are held.
	 */
	public List<Integer> getUsedSubPlotIndices()
	{
		TreeSet<Integer> indices = new TreeSet<Integer>();
		for (DataSourceDrawingParameters parms : _dataSourceParameters)
		{
			indices.add(parms.getSubPlotIndex() == null ? 0 : parms.getSubPlotIndex());
		}
		if (_dataSourceParameters.isEmpty())
		{
			for (SubPlotParameters subPlot : _subPlots)
			{
				indices.add(subPlot.getSubPlotIndex());
			}
		}
		return new ArrayList<Integer>(indices);
	}

	public List<DataSourceDrawingParameters> getDataSourceParameters()
	{
		return _dataSourceParameters;
	}

	/**
	 * @return the parameters of the data source with the order index, or null if there are none.
	 */
	public DataSourceDrawingParameters getDataSourceParameters(int dataSourceOrderIndex)
	{
		for (DataSourceDrawingParameters parms : _dataSourceParameters)
		{
			if (parms.getDataSourceOrderIndex() == dataSourceOrderIndex)
			{
				return parms;
			}
		}
		return null;
	}

	/**
	 * Adds the data source parameters, replacing any with the same order index.
	 */
	public void addDataSourceParameters(DataSourceDrawingParameters parameters)
	{
		DataSourceDrawingParameters existing = getDataSourceParameters(parameters.getDataSourceOrderIndex());
		if (existing != null)
		{
			_dataSourceParameters.remove(existing);
		}
		parameters.setArguments(getArguments());
		_dataSourceParameters.add(parameters);
	}

	/**
	 * Removes the data source parameters; those of the data sources after it move up one place.
	 */
	public void removeDataSourceParameters(DataSourceDrawingParameters parameters)
	{
		if (!_dataSourceParameters.remove(parameters))
		{
			return;
		}
		for (DataSourceDrawingParameters parms : _dataSourceParameters)
		{
			if (parms.getDataSourceOrderIndex() > parameters.getDataSourceOrderIndex())
			{
				parms.setDataSourceOrderIndex(parms.getDataSourceOrderIndex() - 1);
			}
		}
	}

	/**
	 * Moves the data source parameters to the order index, as a list move: the data sources
	 * between the old and the new place shift one place to fill the gap. Nothing happens for null.
	 */
	public void changeOrderForDataSourceParameters(DataSourceDrawingParameters parameters, int newIndex)
	{
		if (parameters == null)
		{
			return;
		}
		int oldIndex = parameters.getDataSourceOrderIndex();
		for (DataSourceDrawingParameters parms : _dataSourceParameters)
		{
			if (parms == parameters)
			{
				continue;
			}
			int index = parms.getDataSourceOrderIndex();
			if (index > oldIndex)
			{
				index--;
			}
			if (index >= newIndex)
			{
				index++;
			}
			parms.setDataSourceOrderIndex(index);
		}
		parameters.setDataSourceOrderIndex(newIndex);
	}

	public void clearDataSourceParameters()
	{
		_dataSourceParameters.clear();
	}

	/**
	 * Adds copies of the data source parameters.
	 */
	public void addAllDataSourceParameters(List<DataSourceDrawingParameters> parameters)
	{
		for (DataSourceDrawingParameters parms : parameters)
		{
			addDataSourceParameters((DataSourceDrawingParameters) parms.clone());
		}
	}

	/**
	 * Adds parameters for each subplot on which a data source of other is drawn, or which other
	 * has subplot parameters for, that this lacks.
	 * 
	 * @param setupDefaults if true, the added subplots get default values; otherwise nothing is
	 *            set (as for overrides).
	 */
	public void addMissingSubPlotParametersBasedOtherChartsDataSources(ChartDrawingParameters other, boolean setupDefaults)
	{
		TreeSet<Integer> indices = new TreeSet<Integer>(other.getUsedSubPlotIndices());
		for (SubPlotParameters subPlot : other.getSubPlots())
		{
			indices.add(subPlot.getSubPlotIndex());
		}
		for (Integer index : indices)
		{
			if (getSubPlot(index) == null)
			{
				SubPlotParameters subPlot = new SubPlotParameters(index);
				if (setupDefaults)
				{
					subPlot.setupDefaultParameters();
				}
				addSubPlot(subPlot);
			}
		}
	}

	/**
	 * Makes the subplot list hold parameters for exactly the subplots data sources are drawn on.
	 * 
	 * @param setupDefaults if true, added subplots get default values, their axes set up from the
	 *            data sources drawn on them.
	 */
	public void synchronizeSubPlotParametersListWithDataSourceParameters(boolean setupDefaults)
	{
		List<Integer> used = getUsedSubPlotIndices();
		for (int i = _subPlots.size() - 1; i >= 0; i--)
		{
			if (!used.contains(_subPlots.get(i).getSubPlotIndex()))
			{
				_subPlots.remove(i);
			}
		}
		for (Integer index : used)
		{
			if (getSubPlot(index) == null)
			{
				SubPlotParameters subPlot = new SubPlotParameters(index);
				if (setupDefaults)
				{
					subPlot.setupDefaultParameters();
					setupRangeAxisDefaultsBasedOnDataSources(subPlot, getSortedDataSourceParameters());
				}
				addSubPlot(subPlot);
			}
		}
	}

	/**
	 * Sets the axes from the data sources: the range axes with data drawn on them become visible
	 * and are labelled with the default range title of the first source drawn on them; the domain
	 * axis is labelled with the default domain title of the first source.
	 */
	public void setupAllAxisDefaultsBasedOnDataSources()
	{
		List<DataSourceDrawingParameters> sorted = getSortedDataSourceParameters();
		for (SubPlotParameters subPlot : _subPlots)
		{
			setupRangeAxisDefaultsBasedOnDataSources(subPlot, sorted);
		}
		if (!sorted.isEmpty() && sorted.get(0).getDefaultDomainAxisTitle() != null)
		{
			_domainAxis.getLabel().setText(sorted.get(0).getDefaultDomainAxisTitle());
		}
	}

	/**
	 * @return the data source parameters sorted by order index.
	 */
	private List<DataSourceDrawingParameters> getSortedDataSourceParameters()
	{
		List<DataSourceDrawingParameters> sorted = new ArrayList<DataSourceDrawingParameters>(_dataSourceParameters);
		Collections.sort(sorted, new Comparator<DataSourceDrawingParameters>()
		{
			@Override
			public int compare(DataSourceDrawingParameters o1, DataSourceDrawingParameters o2)
			{
				return o1.getDataSourceOrderIndex() - o2.getDataSourceOrderIndex();
			}
		});
		return sorted;
	}

	/**
	 * Makes the range axes of the subplot with data visible, labelled with the default range
	 * title of the first data source drawn on them, and the others invisible.
	 */
	private void setupRangeAxisDefaultsBasedOnDataSources(SubPlotParameters subPlot, List<DataSourceDrawingParameters> sorted)
	{
		for (int axisIndex = 0; axisIndex < ChartToolsAndConstants.YAXIS_XML_STRINGS.length; axisIndex++)
		{
			AxisParameters axis = subPlot.getRangeAxis(axisIndex);
			axis.setVisible(false);
			for (DataSourceDrawingParameters parms : sorted)
			{
				int subPlotIndex = parms.getSubPlotIndex() == null ? 0 : parms.getSubPlotIndex();
				int yAxisIndex = parms.getYAxisIndex() == null ? 0 : parms.getYAxisIndex();
				if (subPlotIndex == subPlot.getSubPlotIndex() && yAxisIndex == axisIndex)
				{
					axis.setVisible(true);
					if (parms.getDefaultRangeAxisTitle() != null)
					{
						axis.getLabel().setText(parms.getDefaultRangeAxisTitle());
					}
					break;
				}
			}
		}
	}

	/**
	 * Copies the set fields of the data source parameters of override into the matching (by order
	 * index) data source parameters of this; those without a match are added as copies.
	 */
	public void copyOverriddenDataSourceParametersOnly(ChartDrawingParameters override)
	{
		for (DataSourceDrawingParameters overrideParms : override.getDataSourceParameters())
		{
			DataSourceDrawingParameters mine = getDataSourceParameters(overrideParms.getDataSourceOrderIndex());
			if (mine != null)
			{
				mine.copyOverriddenParameters(overrideParms);
			}
			else
			{
				addDataSourceParameters((DataSourceDrawingParameters) overrideParms.clone());
			}
		}
	}

	/**
	 * Copies the set fields of everything but the data source parameters of override into this.
	 * 
	 * @param addMissingSubPlots if true, subplots of override that this lacks are added as copies;
	 *            otherwise they are ignored.
	 * @param includeThresholds if true, the thresholds are overridden too.
	 */
	public void copyOverriddenParametersExceptDataSource(ChartDrawingParameters override,
														 boolean addMissingSubPlots,
														 boolean includeThresholds)
	{
		_generalParameters.copyOverriddenParameters(override.getGeneralParameters());
		_plotTitle.copyOverriddenParameters(override.getPlotTitle());
		_legend.copyOverriddenParameters(override.getLegend());
		_subtitleList.copyOverriddenParameters(override.getSubtitleList());
		_domainAxis.copyOverriddenParameters(override.getDomainAxis());
		if (includeThresholds)
		{
			_thresholdList.copyOverriddenParameters(override.getThresholdList());
		}
		for (SubPlotParameters overrideSubPlot : override.getSubPlots())
		{
			SubPlotParameters mine = getSubPlot(overrideSubPlot.getSubPlotIndex());
			if (mine != null)
			{
				mine.copyOverriddenParameters(overrideSubPlot);
			}
			else if (addMissingSubPlots)
			{
				addSubPlot((SubPlotParameters) overrideSubPlot.clone());
			}
		}
	}

	/**
	 * Copies the set fields of the range axes of the override subplots into the subplots of this
	 * with the same index, for example after the subplot list was synchronized anew.
	 */
	public void recoverChangesRangeAxisParametersBasedOnOverrideParameters(ChartDrawingParameters override)
	{
		if (override == null)
		{
			return;
		}
		for (SubPlotParameters overrideSubPlot : override.getSubPlots())
		{
			SubPlotParameters mine = getSubPlot(overrideSubPlot.getSubPlotIndex());
			if (mine != null)
			{
				mine.getLeftAxis().copyOverriddenParameters(overrideSubPlot.getLeftAxis());
				mine.getRightAxis().copyOverriddenParameters(overrideSubPlot.getRightAxis());
			}
		}
	}

	@Override
	public void copyOverriddenParameters(ChartParameters override)
	{
		ChartDrawingParameters base = (ChartDrawingParameters) override;
		copyOverriddenParametersExceptDataSource(base, true, true);
		copyOverriddenDataSourceParametersOnly(base);
	}

	/**
	 * The chart parameters are applied by the chart engine, which knows the plots and axes.
	 */
	@Override
	public void applyParametersToChart(Object objectAppliedTo)
	{
	}

	@Override
	public void setArguments(ArgumentsProcessor arguments)
	{
		super.setArguments(arguments);
		_generalParameters.setArguments(arguments);
		_plotTitle.setArguments(arguments);
		_legend.setArguments(arguments);
		_subtitleList.setArguments(arguments);
		_domainAxis.setArguments(arguments);
		_thresholdList.setArguments(arguments);
		for (SubPlotParameters subPlot : _subPlots)
		{
			subPlot.setArguments(arguments);
		}
		for (DataSourceDrawingParameters parms : _dataSourceParameters)
		{
			parms.setArguments(arguments);
		}
	}

	@Override
	public void argumentsChanged()
	{
		_generalParameters.argumentsChanged();
		_plotTitle.argumentsChanged();
		_legend.argumentsChanged();
		_subtitleList.argumentsChanged();
		_domainAxis.argumentsChanged();
		_thresholdList.argumentsChanged();
		for (SubPlotParameters subPlot : _subPlots)
		{
			subPlot.argumentsChanged();
		}
		for (DataSourceDrawingParameters parms : _dataSourceParameters)
		{
			parms.argumentsChanged();
		}
	}

	@Override
	public void clearParameters()
	{
		_generalParameters.clearParameters();
		_plotTitle.clearParameters();
		_legend.clearParameters();
		_subtitleList.clearParameters();
		_domainAxis.clearParameters();
		_thresholdList.clearParameters();
		_subPlots.clear();
		_dataSourceParameters.clear();
	}

	/**
	 * Gives every part its defaults; the subplot and data source lists keep their entries, which
	 * get their defaults too.
	 */
	@Override
	public void setupDefaultParameters()
	{
		_generalParameters.setupDefaultParameters();
		_plotTitle.setupDefaultParameters();
		_legend.setupDefaultParameters();
		_subtitleList.setupDefaultParameters();
		_domainAxis.setupDefaultParameters();
		_thresholdList.setupDefaultParameters();
		for (SubPlotParameters subPlot : _subPlots)
		{
			subPlot.setupDefaultParameters();
		}
		for (DataSourceDrawingParameters parms : _dataSourceParameters)
		{
			parms.setupDefaultParameters();
		}
	}

	@Override
	public void haveAllParametersBeenSet() throws ChartParametersException
	{
		_generalParameters.haveAllParametersBeenSet();
		_plotTitle.haveAllParametersBeenSet();
		_legend.haveAllParametersBeenSet();
		_domainAxis.haveAllParametersBeenSet();
		for (SubPlotParameters subPlot : _subPlots)
		{
			subPlot.haveAllParametersBeenSet();
		}
		for (DataSourceDrawingParameters parms : _dataSourceParameters)
		{
			parms.haveAllParametersBeenSet();
		}
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		super.copyFrom(parameters);
		ChartDrawingParameters base = (ChartDrawingParameters) parameters;
		_generalParameters.copyFrom(base.getGeneralParameters());
		_plotTitle.copyFrom(base.getPlotTitle());
		_legend.copyFrom(base.getLegend());
		_subtitleList.copyFrom(base.getSubtitleList());
		_domainAxis.copyFrom(base.getDomainAxis());
		_thresholdList.copyFrom(base.getThresholdList());
		_subPlots.clear();
		for (SubPlotParameters subPlot : base.getSubPlots())
		{
			addSubPlot((SubPlotParameters) subPlot.clone());
		}
		_dataSourceParameters.clear();
		for (DataSourceDrawingParameters parms : base.getDataSourceParameters())
		{
			addDataSourceParameters((DataSourceDrawingParameters) parms.clone());
		}
	}

	@Override
	public Object clone()
	{
		ChartDrawingParameters clone = new ChartDrawingParameters();
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ChartDrawingParameters))
		{
			return false;
		}
		ChartDrawingParameters other = (ChartDrawingParameters) obj;
		if (!_generalParameters.equals(other.getGeneralParameters()) || !_plotTitle.equals(other.getPlotTitle())
			|| !_legend.equals(other.getLegend()) || !_subtitleList.equals(other.getSubtitleList())
			|| !_domainAxis.equals(other.getDomainAxis()) || !_thresholdList.equals(other.getThresholdList())
			|| _subPlots.size() != other.getSubPlots().size()
			|| _dataSourceParameters.size() != other.getDataSourceParameters().size())
		{
			return false;
		}
		for (SubPlotParameters subPlot : _subPlots)
		{
			if (!GeneralTools.checkForFullEqualityOfObjects(subPlot, other.getSubPlot(subPlot.getSubPlotIndex())))
			{
				return false;
			}
		}
		for (DataSourceDrawingParameters parms : _dataSourceParameters)
		{
			if (!GeneralTools.checkForFullEqualityOfObjects(parms, other.getDataSourceParameters(parms.getDataSourceOrderIndex())))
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
			clearParameters();
		}
		else if (elementName.equals(_generalParameters.getXMLTagName()))
		{
			return _generalParameters;
		}
		else if (elementName.equals(_plotTitle.getXMLTagName()))
		{
			return _plotTitle;
		}
		else if (elementName.equals(_legend.getXMLTagName()))
		{
			return _legend;
		}
		else if (elementName.equals(_subtitleList.getXMLTagName()))
		{
			return _subtitleList;
		}
		else if (elementName.equals(_domainAxis.getXMLTagName()))
		{
			return _domainAxis;
		}
		else if (elementName.equals(_thresholdList.getXMLTagName()))
		{
			return _thresholdList;
		}
		else if (elementName.equals(SubPlotParameters.XML_TAG))
		{
			String indexStr = attr.getValue("index");
			if (indexStr == null)
			{
				throw new XMLReaderException("Subplot element without index attribute.");
			}
			SubPlotParameters subPlot = new SubPlotParameters(XMLTools.processInt(indexStr));
			addSubPlot(subPlot);
			return subPlot;
		}
		else if (elementName.equals(DataSourceDrawingParameters.XML_TAG))
		{
			DataSourceDrawingParameters parms = new DataSourceDrawingParameters();
			parms.readInPropertyFromXMLElement(elementName, attr);
			addDataSourceParameters(parms);
			return parms;
		}
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
		setArguments(getArguments());
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		XMLTools.appendElementIfNotEmpty(mainElement, _generalParameters.writePropertyToXMLElement(request));
		XMLTools.appendElementIfNotEmpty(mainElement, _plotTitle.writePropertyToXMLElement(request));
		XMLTools.appendElementIfNotEmpty(mainElement, _legend.writePropertyToXMLElement(request));
		XMLTools.appendElementIfNotEmpty(mainElement, _subtitleList.writePropertyToXMLElement(request));
		XMLTools.appendElementIfNotEmpty(mainElement, _domainAxis.writePropertyToXMLElement(request));
		XMLTools.appendElementIfNotEmpty(mainElement, _thresholdList.writePropertyToXMLElement(request));
		for (SubPlotParameters subPlot : _subPlots)
		{
			mainElement.appendChild(subPlot.writePropertyToXMLElement(request));
		}
		for (DataSourceDrawingParameters parms : _dataSourceParameters)
		{
			mainElement.appendChild(parms.writePropertyToXMLElement(request));
		}
		return mainElement;
	}

	@Override
	public String toString()
	{
		String result = "ChartDrawingParameters: general = {" + _generalParameters + "}; plotTitle = {" + _plotTitle
			+ "}; legend = {" + _legend + "}; subtitles = {" + _subtitleList + "}; domainAxis = {" + _domainAxis
			+ "}; thresholds = {" + _thresholdList + "}; ";
		for (SubPlotParameters subPlot : _subPlots)
		{
			result += "{" + subPlot + "}; ";
		}
		for (DataSourceDrawingParameters parms : _dataSourceParameters)
		{
			result += "{" + parms + "}; ";
		}
		return result;
	}
}
