package ohd.hseb.ohdfewsadapter.util;

import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * SAX handler that rebuilds FEWS time series XML as a DOM. series and header elements are attached
 * when they start. event goes under the current series, timeZone under TimeSeries, and every other
 * element under the current header.
 */
public class FEWSXMLSAXHandler extends DefaultHandler2
{
    /**
     * The tags event, timeStep, startDate and endDate count as empty. They get attributes only and
     * never text content.
     */
    private boolean _anEmptyTag=true;
    
    private Document _document;
    
    private LinkedHashMap<String,String> _linkHashMap;
    
    private String _textContent = "";
    
    private Element _timeSeriesTag, _seriesTag, _headerTag;

	protected int FEWSDEBUG = -1;
	
    
    public FEWSXMLSAXHandler(){
    	  
    }
	

	
	
	public Document getDocument()
	{
		return _document;
	}

	public void setDocument(Document _document)
	{
		this._document = _document;
	}
	
	public void setFEWSDebug(int level)
	{
		FEWSDEBUG=level;
	}
	
	public int getFEWSDebug()
	{
		return FEWSDEBUG;
	}
	
	public void startDocument() throws SAXException
	{
		if(FEWSDEBUG >0 )
			System.out.println("Start the document ************************");
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// A document supplied through setDocument is reused; a new one is made only when none
			// was set.
			if(_document == null){
				_document = documentBuilder.newDocument();
			}
			_document.setXmlVersion("1.0");
			_document.setXmlStandalone(true);
			
			// These placeholders keep the appends from failing if a child comes before its parent
			// tag. The real start tags replace them.
			_timeSeriesTag = _document.createElement("TimeSeries");
			_seriesTag =_document.createElement("series");
			_headerTag = _document.createElement("header");
			
			
		}
		catch(ParserConfigurationException e)
		{
			e.printStackTrace();
		}
	}
	
	public void endDocument() throws SAXException
	{
		if(FEWSDEBUG >0 )
			System.out.println("end document *****************");
	}
	

	 public void startElement(String uri, String localName, String qName, Attributes attributes ) throws SAXException
	  {
	    if(FEWSDEBUG> 0 )
	    	System.out.print("<"+qName);
	    if( (qName.equalsIgnoreCase("event") ) ||
		    (qName.equalsIgnoreCase("timeStep") ) ||
		     (qName.equalsIgnoreCase("startDate") ) ||
		     (qName.equalsIgnoreCase("endDate") ))
	    {
	    	_anEmptyTag=true;
	    }
	    else
	    	_anEmptyTag=false;
	    
	    if(qName != null)
	    {
	    	if(qName.equals("series") )
	    	{
	    		_seriesTag = _document.createElement("series");
	    		_timeSeriesTag.appendChild(_seriesTag);
	    	}
	    	
	    	if(qName.equals("header") )
	    	{
	    		_headerTag = _document.createElement("header");
	    		_seriesTag.appendChild(_headerTag);
	    	}
	    	
	    	if(qName.equals("TimeSeries") )
	    	{
	    		_timeSeriesTag = _document.createElement("TimeSeries");
	    		_document.appendChild(_timeSeriesTag);
	    	}
	    }
	    
	    // The attributes and text are reset at every start tag, and endElement uses what is left
	    // here.
	    _linkHashMap = new LinkedHashMap<String,String>();
	    _textContent = new String();
	    
	    if(attributes.getLength()>=1)
	    {
	    	for(int i=0;i< attributes.getLength(); i++)
			{
				if(FEWSDEBUG > 0 )
					System.out.print(" "+attributes.getQName(i)+"=\""+attributes.getValue(i)+"\"");
				
				_linkHashMap.put(attributes.getQName(i),attributes.getValue(i));
				
				// Only TimeSeries receives its attributes now. Other elements get theirs when they
				// close.
				if(qName.equals("TimeSeries") )
	    		{
					_timeSeriesTag.setAttribute(attributes.getQName(i), attributes.getValue(i));
	    		}
			}
	    }
	    
	    if(_anEmptyTag)
	    {
	    	if(FEWSDEBUG > 0 )
	    		System.out.println(" />");
	    }
	    else
	    {
	    	if(FEWSDEBUG > 0 )
	    		System.out.print(">");
	    }
	    
	  }
	 
	 
	 public void endElement(String uri, String localName, String qName) throws SAXException
	  {
		 Element element=null;
		 if( (qName.equalsIgnoreCase("event") ) ||
				 (qName.equalsIgnoreCase("timeStep") ) ||
				 (qName.equalsIgnoreCase("startDate") ) ||
				 (qName.equalsIgnoreCase("endDate") ) )
		 {
			 _anEmptyTag=true;
		 }
		 else
			 _anEmptyTag=false;
		 
		 if(!_anEmptyTag && !_linkHashMap.isEmpty() )
		 {
		    if(FEWSDEBUG > 0 )
		    	System.out.print("</"+qName+">");
		    element = createAnElement(qName, _textContent,_linkHashMap, _document);
		 }
		 else if(!_anEmptyTag && _linkHashMap.isEmpty() )
		 {
			 if(FEWSDEBUG > 0 )
			    	System.out.print("</"+qName+">");
			 element = createAnElement(qName,_textContent,null, _document);
		 }
		 else if(_anEmptyTag && !_linkHashMap.isEmpty() )
		 {
			 element = createAnElement(qName,null,_linkHashMap, _document);
		 }
		 else if( _anEmptyTag && _linkHashMap.isEmpty() )
		 {
			 
		 }
		 
		 if( FEWSDEBUG > 2 ) 
		 	System.out.println("element node name = " +element.getNodeName());
		 // TimeSeries, series and header were attached in startElement, so only the remaining
		 // elements are attached here.
		 if( qName.equals("event") )
		    	_seriesTag.appendChild(element);
		    else if( (qName.equals("TimeSeries")) || 
		    		 (qName.equals("series")) ||
		    		 (qName.equals("header")) )
		    {
		    	//element is already added 
		    }
		    else if( qName.equals("timeZone") )
		    	_timeSeriesTag.appendChild(element);
		    else
		    {
		    	_headerTag.appendChild(element);
		    }
	  }
	  
	  
	  public void characters(char[] ch, int start, int length) throws SAXException
	  {
		  // The parser may deliver the text of one element in several chunks, so they are joined.
		  _textContent += new String(ch, start, length);
		  if( ch.length >0)
		  {
			  if(!_anEmptyTag)
			  {
				  if(FEWSDEBUG > 0 )
					  System.out.print( new String(ch, start, length));
			  }
			     
		  }
	  }
	  
	  
	/**
	 * A null text leaves the element without text content. The attributes are added in the order
	 * of the map.
	 */
	public static Element createAnElement(String tagName, String textContent,
			LinkedHashMap<String, String> attributes, Document document) {
		Element element = document.createElement(tagName);
		if (textContent != null) {
			element.setTextContent(textContent);
		}
		if (attributes != null && !attributes.isEmpty()) {
			for (String key : attributes.keySet()) {
				element.setAttribute(key, attributes.get(key));
			}
		}
		return element;
	}

	
}
