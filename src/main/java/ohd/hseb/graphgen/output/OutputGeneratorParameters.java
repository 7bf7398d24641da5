/*
 * Extends a generic name/value parameter list with an output generator name and with helpers for
 * the "fileName" parameter. The name is written and read as the "name" attribute of an
 * "outputParameters" element. writePropertyToXMLElement adds the attribute to the element built by
 * the superclass, and readInPropertyFromXMLElement takes it back from the matching start tag
 * before passing every tag on to the superclass. clone, copyFrom and equals each handle the name
 * here and leave the parameter list to the superclass.
 */
package ohd.hseb.graphgen.output;

import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class OutputGeneratorParameters extends GenericParameterList
{
	public static String OUTPUT_FILE_NAME_PARAMETER_NAME = "fileName";
	
	//outputGeneratorName can be used to keep track of what a given OutputGeneratorParameters object
	//has been built for
	private String _outputGeneratorName = "Image";
	
	{
		this.setXMLTagName("outputParameters");
	}

	public OutputGeneratorParameters()
	{
	}
	
	public void setOutputGeneratorName(String name)
	{
		_outputGeneratorName = name;
	}
	
	public String getOutputGeneratorName()
	{
		return _outputGeneratorName;
	}
	
	public void clearOutputGeneratorName()
	{
		_outputGeneratorName = "Image";
	}
	
	//Sets the output file name parameter, adding it if not yet present.  This method doesn't do any sort of checking.
	public void setOutputFileName(String fileName)
	{
		// Looks the entry up by the name "fileName", so this method adds one only when none is
		// found and otherwise updates the existing one in place.
		GenericParameter param = this.getParameterWithName(OUTPUT_FILE_NAME_PARAMETER_NAME);
		
		if (param == null)
		  this.addParameter(OUTPUT_FILE_NAME_PARAMETER_NAME, fileName);
		else
		  param.setValue(fileName);
	}
	
	//this method will return a blank string if no output file parameter is currently present in the list.
	public String getOutputFileName()
	{
		GenericParameter param = this.getParameterWithName(OUTPUT_FILE_NAME_PARAMETER_NAME);
		
		if (param == null)
		  return "";
		
		return param.getValue();
	}
	
	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		// Only the element's own tag carries the name, and a missing attribute there is an error;
		// child tags skip this block.
		if (elementName.equals(this.getXMLTagName()))
		{
			String name = attr.getValue("name");
			
			if (name == null)
			  throw new XMLReaderException("Missing name attribute within " + this.getXMLTagName() + " tag.");
			
			_outputGeneratorName = name;
		}
		
		// Every tag, including this element's own, is still handed to the superclass.
		return super.readInPropertyFromXMLElement(elementName, attr);
	}
	
	/**
	 * Empty override, so text content is neither stored here nor passed to the superclass
	 * implementation.
	 */
	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
	}
	
	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = super.writePropertyToXMLElement(request);
		
		mainElement.setAttribute("name", _outputGeneratorName);
		
		return mainElement;
	}

	@Override
	public String toString()
	{
		String result = "OutputGeneratorParameters: ";
		
		result += "outputGeneratorName = '" + _outputGeneratorName + "'; ";
		
		result += "xmlTag = '" + this.getXMLTagName() + "'; ";
		
		for (int i=0; i < this.getParameters().size(); i++)
		  result += "[" + this.getParameters().get(i).toString() + "]";
		
		result += ".";
		
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (! (obj instanceof OutputGeneratorParameters))
		  return false;
		
		OutputGeneratorParameters other = (OutputGeneratorParameters)obj;
		
		// The parameter list is compared first through the superclass, then the generator name;
		// both must match.
		if (!super.equals(obj))
		  return false;
		
		if (!this.getOutputGeneratorName().equals(other.getOutputGeneratorName()))
		  return false;
		
		return true;
	}

	@Override
	public Object clone()
	{
		OutputGeneratorParameters results = new OutputGeneratorParameters();
		results.copyFrom(this);
		return results;
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		OutputGeneratorParameters base = (OutputGeneratorParameters)parameters;
		
		// The name is copied before the superclass copies the parameter list; any other parameters
		// type throws ClassCastException.
		_outputGeneratorName = base.getOutputGeneratorName();
		super.copyFrom(parameters);
	}
}
