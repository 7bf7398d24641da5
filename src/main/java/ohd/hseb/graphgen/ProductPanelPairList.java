package ohd.hseb.graphgen;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;

/**
 * Keeps, for each displayed product, the panel showing it and the engine that built it (which may
 * be null if building failed). A product appears at most once.
 */
public class ProductPanelPairList implements Cloneable
{
	private final List<ProductInfo> _products = new ArrayList<ProductInfo>();
	private final List<JPanel> _panels = new ArrayList<JPanel>();
	private final List<GraphicsGeneratorEngine> _engines = new ArrayList<GraphicsGeneratorEngine>();

	/**
	 * Adds a product with its panel and engine, replacing any entry for the same product.
	 * @param product the product
	 * @param panel the panel showing it
	 * @param engine the engine that built it, or null
	 */
	public void addPair(ProductInfo product, JPanel panel, GraphicsGeneratorEngine engine)
	{
		int index = _products.indexOf(product);
		if (index >= 0)
		{
			_products.set(index, product);
			_panels.set(index, panel);
			_engines.set(index, engine);
		}
		else
		{
			_products.add(product);
			_panels.add(panel);
			_engines.add(engine);
		}
	}

	/**
	 * Removes the entry of the product, if any.
	 * @param product the product to remove
	 */
	public void remove(ProductInfo product)
	{
		int index = _products.indexOf(product);
		if (index >= 0)
		{
			_products.remove(index);
			_panels.remove(index);
			_engines.remove(index);
		}
	}

	/**
	 * Removes every entry.
	 */
	public void clear()
	{
		_products.clear();
		_panels.clear();
		_engines.clear();
	}

	/**
	 * @param product the product
	 * @return the panel of the product, or null if it has none
	 */
	public JPanel retrievePanelForProduct(ProductInfo product)
	{
		int index = _products.indexOf(product);
		if (index < 0)
		{
			return null;
		}
		return _panels.get(index);
	}

	/**
	 * @param product the product
	 * @return the engine of the product, or null if it has none
	 */
	public GraphicsGeneratorEngine retrieveEngineForProduct(ProductInfo product)
	{
		int index = _products.indexOf(product);
		if (index < 0)
		{
			return null;
		}
		return _engines.get(index);
	}

	/**
	 * @param panel the panel, matched by identity
	 * @return the product shown in the panel, or null if none is
	 */
	public ProductInfo retrieveProductForPanel(JPanel panel)
	{
		for (int i = 0; i < _panels.size(); i++)
		{
			if (_panels.get(i) == panel)
			{
				return _products.get(i);
			}
		}
		return null;
	}

	/**
	 * A copy of the list; the products, panels and engines themselves are shared.
	 */
	@Override
	public Object clone()
	{
		ProductPanelPairList results = new ProductPanelPairList();
		results._products.addAll(_products);
		results._panels.addAll(_panels);
		results._engines.addAll(_engines);
		return results;
	}
}
