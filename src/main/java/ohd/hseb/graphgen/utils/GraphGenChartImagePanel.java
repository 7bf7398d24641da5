package ohd.hseb.graphgen.utils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorException;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;

/**
 * A light-weight panel showing the chart of a product as an image, for lists of thumbnails where
 * the panel is only painted (as a list cell) and never interacted with. The chart is built once,
 * when the panel is created, and adjusted by a {@link JFreeChartProcessor}. Its image is drawn at
 * the panel's size and redrawn only when that size changes; if the chart can no longer be drawn
 * (its data released), the last image is scaled instead.
 */
public class GraphGenChartImagePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger( GraphGenChartImagePanel.class );

	private static final Dimension DEFAULT_SIZE = new Dimension( 300, 300 );

	/**
	 * Adjusts a chart before it is drawn, for example to strip it down for a thumbnail.
	 */
	public interface JFreeChartProcessor
	{
		public void processChart( JFreeChart chart );
	}

	private final JFreeChart _chart;

	private BufferedImage _image = null;

	/**
	 * Builds the chart of the engine, lets the processor adjust it and draws it at the default
	 * size.
	 * 
	 * @param product the product shown; its id names the panel.
	 * @param engine an engine whose chart has been prepared.
	 * @param processor adjusts the chart; may be null.
	 * @throws GraphicsGeneratorException if the chart cannot be built.
	 */
	public GraphGenChartImagePanel( ProductInfo product, GraphicsGeneratorEngine engine, JFreeChartProcessor processor )
			throws GraphicsGeneratorException
	{
		setName( product.getProductId() );
		_chart = engine.buildJFreeChart();
		if( processor != null )
		{
			processor.processChart( _chart );
		}
		setPreferredSize( DEFAULT_SIZE );
		// Drawn now, while the chart's data is certainly available.
		_image = drawChart( DEFAULT_SIZE.width, DEFAULT_SIZE.height );
	}

	private BufferedImage drawChart( int width, int height )
	{
		BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g2 = image.createGraphics();
		try
		{
			g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			_chart.draw( g2, new Rectangle2D.Double( 0, 0, width, height ) );
		}
		finally
		{
			g2.dispose();
		}
		return image;
	}

	/**
	 * Draws the chart image inside the border, redrawing it first if the size changed.
	 */
	@Override
	protected void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		Insets insets = getInsets();
		int width = getWidth() - insets.left - insets.right;
		int height = getHeight() - insets.top - insets.bottom;
		if( width <= 0 || height <= 0 )
		{
			return;
		}
		if( _image.getWidth() != width || _image.getHeight() != height )
		{
			try
			{
				_image = drawChart( width, height );
			}
			catch( RuntimeException e )
			{
				LOG.debug( "Chart of '" + getName() + "' could not be redrawn; scaling its image: " + e.getMessage() );
			}
		}
		g.drawImage( _image, insets.left, insets.top, width, height, null );
	}
}
