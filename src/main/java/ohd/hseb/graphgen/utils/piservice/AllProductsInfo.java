/*
 * Keeps product entries split into ordinary products and templates. An entry is a template when
 * its segment ID equals the reserved template segment ID. Entries are matched by key through
 * isSameKey, and adding an entry replaces any existing entry with the same key. Entries come
 * either from the CHPS database through the PI service provider or from XML. During an XML read,
 * every product element lands in the product list, and finalizeReading then moves the templates
 * across. Writing emits templates, then products, and temporarily fills in database parameters for
 * entries that have none remembered.
 */
package ohd.hseb.graphgen.utils.piservice;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import nl.wldelft.fews.system.pi.FewsPiService;

import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.hefs.utils.tools.ListTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLWriter;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class AllProductsInfo implements XMLReader,XMLWriter, Serializable {
    private static final long serialVersionUID = 7264883381487194448L;
	private static final Logger LOG = Logger.getLogger(AllProductsInfo.class);
	//THE FILE MUST HAVE ONE TEMPLATE INFO PER PRODUCT ID.  
	//PRODUCT INFOS, CONVERSELY, MAY HAVE MULTIPLE INFOS PER ID, BUT ONLY ONE PER ID/SEGMENT PAIR.
	public static String RESERVED_SEGMENTID_FOR_TEMPLATES = "TEMPLATE_SEGMENT_ID";
	public static String RESERVED_SEGMENTID_FOR_ALL = "all segments";
	
	/**
	 * Non-template entries. addProductInfo keeps at most one per key by replacing on a match.
	 */
	private final List<ProductInfo> _products = Lists.newArrayList();
	/**
	 * Entries whose segment ID is the reserved template ID, kept one per key by addTemplateInfo.
	 */
	private final List<ProductInfo> _templates = Lists.newArrayList();
	
	
	private final String _xmlTagName="products";
	/**
	 * Taken from the root element's version attribute on read, defaulting to 1.2, and written back
	 * as that attribute.
	 */
	private String _version = "1.2";
	/**
	 * Copied into every ProductInfo created during an XML read.
	 */
	private boolean _rememberParameters = false;

	/**
	 * Clears only products, so templates already held survive the start of an XML read.
	 */
	private void clearProducts() {
		_products.clear();
	}
	
	public void clear() {
		_products.clear();
		_templates.clear();
	}
	
	public boolean isEmpty() {
		return (_products.size() <= 0 && _templates.size() <= 0);
	}
	
	public boolean areAllParametersRemembered() {
		// Returns true when both lists are empty. It returns false at the first entry without
		// remembered parameters, which makes writePropertyToXMLElement fetch parameters from the
		// database.
		for(ProductInfo prod: ListTools.concat(_products, _templates)) {
			if(prod.getRememberedParameters() == null) {return false;}
		}
		return true;
	}
	
	public boolean areThereAnyTemplates() {
		return _templates.size() > 0;
	}

	public boolean doesMatchingProductInfoExist(ProductInfo info) {
		if(findMatchingProductInfo(info) != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean doesSpecificProductInfoExist(String productId, String segmentId) {
		ProductInfo checkInfo = new ProductInfo();
		checkInfo.setProductId(productId);
		checkInfo.setSegmentId(segmentId);
		return doesMatchingProductInfoExist(checkInfo);
	}
	
	/**
	 * Searches products only, never templates. The whole product ID must match, so "FLOW.*"
	 * matches "FLOW_A" but not "A_FLOW". An invalid pattern throws PatternSyntaxException.
	 */
	public boolean doMatchingProductsExist(String patternString, String segmentId) {
		Pattern compiledPattern = Pattern.compile(patternString);
		for(ProductInfo prod: _products) {
			// The segment must match exactly, and a null segmentId argument throws
			// NullPointerException.
			if(segmentId.equals(prod.getSegmentId()) && compiledPattern.matcher(prod.getProductId()).matches()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first key match, checking products before templates, or null if nothing matches.
	 */
	public ProductInfo findMatchingProductInfo(ProductInfo info) {
		for(int i=0;i<_products.size();i++) {
			if(_products.get(i).isSameKey(info)) {
				return _products.get(i);
			}
		}
		for(int i=0;i<_templates.size();i++) {
			if(_templates.get(i).isSameKey(info)) {
				return _templates.get(i);
			}
		}
		return null;
	}

	public ProductInfo findSpecificProductInfo(String productId, String segmentId) {
		ProductInfo checkInfo = new ProductInfo();
		checkInfo.setProductId(productId);
		checkInfo.setSegmentId(segmentId);
		return findMatchingProductInfo(checkInfo);
	}

	public void removeMatchingProduct(ProductInfo info) {
		ProductInfo match = findMatchingProductInfo(info);
		if(match != null) {
			if(match.isTemplate()) {
				_templates.remove(match);
			} else {
				_products.remove(match);
			}
		}
	}	
	
	/**
	 * Templates are excluded, and results keep the product list's order.
	 */
	public List<ProductInfo> retrieveAllProductsForSegment(String segmentId) {
		List<ProductInfo> results = new ArrayList<ProductInfo>();
		for(int i=0;i<_products.size();i++) {
			if(_products.get(i).getSegmentId().equals(segmentId)) {
				results.add(_products.get(i));
			}
		}
		return results;
	}
	
	public List<String> buildListOfProductIdsForSegment(String segmentId) {
		List<String> results = new ArrayList<String>();
		for(int i=0;i<_products.size();i++) {
			if(_products.get(i).getSegmentId().equals(segmentId)) {
				results.add(_products.get(i).getProductId());
			}
		}
		return results;
	}
	
	
	/**
	 * Uses the same filter as doMatchingProductsExist but collects every match, and
	 * Pattern.matches recompiles the pattern for each entry.
	 */
	public List<ProductInfo> retrieveProductsThatMatchPattern(String patternString, String segmentId) {
		List<ProductInfo> products = new ArrayList<ProductInfo>();
		for(ProductInfo prod: _products) {
			if(segmentId.equals(prod.getSegmentId()) && Pattern.matches(patternString, prod.getProductId())) {
				products.add(prod);
			}
		}
		
		return products;
	}
	
	/**
	 * An entry with the reserved template ID goes to addTemplateInfo. Any other entry replaces the
	 * first product with the same key at its position, or is appended.
	 */
	public void addProductInfo(ProductInfo newInfo) {
		if(newInfo.getSegmentId().equals(RESERVED_SEGMENTID_FOR_TEMPLATES)) {
			addTemplateInfo(newInfo);
		} else {
			for(int i=0;i<_products.size();i++) {
				if(_products.get(i).isSameKey(newInfo)) {
					_products.set(i, newInfo);
					return;
				}
			}
			_products.add(newInfo);
		}
	}
	
	/**
	 * Mirrors addProductInfo, so either method accepts any entry and routes it to the right list.
	 * The hand-off happens at most once, because each method passes on only entries the other one
	 * keeps.
	 */
	public void addTemplateInfo(ProductInfo newInfo) {
		if(!newInfo.getSegmentId().equals(RESERVED_SEGMENTID_FOR_TEMPLATES)) {
			addProductInfo(newInfo);
		} else {
			for(int i=0;i<_templates.size();i++) {
				if(_templates.get(i).isSameKey(newInfo)) {
					_templates.set(i, newInfo);
					return;
				}
			}
			_templates.add(newInfo);
		}
	}
	
	/**
	 * Throws when no default PI service exists. Entries are collected in a HashSet, so an entry
	 * equal to one already seen has its data set deleted from the GraphGen database instead of
	 * being added.
	 */
	public void loadFromCHPSDB() throws Exception{
		FewsPiService defaultService = GraphGenFewsPiServiceProvider.getDefaultService();
		if(defaultService == null) {
			throw new Exception("CHPS web-service cannot be established.  Cannot load product information from database.");
		}
		Set<ProductInfo> productInfos = new HashSet<ProductInfo>();
		for(String databaseId: GraphGenFewsPiServiceProvider.retrieveAllGraphGenDatabaseIds()) {
			ProductInfo info = GraphGenFewsPiServiceProvider.retrieveProductInfo(databaseId);
			if(!productInfos.add(info)) {
				//ensures that there is only one product info per key pair (productId, segmentId).  If there is more than one, the database is corrupt, but we'll force it to be ok.
				defaultService.deleteDataSet(databaseId, "GraphGen");
			} else { 
				// Both branches end in the same list, since each add method routes by segment ID.
				if(info.getSegmentId().equals(RESERVED_SEGMENTID_FOR_TEMPLATES)) {
					addTemplateInfo(info);
				} else {
					addProductInfo(info);
				}
			}
		}
	}

	public void convertProductsToMostRecentVersion() {
		if(!_version.equals("1.2")) {
		}
	}
	
	public ProductInfo getTemplateInfo(String productId) {
		for(int i=0;i<_templates.size();i++) {
			if(_templates.get(i).getProductId().equals(productId) && _templates.get(i).getSegmentId().equals(RESERVED_SEGMENTID_FOR_TEMPLATES)) {
				return _templates.get(i);
			}
		}
		return null;
	}

	/**
	 * Unlike findMatchingProductInfo, this searches templates first and compares the two IDs with
	 * equals rather than isSameKey.
	 */
	public ProductInfo getProductInfo(String productId, String segmentId) {
		for(int i=0;i<_templates.size();i++) {
			if(_templates.get(i).getProductId().equals(productId) && _templates.get(i).getSegmentId().equals(segmentId)) {
				return _templates.get(i);
			}
		}
		for(int i=0;i<_products.size();i++) {
			if(_products.get(i).getProductId().equals(productId) && _products.get(i).getSegmentId().equals(segmentId)) {
				return _products.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Returns the live list, so changes made through it skip the key-replacement rule in
	 * addProductInfo.
	 */
	public List<ProductInfo> getProducts() {
		return _products;
	}

	public List<ProductInfo> getTemplates() {
		return _templates;
	}
	
	public String getVersion() {
		return _version;
	}
	
	public void setRememberParameters(boolean b) {
		_rememberParameters = b;
	}

	//--------------------------------------------------------------XML Read/Write Methods---------------------------------------------------------
	@Override
	public String getXMLTagName() {
		return _xmlTagName;
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException {
		// A new entry is created on every call but is only kept when the element is a product
		// element.
		ProductInfo product = new ProductInfo();
		product.setRememberParameters(_rememberParameters);
		// The root element resets products and version. For example, a root with no version
		// attribute sets version 1.2.
		if(elementName.equals(getXMLTagName())) {
			this.clearProducts();
			String version = attr.getValue("version");
			if(version == null) {
				_version = "1.2";
				LOG.info("Imported products found with no version; assuming version " + _version + ".");
			} else {
				_version = version;
				LOG.info("Imported products found with version " + _version + ".");
			}
		} else if(elementName.equals(product.getXMLTagName())) {
			// The new entry is returned as the reader for this element, and any other element
			// yields null.
			_products.add(product);
			return product;
		}
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException {
	}

	@Override
	public void finalizeReading() throws XMLReaderException {
		// Walks backwards so removing index i does not shift entries not yet visited. Each entry
		// finalizes before its segment ID is checked. Templates are appended in reverse file
		// order.
		for(int i=_products.size()-1;i>=0;i--) {
			_products.get(i).finalizeReading();
			if(_products.get(i).getSegmentId().equals(RESERVED_SEGMENTID_FOR_TEMPLATES)) {
				_templates.add(_products.get(i));
				_products.remove(i);
			}
		}
	}

	@Override
	public String toString() {
		return "Products = {" + _products.toString() + "}; Templates = {" + _templates.toString() + "}.";
	}
	
	@Override
	public Element writePropertyToXMLElement(Document request)throws XMLWriterException {
		Element mainElement = request.createElement(this.getXMLTagName());
		mainElement.setAttribute("version", _version);
		HashMap<ProductInfo, GraphicsGeneratorProductParameters> productParameters = null;
		// Parameters are fetched once for all entries, and only when at least one entry lacks
		// remembered ones.
		if(!areAllParametersRemembered()) {
			try {
				productParameters = GraphGenFewsPiServiceProvider.retrieveAllProductParametersFromCHPSDB(ListTools.concat(_templates,_products));
			} catch(Exception e) {
				throw new XMLWriterException("Problems retrieving product parameters from CHPS local data store: " + e.getMessage());
			}
		}
		for(ProductInfo prod: ListTools.concat(_templates, _products)) {
			// Each entry's own remembered parameters are restored after writing, so the fetched
			// values go only into this output.
			GraphicsGeneratorProductParameters backup = prod.getRememberedParameters();
			if(prod.getRememberedParameters() == null) {
				prod.setRememberedParameters(productParameters.get(prod));
			}
			mainElement.appendChild(prod.writePropertyToXMLElement(request));
			prod.setRememberedParameters(backup);
		}
		return mainElement;
	}

	@Override
	public XMLReader getReader() {
		return this;
	}

	@Override
	public XMLWriter getWriter() {
		return this;
	}
}
