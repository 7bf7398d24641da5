package ohd.hseb.hefs.utils.xml;

import com.sun.xml.fastinfoset.sax.SAXDocumentParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jvnet.fastinfoset.FastInfosetException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A class that can be used with a SAXParser to load XML data.
 */
public class GenericXMLReadingHandler extends DefaultHandler
{
	//The stack that keeps track of the XMLReader objects that are reading in XML elements.
	private final List<XMLReader> _workingReaderStack = new ArrayList<XMLReader>();
	private XMLReader _topXMLReader = null;
	
	//A string collecting all failure messages encountered while parsing.  This allows us to
	//hold onto them until the method finishes and then decide if we need to throw an exception.
	protected String _xmlFailureMessage = "";
	
	//The current value of the current element that is being loaded.
	private String _currentValue = "";
	
	/**
	 * Create an XML reading handler wrapping around the XMLReader parameter.
	 * @param topLevelXMLReader The top level reader that should load the top element
	 *        in the XML this handler can process.
	 */
	public GenericXMLReadingHandler(XMLReader topLevelXMLReader)
	{
		_topXMLReader = topLevelXMLReader;
	}
	
	public void setXMLFailureMessage(String msg)
	{
		// Every read method resets the message before parsing, so a message set before a read is
		// discarded. Any non-empty message left after parsing makes that read throw.
		_xmlFailureMessage = msg;
	}
	
	public void appendToXMLFailureMessage(String msg)
	{
		_xmlFailureMessage += msg;
	}
	
	/**
	 * The string is turned into bytes with the platform default charset. Callback failures do not
	 * stop the parse; they are gathered and thrown once parsing ends.
	 */
	public void readXMLFromString(String xml) throws GenericXMLReadingHandlerException
	{
		if (xml == null || xml.length() == 0)
		{
			throw new GenericXMLReadingHandlerException("XML is null or zero-length.");
		}
			
		try
		{
			// Reset so that messages from an earlier read on this handler cannot fail this one.
			_xmlFailureMessage = "";

			SAXParserFactory spf = SAXParserFactory.newInstance();
			//Do not resolve external entities or load external DTDs.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser sp = spf.newSAXParser();
			
			ByteArrayInputStream bs = new ByteArrayInputStream(xml.getBytes());	
			sp.parse(bs, this);
			
			// Reader errors caught in startElement and endElement only append to the message, so
			// this is where they surface as one exception.
			if (_xmlFailureMessage.length() > 0)
			{
				throw new GenericXMLReadingHandlerException("Failed to read XML string: " + _xmlFailureMessage);
			}
		}
		catch (ParserConfigurationException pce)
		{
			throw new GenericXMLReadingHandlerException("Unable to configure XML parser: " + pce.getMessage());
		}
		catch (SAXException se)
		{
			throw new GenericXMLReadingHandlerException("Unable to build SAX parser: " + se.getMessage());
		}
		catch (IOException ioe)
		{
			throw new GenericXMLReadingHandlerException("Unable to process XML string: " + ioe.getMessage());
		}	
	}
	
	/**
	 * Read in the XML from a FastInfoset encoded byte array.
	 * @param xmlBytes The FastInfoset bytes.
	 * @throws GenericXMLReadingHandlerException
	 */
	public void readXMLFromFISByteArray(byte[] xmlBytes) throws GenericXMLReadingHandlerException
	{
		if (xmlBytes == null || xmlBytes.length == 0)
		{
			throw new GenericXMLReadingHandlerException("Byte array is null or zero-length.");
		}
			
		try
		{
			_xmlFailureMessage = "";

			ByteArrayInputStream bs = new ByteArrayInputStream(xmlBytes);
			SAXDocumentParser sdp = new SAXDocumentParser();
			sdp.setContentHandler(this);
			sdp.parse(bs);
			
			if (_xmlFailureMessage.length() > 0)
			{
				throw new GenericXMLReadingHandlerException("Failed to read XML string: " + _xmlFailureMessage);
			}
		}
		catch (FastInfosetException pce)
		{
			throw new GenericXMLReadingHandlerException("Unable to process FastInfoset byte[]: " + pce.getMessage());
		}
		catch (IOException pce)
		{
			throw new GenericXMLReadingHandlerException("Unable to process FastInfoset byte[]: " + pce.getMessage());
		}
		catch (SAXException pce)
		{
			throw new GenericXMLReadingHandlerException("Unable to process FastInfoset byte[]: " + pce.getMessage());
		}
	}
	
	/**
	 * Read in the XML from a system resource.
	 * 
	 * @param resourceName The name of the resource to read in.
	 * @throws GenericXMLReadingHandlerException
	 */
	public void readXMLFromResource(String resourceName) throws GenericXMLReadingHandlerException
	{
		// Looks the name up on the system class loader, not on this class's loader.
		InputStream xmlFileStream = ClassLoader.getSystemResourceAsStream(resourceName);
		
		if (xmlFileStream == null)
		{
			throw new GenericXMLReadingHandlerException("Unable to find resource with name '" + resourceName + "'.");
		}
		
		_xmlFailureMessage = "";
		
		if (XMLTools.isFastInfosetFile(resourceName))
		{
			readXMLFromStreamAndClose(xmlFileStream, true);
		}
		else
		{
			readXMLFromStreamAndClose(xmlFileStream, false);
		}
	}
	
	/**
	 * Read in the XML from a file.
	 * 
	 * @param file The file to read in.  GZIP compressed files are decompressed.
	 * @throws GenericXMLReadingHandlerException
	 */
	public void readXMLFromFile(File file) throws GenericXMLReadingHandlerException
	{
		if (file.exists() == false)
		{
			throw new GenericXMLReadingHandlerException("File " + file.getAbsolutePath() + " does not exist.");
		}
		
		if (file.canRead() == false)
		{
			throw new GenericXMLReadingHandlerException("File " + file.getAbsolutePath() + " cannot be read (check permissions).");
		}
			
		try
		{
			InputStream readInFrom = new FileInputStream(file);
			
			// Gzip is unwrapped before the FastInfoset check, so a gzipped FastInfoset file is
			// decompressed and then parsed as FastInfoset.
			if (XMLTools.isGZIPFile(file))
			{
				readInFrom = new GZIPInputStream(readInFrom);
			}
			
			_xmlFailureMessage = "";
			
			if (XMLTools.isFastInfosetFile(file))
			{
				readXMLFromStreamAndClose(readInFrom, true);
			}
			else
			{
				readXMLFromStreamAndClose(readInFrom, false);
			}
		}
		catch (IOException ioe)
		{
			throw new GenericXMLReadingHandlerException("Unable to process XML string: " + ioe.getMessage());
		}
	}
	
	/**
	 * Read in the XML and close the stream afterwards.
	 * @param xmlStream The stream containing the XML to load.  
	 * @throws GenericXMLReadingHandlerException
	 */
	public void readXMLFromStreamAndClose(InputStream xmlStream, boolean isFastInfoSet) throws GenericXMLReadingHandlerException
	{
		readXMLFromStream(xmlStream, isFastInfoSet, true);
	}
	
	/**
	 * Read in the XML.
	 * @param xmlStream The stream containing the XML to load.  
	 * @throws GenericXMLReadingHandlerException
	 */
	public void readXMLFromStream(InputStream xmlStream, boolean isFastInfoSet) throws GenericXMLReadingHandlerException
	{
		readXMLFromStream(xmlStream, isFastInfoSet, false);
	}

	/**
	 * @param xmlStream
	 * @param isFastInfoSet
	 * @param close Should the stream be closed after reading.
	 * @throws GenericXMLReadingHandlerException
	 */
	public void readXMLFromStream(InputStream xmlStream, boolean isFastInfoSet, boolean close) throws GenericXMLReadingHandlerException
	{
		// The exception thrown at the failure check below is also caught by the general catch, so
		// it reaches the caller with an "Unable to parse XML: " prefix.
		try
		{
			_xmlFailureMessage = "";
			
			if (isFastInfoSet)
			{
				SAXDocumentParser sdp = new SAXDocumentParser();
				sdp.setContentHandler(this);
				sdp.parse(xmlStream);
			}
			else
			{	
				SAXParserFactory spf = SAXParserFactory.newInstance();
				//Do not resolve external entities or load external DTDs.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				SAXParser spDOM = spf.newSAXParser();
				spDOM.parse(xmlStream, this);
			}
		
			if (_xmlFailureMessage.length() > 0)
			{
				throw new GenericXMLReadingHandlerException("Failed to read XML string: " + _xmlFailureMessage);
			}
		}
		catch (ParserConfigurationException pce)
		{
			pce.printStackTrace();
			throw new GenericXMLReadingHandlerException("Unable to configure XML parser: " + pce.getMessage());
		}
		catch (SAXException se)
		{
			se.printStackTrace();
			throw new GenericXMLReadingHandlerException("Unable to build SAX parser: " + se.getMessage());
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			throw new GenericXMLReadingHandlerException("Unable to process XML string: " + ioe.getMessage());
		}
		catch (FastInfosetException fie)
		{
			fie.printStackTrace();
			throw new GenericXMLReadingHandlerException("Unable to parse FastInfoset file: " + fie.getMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new GenericXMLReadingHandlerException("Unable to parse XML: " + e.getMessage());			
		}
		finally
		{
			// Closing in finally runs after success or failure. A failed close is swallowed so it
			// cannot replace the parse outcome.
			if (close)
			{
				//To be run if there is a successful finish or an exception.
				try
				{
					xmlStream.close();
				}
				//In case of I/O error, do nothing.
				catch (Exception e)
				{
					
				}
			}
		}
	}
	
	public XMLReader getXMLReaderOnTopOfStack()
	{
		// The stack is empty before the root element starts and after the root element ends.
		if (_workingReaderStack.size() == 0)
		{
			return null;
		}
		
		return _workingReaderStack.get(_workingReaderStack.size() - 1);
	}
	
	/**
	 * Get the top XML reader.  This is the reader that should be used to parse the elements
	 * contained below the core element.
	 * @return
	 */
	public XMLReader getTopXMLReader()
	{
		return _topXMLReader;
	}
	
	//Push an XML reader onto the stack.
	private void pushXMLReaderOntoStack(XMLReader loader)
	{
		_workingReaderStack.add(loader);
	}
	
	//Remove the XML reader from top of the stack.
	private void removeXMLReaderFromTopOfStack()
	{
		// The stack must not be empty here.
		_workingReaderStack.remove(_workingReaderStack.size() - 1);
	}

	private int getNumberOfReadersOnStack()
	{
		return _workingReaderStack.size();
	}
	
	@Override
	public void startElement(String  uri,
 					String  localName,
					String  qName,
					Attributes  attributes)
	{		
		// Text is reset at every start tag and after every end tag. For <a>x<b>y</b>z</a>, b
		// receives "y" and a receives "z"; the "x" is dropped.
		_currentValue = "";

		// Copied because a SAX Attributes object is only valid during this callback.
		AttributesImpl workingAttributes = new AttributesImpl(attributes);
		
		// An empty stack means this is the root element. It must match the top reader's tag;
		// otherwise the parse is aborted by the exception below.
		if (getNumberOfReadersOnStack() == 0)
		{
			if (_topXMLReader.getXMLTagName().equals(qName) == false)
			{
				appendToXMLFailureMessage("Unable to process XML element '" + qName + "':  element not recognized.\n");
				throw new IllegalArgumentException("Unable to process XML element " + qName + ": element is not recognized.\n");
			}
			else
			{
				_workingReaderStack.add(_topXMLReader);
			}
		}
		
		try
		{
			//Process the qname tag now.
			if (getNumberOfReadersOnStack() > 0)
			{
				XMLReader newReader = getXMLReaderOnTopOfStack().readInPropertyFromXMLElement(qName, workingAttributes);
				
				// The same start tag is offered to each newly pushed reader until one returns
				// null. A reader can therefore hand its own start tag to the child it returns.
				while (newReader != null)
				{	
					//Add the new reader to the stack.
					pushXMLReaderOntoStack(newReader);

					newReader = getXMLReaderOnTopOfStack().readInPropertyFromXMLElement(qName, workingAttributes);
				}
			}
		}
		catch (XMLReaderException ple)
		{
			appendToXMLFailureMessage("Unable to process XML element '" + qName + "': " + ple.getMessage() + "\n");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{		
		// End tags that arrive while no reader is on the stack are ignored.
		if (getNumberOfReadersOnStack() > 0)
		{
			try
			{
				// Leaf elements that pushed no reader deliver their text to the enclosing reader.
				getXMLReaderOnTopOfStack().setValueOfElement(qName, _currentValue);
				
				//Unset the current value.
				_currentValue = "";
			}
			catch (XMLReaderException ple)
			{
				appendToXMLFailureMessage("Unable to process XML element value " + qName + ": " + ple.getMessage() + "\n");
			}
			
			//If the end tag equals the end of the current reader, we are all done with the current reader.
			if (qName.equals(getXMLReaderOnTopOfStack().getXMLTagName()))
			{
				try
				{
					getXMLReaderOnTopOfStack().finalizeReading();
				}
				catch (XMLReaderException ple)
				{
					appendToXMLFailureMessage("Unable to process XML element value " + qName + ": " + ple.getMessage() + "\n");
				}
				
				removeXMLReaderFromTopOfStack();
			}
		}
	}
	
    @Override
    public void characters(char[] ch, int start, int length) {
		// SAX may split one text node across several calls, so the pieces are concatenated.
		_currentValue += new String(ch, start, length);
	}
	
	@Override
	public void endDocument()
	{
	}
}
