package ohd.hseb.graphgen;

import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.hefs.utils.jobs.GenericJob;
import ohd.hseb.util.misc.HStopWatch;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;

/**
 * Builds the full-size JFreeChart for the viewed product. It reuses the supplied parameters and
 * engine when present, and exposes whatever it created through the getters once the job has run.
 */
public class RefreshViewerJob extends GenericJob
{
	/*************************************************************************************
	 **************************** STATIC CONSTANTS,VARIABLES *****************************
	 *************************************************************************************/

	private static final Logger LOG = Logger
			.getLogger(RefreshViewerJob.class);


	/*************************************************************************************
	 ******************************* OBJECT MEMBER VARIABLES *****************************
	 *************************************************************************************/

	private ProductInfo _currentViewedProduct = null;
	private GraphicsGeneratorProductParameters _viewedParameters = null;

	private JFreeChart _constructedChart = null;
	private GraphicsGeneratorEngine _engine = null;
	
	/**
	 * Defaults to false, so supplied parameters are reused unless the caller sets this.
	 */
	private boolean _forceReloadOfParameters;
	
	/*************************************************************************************
	 ***************************** CONSTRUCTORS / CREATORS *******************************
	 *************************************************************************************/

	/**
	 * <p>A RefreshViewerJob knows how to create the parameters object for the given product as
	 * well as also having the logic to build the JFreeChart.
	 * 
	 * <p>Viewer parameters and engine can be grabbed after the job is complete, since they
	 * may be created in the job.
	 * 
	 * @param currentViewedProduct
	 * @param viewedParameters
	 * @param currentViewedEngine
	 */
	public RefreshViewerJob(ProductInfo currentViewedProduct,
			GraphicsGeneratorProductParameters viewedParameters,
			GraphicsGeneratorEngine currentViewedEngine)
	{
		_currentViewedProduct = currentViewedProduct;

		_viewedParameters = viewedParameters;
		_engine = currentViewedEngine;
	}
	
	public void setForceReloadOfParameters(boolean b)
	{
		_forceReloadOfParameters = b;
	}

	/*************************************************************************************
	 ******************************* PUBLIC METHODS **************************************
	 *************************************************************************************/

	public GraphicsGeneratorProductParameters getViewedParameters()
	{
		return _viewedParameters;
	}

	
	public JFreeChart getConstructedChart()
	{
		return _constructedChart;
	}

	
	public GraphicsGeneratorEngine getEngine()
	{
		return _engine;
	}

	/*************************************************************************************
	 ******************************* OVERRIDDEN METHOD(S) ********************************
	 *************************************************************************************/
	
	/**
	 * @see GenericJob
	 */
	@Override
	public void run()
	{
		if (_currentViewedProduct == null)
		{
			String message = "Failed to build product: No product selected for viewing.";

			fireProcessJobFailure(new Exception(message), false);
			return;
		}

		LOG.info("VIEWER: Refreshing display of product '"
				+ _currentViewedProduct.getProductId() + "' for segment '"
				+ _currentViewedProduct.getSegmentId() + "'...");
		
		
		HStopWatch timer = new HStopWatch();
		timer.start();
		
		// Parameters are reloaded only when none were supplied or a reload is forced. A load
		// failure ends the job with a failure event and builds no chart.
		if (_viewedParameters == null || _forceReloadOfParameters)
		{
			try
			{
				_viewedParameters = _currentViewedProduct.retrieveParameters();
			}
			catch(Exception e)
			{
				String message = "Failed to load product for viewing: " + e.getMessage();
				fireProcessJobFailure(new Exception(message), false);
				return;
			}
		}

		// Check if the job has been cancelled from outside before building
		// the chart, and fire a JobFailure event if so.

		if (isCanceled() || isInterrupted())
		{
			LOG
					.info("VIEWER - refresh job stopped part way generating product '"
							+ _currentViewedProduct.getProductId()
							+ "' for segment "
							+ _currentViewedProduct.getSegmentId() + ".");

			fireProcessJobFailure(new Exception("Refresh viewer canceled or interrupted."), false);
			return;
		}

		// A new engine is only created when none was supplied; the chart is
		// always rebuilt from the engine.

		try
		{
			// Cleared first so that a failure before the chart is built leaves
			// getConstructedChart() returning null rather than an earlier chart.
			_constructedChart = null;
			
			if (_engine == null)
			{
				// We need to build a chart.
				_engine = new GraphicsGeneratorEngine(_viewedParameters);
	
				// Now I can finally do the check for canceled or stopping before
				// building the chart from Graphics Generator Engine
	
				if (isCanceled() || isInterrupted())
				{
					LOG
							.info("VIEWER - refresh job stopped part way generating product '"
									+ _currentViewedProduct.getProductId()
									+ "' for segment "
									+ _currentViewedProduct.getSegmentId() + ".");
	
					fireProcessJobFailure(new Exception("Refresh viewer canceled or interrupted."), false);
					return;
				}
	
				// Only a newly created engine is prepared here. A supplied engine goes straight to
				// buildJFreeChart, so it must already be prepared.
				_engine.prepareChart();
			
				// Another check here to see if the job has been canceled or stopped.
				if (isCanceled() || isInterrupted())
				{
					LOG.info("VIEWER - refresh job stopped part way generating product '"
							+ _currentViewedProduct.getProductId()
							+ "' for segment "
							+ _currentViewedProduct.getSegmentId() + ".");
	
					fireProcessJobFailure(new Exception("Refresh viewer canceled or interrupted."), false);
					return;
				}
			}
			
			_constructedChart = _engine.buildJFreeChart(true);

			// Runs only after the chart object has been built from the engine.
			_engine.getChartEngine().clearMemory();

			// A cancel at this point still reports failure, even though the chart and engine are
			// already set.
			if (isCanceled() || isInterrupted())
			{
				LOG
						.info("VIEWER - refresh job stopped part way generating product '"
								+ _currentViewedProduct.getProductId()
								+ "' for segment "
								+ _currentViewedProduct.getSegmentId() + ".");

				fireProcessJobFailure(new Exception("Refresh viewer canceled or interrupted."), false);
				return;
			}				
		}
		catch (Exception e)
		{
			String message = "Failed to build product: " + e.getMessage();

			fireProcessJobFailure(new Exception(message), false);

			// We cannot do anything more in this method if we get here, so
			// we just return.
			return;
		}
		
		timer.stop();
		LOG.info("VIEWER: Done refreshing display of product '"
				+ _currentViewedProduct.getProductId() + "' for segment '"
				+ _currentViewedProduct.getSegmentId() + "' in " 
				+ timer.getElapsedMillis() + "msec.");
		
		// Completion is signalled only on this path. Every other exit fires a job failure and
		// returns before setDone.
		setDone(true);
		endTask();
	 }
	


}
