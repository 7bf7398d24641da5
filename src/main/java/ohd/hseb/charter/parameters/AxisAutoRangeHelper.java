package ohd.hseb.charter.parameters;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.hefs.utils.Dyad;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.ui.Layer;

/**
 * Pins one axis at its auto-range computed without the markers of thresholds flagged for
 * exclusion. When the axis index is ChartToolsAndConstants.DOMAIN_AXIS, the plot must be a
 * CombinedDomainXYPlot and indexes name subplots. Otherwise indexes name datasets of that range
 * axis.
 */
public class AxisAutoRangeHelper
{	
	private ThresholdListParameters _thresholds = null;
	private XYPlot _xyplot = null;
	private int _axisIndex = ChartToolsAndConstants.DOMAIN_AXIS;
	
	public AxisAutoRangeHelper(XYPlot xyplot, ThresholdListParameters thresholds)
	{
		_xyplot = xyplot;
		_thresholds = thresholds;
	}
	
	public void setXYPlot(XYPlot xyplot)
	{
		_xyplot = xyplot;
	}
	
	public XYPlot getXYPlot()
	{
		return _xyplot;
	}
	
	public void setThresholdListParameters(ThresholdListParameters thresholds)
	{
		_thresholds = thresholds;
	}
	
	public ThresholdListParameters getThresholdListParameters()
	{
		return _thresholds;
	}
	
	public void setAxisIndex(int index)
	{
		_axisIndex = index;
	}
	
	public int getAxisIndex()
	{
		return _axisIndex;
	}
	
	/**
	 * Always returns the primary range axis, whatever the axis index.
	 */
	public ValueAxis getRangeAxis()
	{
		return (ValueAxis) _xyplot.getRangeAxis();
	}
	
	public ValueAxis getAxis()
	{
		if(_axisIndex == ChartToolsAndConstants.DOMAIN_AXIS)
			return (ValueAxis) _xyplot.getDomainAxis();
		else
			return (ValueAxis)_xyplot.getRangeAxis(_axisIndex);	
	}

	/**
	 * Temporarily remove the thresholds designated as requiring exclusion, auto-range the xyplot axis labeled by
	 * axisIndex, fix the axis at the resulting range with auto-range turned off, and then restore the removed markers.
	 */
	public void autoRangeWithExcludingThresholds()
	{		
		ThresholdParameters p;
		int rendererOrSubplotCount = getDataSetOrSubplotCount();
		List<Layer> layers = Arrays.asList(Layer.FOREGROUND,Layer.BACKGROUND);
		Multimap<Marker,Dyad<Layer,Integer>> removedMarkers = ArrayListMultimap.create();
		
		try
		{
			// Auto-range stays off while markers are removed, and adjustRange switches it on only
			// after every excluded marker is gone.
			setAutoRange(false);

			for (int thresIndex = 0; thresIndex < _thresholds.getThresholdParametersList().size(); thresIndex++)
			{
				p = _thresholds.getThresholdParametersList().get(thresIndex);
				try
				{
					// A threshold that is not fully set up is skipped, so its marker still counts
					// toward the range.
					p.haveAllParametersBeenSet(); // throws an exception if all not set
				}
				catch (Exception e)
				{
					continue; // don't exclude marker from computation, since it's 
					// not even defined completely. 
				}

				if (p.getIncludeInAxisLimitsComputation() == false && p.getVisible())
				{
					
					for(int rendererOrSubplotIndex = 0; rendererOrSubplotIndex < rendererOrSubplotCount; rendererOrSubplotIndex++)
					{
						for(Layer layer : layers)
						{
							Collection<Marker> markers = getMarkers(rendererOrSubplotIndex, layer);
							if (markers == null)
							{
								continue;
							}
							for(Marker marker : markers)
							{
								// Markers match by identity, and only the first match in each
								// layer of each subplot or dataset is removed.
								if(marker == p.getThresholdMarker())
								{
									removeMarker(rendererOrSubplotIndex, marker, layer);
									// The layer and index of every removal are kept so each
									// marker is re-added everywhere it was.
									removedMarkers.put(marker, new Dyad<Layer,Integer>(layer,rendererOrSubplotIndex));
									break;
								}
							}
						}
					}					
				}
			}
			
			adjustRange();

			// Markers come back only after the range is fixed with auto-range off, so they no
			// longer enlarge it.
			for(Map.Entry<Marker,Dyad<Layer,Integer>> removed : removedMarkers.entries())
			{
				addMarker(removed.getValue().getSecond(), removed.getKey(), removed.getValue().getFirst());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void setAutoRange(Boolean autoRange)
	{
		if(_axisIndex == ChartToolsAndConstants.DOMAIN_AXIS)
			_xyplot.getDomainAxis().setAutoRange(autoRange);
		else
			_xyplot.getRangeAxis(_axisIndex).setAutoRange(autoRange);
	}
	
	private Collection<Marker> getMarkers(int index, Layer layer)
	{
		if(_axisIndex == ChartToolsAndConstants.DOMAIN_AXIS)
		{
			Object subplot = ((CombinedDomainXYPlot)_xyplot).getSubplots().get(index);
			return ((XYPlot)subplot).getDomainMarkers(layer);
		}
		else
		{
			return _xyplot.getRangeMarkers(index, layer);
		}

	}
	
	private void removeMarker(int index, Marker marker, Layer layer)
	{
		if(_axisIndex == ChartToolsAndConstants.DOMAIN_AXIS)
		{
			Object subplot = ((CombinedDomainXYPlot)_xyplot).getSubplots().get(index);
			((XYPlot)subplot).removeDomainMarker(marker, layer);
		}
		else
		{
			_xyplot.removeRangeMarker(index, marker, layer);
		}


		
	}

	private void addMarker(int index, Marker marker, Layer layer)
	{
		if(_axisIndex == ChartToolsAndConstants.DOMAIN_AXIS)
		{
			Object subplot = ((CombinedDomainXYPlot)_xyplot).getSubplots().get(index);
			((XYPlot)subplot).addDomainMarker(marker, layer);
		}
		else
		{
			_xyplot.addRangeMarker(index, marker, layer);
		}		
	}
	
	private Range getRange(int axisIndex)
	{
		if(_axisIndex == ChartToolsAndConstants.DOMAIN_AXIS)
			return _xyplot.getDomainAxis(axisIndex).getRange();
		else
			return _xyplot.getRangeAxis(axisIndex).getRange();
	}
	
	private void setRange(int axisIndex, Range range)
	{
		if(_axisIndex == ChartToolsAndConstants.DOMAIN_AXIS)
		{
			_xyplot.getDomainAxis(axisIndex).setRange(range);
			_xyplot.getDomainAxis().setRange(range);
		}
		else
		{
			_xyplot.getRangeAxis(axisIndex).setRange(range);
		}
	}
	
	private int getDataSetOrSubplotCount()
	{
		if(_axisIndex == ChartToolsAndConstants.DOMAIN_AXIS)
			return ((CombinedDomainXYPlot)_xyplot).getSubplots().size();
		else
			return _xyplot.getDatasetCount();
	}
	
	/**
	 * Turning auto-range on recomputes the range without the removed markers. That range is read
	 * and then pinned with auto-range off.
	 */
	private void adjustRange()
	{
		// need to set auto range to fix range based on removed threshold
		if (_axisIndex == ChartToolsAndConstants.DOMAIN_AXIS)
		{
			// The domain case always works on the plot's primary domain axis.
			ValueAxis xAxis = (ValueAxis)_xyplot.getDomainAxis();
			xAxis.setAutoRange(true);
			Range autoRange = xAxis.getRange();
			xAxis.setAutoRange(false);
			xAxis.setRange(autoRange);
		}    	   		
		else
		{			
			setAutoRange(true);
			Range autoRange = getRange(_axisIndex);
			setAutoRange(false);
			setRange(_axisIndex, autoRange);
		}		
	}	
}
