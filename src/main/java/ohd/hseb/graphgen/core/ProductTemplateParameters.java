/*
 * Holds a product template's provider, chart series and reference lists plus one drawing
 * parameters object and one arguments object, and reads them from XML by handing out a child
 * reader per element name. Reading the template's own element resets every part, so one object can
 * be read again from a fresh document. Writing emits providers, chart series, drawing parameters,
 * references, then arguments; copying, cloning and equality walk the same five parts.
 */
package ohd.hseb.graphgen.core;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.charter.parameters.ChartDrawingParameters;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;
import ohd.hseb.graphgen.references.ReferencedTemplateParameters;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.plugins.DefaultPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.ListTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * The parameters of a product template: the input series providers, the chart series built from
 * their series, the chart drawing parameters (the appearance overrides), the referenced templates
 * and the arguments the template requires. Stored as a graphicsGeneratorTemplateParameters element
 * holding those children in that order.
 */
public class ProductTemplateParameters extends DefaultPlugInParameters
{
	/**
	 * The three lists are final and are returned directly by their getters, so callers edit them
	 * in place; reading and copying clear or refill them rather than replacing them.
	 */
	private final List<InputSeriesProviderParameters> _inputSeriesProviderParameters = new ArrayList<InputSeriesProviderParameters>();

	private final List<ChartSeriesParameters> _chartSeriesParameters = new ArrayList<ChartSeriesParameters>();

	private final List<ReferencedTemplateParameters> _referencedTemplateParameters = new ArrayList<ReferencedTemplateParameters>();

	/**
	 * Not final, unlike the lists: reading and copyFrom replace this object and the arguments
	 * object, so a reference taken earlier from the getter no longer belongs to this template
	 * afterwards.
	 */
	private ChartDrawingParameters _chartDrawingParameters = new ChartDrawingParameters();

	private ProductSpecificArguments _productSpecificArguments = new ProductSpecificArguments();

	/**
	 * Builds an empty template.
	 */
	public ProductTemplateParameters()
	{
		// readInPropertyFromXMLElement compares incoming names against this tag to spot the top
		// element; copyFrom overwrites it with the source's tag.
		setXMLTagName("graphicsGeneratorTemplateParameters");
	}

	public List<InputSeriesProviderParameters> getInputSeriesProviderParameters()
	{
		return _inputSeriesProviderParameters;
	}

	public List<ChartSeriesParameters> getChartSeriesParameters()
	{
		return _chartSeriesParameters;
	}

	public List<ReferencedTemplateParameters> getReferencedTemplateParameters()
	{
		return _referencedTemplateParameters;
	}

	public ChartDrawingParameters getChartDrawingParameters()
	{
		return _chartDrawingParameters;
	}

	/**
	 * @return the arguments this template requires to be given
	 */
	public ProductSpecificArguments getProductSpecificArguments()
	{
		return _productSpecificArguments;
	}

	@Override
	public void argumentsChanged()
	{
		// Passes the change on to every provider, chart series and reference, then to the drawing
		// parameters.
		notifyArgumentsChanged(_inputSeriesProviderParameters);
		notifyArgumentsChanged(_chartSeriesParameters);
		notifyArgumentsChanged(_referencedTemplateParameters);
		_chartDrawingParameters.argumentsChanged();
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		// The top element clears the lists and starts new single objects before any child element
		// arrives.
		if (elementName.equals(getXMLTagName()))
		{
			_inputSeriesProviderParameters.clear();
			_chartSeriesParameters.clear();
			_referencedTemplateParameters.clear();
			_chartDrawingParameters = new ChartDrawingParameters();
			_productSpecificArguments = new ProductSpecificArguments();
			return null;
		}
		// A new candidate is built only to ask its tag name and is dropped if it does not match.
		// Each matching element adds one entry, so two provider elements give two providers in
		// document order.
		InputSeriesProviderParameters provider = new InputSeriesProviderParameters();
		if (elementName.equals(provider.getXMLTagName()))
		{
			_inputSeriesProviderParameters.add(provider);
			return provider;
		}
		ChartSeriesParameters series = new ChartSeriesParameters();
		if (elementName.equals(series.getXMLTagName()))
		{
			_chartSeriesParameters.add(series);
			return series;
		}
		ReferencedTemplateParameters reference = new ReferencedTemplateParameters();
		if (elementName.equals(reference.getXMLTagName()))
		{
			_referencedTemplateParameters.add(reference);
			return reference;
		}
		// The drawing parameters and arguments are not added to any list; the object made at reset
		// is returned, so a repeated element is read into that same object.
		if (elementName.equals(_chartDrawingParameters.getXMLTagName()))
		{
			return _chartDrawingParameters;
		}
		if (elementName.equals(_productSpecificArguments.getXMLTagName()))
		{
			return _productSpecificArguments;
		}
		// Any other element name fails the whole read.
		throw new XMLReaderException("Within " + getXMLTagName() + ", invalid element tag name '" + elementName + "'.");
	}

	/**
	 * Nothing to do here: this element holds no text of its own, and its children carry all
	 * content.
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
		// Drawing parameters are written after the chart series but before the references, not in
		// field order.
		appendElements(mainElement, request, _inputSeriesProviderParameters);
		appendElements(mainElement, request, _chartSeriesParameters);
		XMLTools.appendElementIfNotEmpty(mainElement, _chartDrawingParameters.writePropertyToXMLElement(request));
		appendElements(mainElement, request, _referencedTemplateParameters);
		XMLTools.appendElementIfNotEmpty(mainElement, _productSpecificArguments.writePropertyToXMLElement(request));
		return mainElement;
	}

	@Override
	public String toString()
	{
		// The drawing parameters are not included in this text.
		return "ProductTemplateParameters: xmlTagName = '" + getXMLTagName() + "'; inputSeriesProviderParameters List = {"
			+ listToString(_inputSeriesProviderParameters) + "}; chartSeriesParameters List = {"
			+ listToString(_chartSeriesParameters) + "}; referencedTemplateParameters List = {"
			+ listToString(_referencedTemplateParameters) + "}; productSpecificArguments = {" + _productSpecificArguments + "}.";
	}

	@Override
	public boolean equals(Object obj)
	{
		// Also makes a null argument unequal. The XML tag name is not compared.
		if (!(obj instanceof ProductTemplateParameters))
		{
			return false;
		}
		ProductTemplateParameters other = (ProductTemplateParameters)obj;
		return ListTools.twoSidedListCheck(_inputSeriesProviderParameters, other._inputSeriesProviderParameters)
			&& ListTools.twoSidedListCheck(_chartSeriesParameters, other._chartSeriesParameters)
			&& ListTools.twoSidedListCheck(_referencedTemplateParameters, other._referencedTemplateParameters)
			&& _chartDrawingParameters.equals(other._chartDrawingParameters)
			&& _productSpecificArguments.equals(other._productSpecificArguments);
	}

	@Override
	public Object clone()
	{
		// The new instance starts with empty lists and default single objects, which copyFrom then
		// fills.
		ProductTemplateParameters results = new ProductTemplateParameters();
		results.copyFrom(this);
		return results;
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		// Throws ClassCastException if given any other parameters type.
		ProductTemplateParameters base = (ProductTemplateParameters)parameters;
		copyClones(base._inputSeriesProviderParameters, _inputSeriesProviderParameters);
		copyClones(base._chartSeriesParameters, _chartSeriesParameters);
		copyClones(base._referencedTemplateParameters, _referencedTemplateParameters);
		// This object and the arguments object are replaced by clones of the source's, not shared
		// with it.
		_chartDrawingParameters = (ChartDrawingParameters)base._chartDrawingParameters.clone();
		_productSpecificArguments = (ProductSpecificArguments)base._productSpecificArguments.clone();
		setXMLTagName(base.getXMLTagName());
	}

	@Override
	public String getShortGUIDisplayableParametersSummary()
	{
		// For example, 2 providers, 3 chart series and no references give "2 provider(s), 3 chart
		// series, 0 reference(s)".
		return _inputSeriesProviderParameters.size() + " provider(s), " + _chartSeriesParameters.size() + " chart series, "
			+ _referencedTemplateParameters.size() + " reference(s)";
	}
}
