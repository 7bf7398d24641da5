package ohd.hseb.graphgen.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.parameters.ThresholdListParameters;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.inputseries.LocationInformation;
import ohd.hseb.graphgen.references.ReferencedTemplateLoader;
import ohd.hseb.graphgen.references.ReferencedTemplateLoaderException;
import ohd.hseb.graphgen.references.ReferencedTemplateParameters;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandlerException;

/**
 * Loads the templates a product references and builds an engine for each, keeping the loader and
 * engine of each reference until the reference changes or the memory is cleared.
 */
public class ReferenceHandler
{
	private final GraphGenArgumentsProcessor _argumentsProcessor;

	private final List<ReferencedTemplateParameters> _references;

	/**
	 * Keyed by the reference objects themselves, which stay the same while they are edited.
	 */
	private final Map<ReferencedTemplateParameters, ReferencedTemplateLoader> _referenceToLoaderMap = new IdentityHashMap<ReferencedTemplateParameters, ReferencedTemplateLoader>();

	/**
	 * The reference as it was when its loader was built; a reference that no longer equals it is
	 * loaded again.
	 */
	private final Map<ReferencedTemplateParameters, ReferencedTemplateParameters> _referenceToLoadedCopyMap = new IdentityHashMap<ReferencedTemplateParameters, ReferencedTemplateParameters>();

	private final Map<ReferencedTemplateLoader, GraphicsGeneratorEngine> _loaderToEngineMap = new HashMap<ReferencedTemplateLoader, GraphicsGeneratorEngine>();

	/**
	 * @param argumentsProcessor the arguments processor of the referencing product
	 * @param references the references of the product; the list itself is kept, so later edits are seen
	 */
	public ReferenceHandler(GraphGenArgumentsProcessor argumentsProcessor, List<ReferencedTemplateParameters> references)
	{
		_argumentsProcessor = argumentsProcessor;
		_references = references;
	}

	/**
	 * Forgets every loaded reference and built engine.
	 */
	public void clearMemory()
	{
		_referenceToLoaderMap.clear();
		_referenceToLoadedCopyMap.clear();
		_loaderToEngineMap.clear();
	}

	/**
	 * Forgets the loaders and engines of references no longer in the reference list.
	 */
	public void synchronizeMapsWithReferenceList()
	{
		List<ReferencedTemplateParameters> known = new ArrayList<ReferencedTemplateParameters>(_referenceToLoaderMap.keySet());
		for (ReferencedTemplateParameters reference : known)
		{
			boolean found = false;
			for (int i = 0; i < _references.size(); i++)
			{
				if (_references.get(i) == reference)
				{
					found = true;
				}
			}
			if (!found)
			{
				forget(reference);
			}
		}
	}

	private void forget(ReferencedTemplateParameters reference)
	{
		ReferencedTemplateLoader loader = _referenceToLoaderMap.remove(reference);
		_referenceToLoadedCopyMap.remove(reference);
		if (loader != null)
		{
			_loaderToEngineMap.remove(loader);
		}
	}

	/**
	 * Loads the template of a reference, unless it was loaded already and the reference has not
	 * changed since.
	 * @param reference the reference
	 * @return the loader holding the loaded template
	 * @throws ReferencedTemplateLoaderException if the template cannot be found
	 * @throws GenericXMLReadingHandlerException if the template cannot be read
	 */
	public ReferencedTemplateLoader loadReferencedProduct(ReferencedTemplateParameters reference) throws ReferencedTemplateLoaderException, GenericXMLReadingHandlerException
	{
		ReferencedTemplateLoader loader = _referenceToLoaderMap.get(reference);
		if (loader != null && reference.equals(_referenceToLoadedCopyMap.get(reference)))
		{
			return loader;
		}
		forget(reference);
		loader = new ReferencedTemplateLoader(_argumentsProcessor, reference);
		_referenceToLoaderMap.put(reference, loader);
		_referenceToLoadedCopyMap.put(reference, (ReferencedTemplateParameters)reference.clone());
		loader.loadReferencedTemplateParameters();
		return loader;
	}

	/**
	 * Builds and prepares the engine of a reference whose template was loaded, replacing any
	 * earlier engine of it.
	 * @param reference the reference
	 * @return the chart engine of the reference
	 * @throws ReferencedTemplateLoaderException if the template was not loaded, its arguments are
	 *             invalid or its chart cannot be prepared
	 */
	public ChartEngine buildReferencedTemplateEngine(ReferencedTemplateParameters reference) throws ReferencedTemplateLoaderException
	{
		ReferencedTemplateLoader loader = _referenceToLoaderMap.get(reference);
		if (loader == null)
		{
			throw new ReferencedTemplateLoaderException("Reference to template " + reference.getTemplateId() + " has not been loaded.");
		}
		_loaderToEngineMap.remove(loader);
		try
		{
			loader.checkParametersForValidity();
			GraphicsGeneratorEngine engine = loader.buildGraphicsGeneratorEngineForReference();
			engine.prepareChart();
			_loaderToEngineMap.put(loader, engine);
			reference.setStatusOfLastAttemptToUseParameters(true);
			return engine.getChartEngine();
		}
		catch (ReferencedTemplateLoaderException e)
		{
			reference.setStatusOfLastAttemptToUseParameters(false);
			throw e;
		}
		catch (GraphicsGeneratorException e)
		{
			reference.setStatusOfLastAttemptToUseParameters(false);
			throw new ReferencedTemplateLoaderException("Unable to prepare chart for template " + reference.getTemplateId() + ": " + e.getMessage());
		}
	}

	/**
	 * Loads and builds every reference in list order.
	 * @return the chart engine of each reference, in list order
	 * @throws ReferencedTemplateLoaderException if any reference cannot be loaded or built
	 */
	public List<ChartEngine> loadAndBuildAllReferencedProducts() throws ReferencedTemplateLoaderException
	{
		synchronizeMapsWithReferenceList();
		List<ChartEngine> results = new ArrayList<ChartEngine>();
		for (int i = 0; i < _references.size(); i++)
		{
			ReferencedTemplateParameters reference = _references.get(i);
			try
			{
				loadReferencedProduct(reference);
			}
			catch (GenericXMLReadingHandlerException e)
			{
				reference.setStatusOfLastAttemptToUseParameters(false);
				throw new ReferencedTemplateLoaderException("Unable to read template " + reference.getTemplateId() + ": " + e.getMessage());
			}
			results.add(buildReferencedTemplateEngine(reference));
		}
		return results;
	}

	/**
	 * @param reference the reference
	 * @return its loader, or null if it was not loaded
	 */
	public ReferencedTemplateLoader getReferencedLoader(ReferencedTemplateParameters reference)
	{
		return _referenceToLoaderMap.get(reference);
	}

	/**
	 * @param loader a loader of this handler
	 * @return the engine built from it, or null if none was built
	 */
	public GraphicsGeneratorEngine getReferencedEngine(ReferencedTemplateLoader loader)
	{
		return _loaderToEngineMap.get(loader);
	}

	/**
	 * @param index the index of the reference in the reference list
	 * @return the engine built for it, or null if none was built
	 */
	public GraphicsGeneratorEngine getReferencedEngine(int index)
	{
		ReferencedTemplateLoader loader = _referenceToLoaderMap.get(_references.get(index));
		if (loader == null)
		{
			return null;
		}
		return _loaderToEngineMap.get(loader);
	}

	/**
	 * @return the identifiers of the templates loaded by this handler and, through their engines, by
	 *         the references of those templates
	 */
	public List<String> getLoadedReferencedTemplateIds()
	{
		List<String> results = new ArrayList<String>();
		for (Map.Entry<ReferencedTemplateParameters, ReferencedTemplateLoader> entry : _referenceToLoaderMap.entrySet())
		{
			if (!results.contains(entry.getKey().getTemplateId()))
			{
				results.add(entry.getKey().getTemplateId());
			}
			GraphicsGeneratorEngine engine = _loaderToEngineMap.get(entry.getValue());
			if (engine != null && engine.getReferenceHandler() != null)
			{
				for (String id : engine.getReferenceHandler().getLoadedReferencedTemplateIds())
				{
					if (!results.contains(id))
					{
						results.add(id);
					}
				}
			}
		}
		return results;
	}

	/**
	 * @return the thresholds of the input series of every built reference, including their own
	 *         references, without any override applied
	 */
	public ThresholdListParameters retrieveAllRawThresholds()
	{
		ThresholdListParameters results = new ThresholdListParameters();
		results.setArguments(_argumentsProcessor);
		for (int i = 0; i < _references.size(); i++)
		{
			GraphicsGeneratorEngine engine = getReferencedEngine(i);
			if (engine == null)
			{
				continue;
			}
			if (engine.getReferenceHandler() != null)
			{
				results.addThresholds(engine.getReferenceHandler().retrieveAllRawThresholds());
			}
			if (engine.getInputHandler() != null)
			{
				results.addThresholds(engine.getInputHandler().getAllThresholds());
			}
		}
		return results;
	}

	/**
	 * Applies to the given thresholds the threshold overrides of every built reference, those of a
	 * reference's own references first.
	 * @param thresholds the thresholds to change
	 */
	public void applyAllThresholdListParameterOverrides(ThresholdListParameters thresholds)
	{
		for (int i = 0; i < _references.size(); i++)
		{
			GraphicsGeneratorEngine engine = getReferencedEngine(i);
			if (engine == null)
			{
				continue;
			}
			if (engine.getReferenceHandler() != null)
			{
				engine.getReferenceHandler().applyAllThresholdListParameterOverrides(thresholds);
			}
			thresholds.copyOverriddenParameters(engine.getParameters().getChartDrawingParameters().getThresholdList());
		}
	}

	/**
	 * @param locationId a location identifier
	 * @return the information of the location from the first built reference knowing it, or null
	 */
	public LocationInformation findLocationInformation(String locationId)
	{
		for (int i = 0; i < _references.size(); i++)
		{
			GraphicsGeneratorEngine engine = getReferencedEngine(i);
			if (engine != null)
			{
				LocationInformation info = engine.findLocationInformation(locationId);
				if (info != null)
				{
					return info;
				}
			}
		}
		return null;
	}
}
