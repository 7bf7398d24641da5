/*
 * Keeps an ordered list of OutputGeneratorParameters that can be passed around as one plug-in
 * parameters object. clone and copyFrom make copies by cloning each element, equals delegates
 * element comparison to ListTools.twoSidedListCheck, and argumentsChanged forwards to every
 * element. The XML reader and writer hooks do nothing, and getReader and getWriter return the list
 * itself, so the list reads and writes no XML of its own.
 */
package ohd.hseb.graphgen.output;

import java.util.ArrayList;

import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.ListTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLWriter;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class OutputGeneratorList extends ArrayList<OutputGeneratorParameters> implements GeneralPlugInParameters
{
	private static final long serialVersionUID = 1L;

	@Override
	public Object clone()
	{
		// Each element is cloned, so the copy holds new OutputGeneratorParameters objects rather
		// than the same ones.
		OutputGeneratorList results = new OutputGeneratorList();
		
		for (int i=0; i < this.size(); i++)
		  results.add((OutputGeneratorParameters)this.get(i).clone());
		
		return results;
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		// Any current contents are dropped first, so afterwards the list holds exactly the clones
		// of the source's elements, in the same order.
		this.clear();
		
		// Throws ClassCastException for any other parameters type.
		OutputGeneratorList outputParameters = (OutputGeneratorList)parameters;
		
		for (int i=0; i < outputParameters.size(); i++)
		  this.add((OutputGeneratorParameters)outputParameters.get(i).clone());
	}

	@Override
	public boolean equals(Object parameters)
	{
		// This also returns false for null, since instanceof is false for null.
		if (!(parameters instanceof OutputGeneratorList))
		  return false;
		
		if (!ListTools.twoSidedListCheck(this, (OutputGeneratorList)parameters))
		  return false;
		
		return true;
	}
		
	@Override
	public String getShortGUIDisplayableParametersSummary()
	{
		return null;
	}

	@Override
	public String getXMLTagName()
	{
		//The list has no tag name of its own
		return "";
	}

	@Override
	public void setXMLTagName(String name)
	{
		//The tag name is fixed, so nothing is changed here
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		return null;
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		return null;
	}

	@Override
	public Boolean getStatusOfLastAttemptToUseParameters()
	{
		//Always "true" for the list as a whole
		return true;
	}

	@Override
	public void setStatusOfLastAttemptToUseParameters(Boolean status)
	{
	}
	
	@Override
	public void argumentsChanged()
	{
		for (int i=0; i < this.size(); i++)
		  this.get(i).argumentsChanged();
	}

	@Override
	public XMLReader getReader()
	{
		return this;
	}

	@Override
	public XMLWriter getWriter()
	{
		return this;
	}
}
