/*
 * Holds one graphics product's settings (an identifier, execution parameters, template parameters
 * and a list of output generator parameters) and reads and writes them as XML. While reading,
 * readInPropertyFromXMLElement is called per start tag: the main tag resets all state, and
 * execution, template and output generator tags each get a child reader back. setValueOfElement
 * picks up the productId text, and finalizeReading then requires an identifier and template and
 * supplies default execution parameters. writePropertyToXMLElement emits productId, execution,
 * template and then each output generator, in that order.
 */
package ohd.hseb.graphgen.core;

import ohd.hseb.graphgen.output.OutputGeneratorException;
import ohd.hseb.graphgen.output.OutputGeneratorFactory;
import ohd.hseb.graphgen.output.OutputGeneratorList;
import ohd.hseb.graphgen.output.OutputGeneratorParameters;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriter;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class GraphicsGeneratorProductParameters implements XMLReader, XMLWriter
{
    /**
     * Starts as an empty string, but reading the main tag sets it to null so finalizeReading can
     * tell whether productId was ever read.
     */
    private String _productIdentifier = "";
    
    /**
     * These defaults are non-null for programmatic construction; reading replaces the execution
     * and template values with null first, so a null here means that element has not yet been seen
     * in the XML.
     */
    private ExecutionParameters _executionParameters = new ExecutionParameters();
    private ProductTemplateParameters _templateParameters = new ProductTemplateParameters();
    private OutputGeneratorList _outputGeneratorParameters = new OutputGeneratorList();
    
    public GraphicsGeneratorProductParameters()
    {
        //For XML input.
    }
    
    /**
     * The part not passed in keeps its field default, so template parameters here are a fresh
     * default instance rather than null.
     */
    public GraphicsGeneratorProductParameters(String productIdentifier, ExecutionParameters executionParameters)
    {
        _productIdentifier = productIdentifier;
        _executionParameters = executionParameters;
    }
    
    public GraphicsGeneratorProductParameters(String productIdentifier, ProductTemplateParameters templateParameters)
    {
        _productIdentifier = productIdentifier;
        _templateParameters = templateParameters;
    }
    
    public GraphicsGeneratorProductParameters(String productIdentifier, ExecutionParameters executionParameters, ProductTemplateParameters templateParameters)
    {
        _productIdentifier = productIdentifier;
        _executionParameters = executionParameters;
        _templateParameters = templateParameters;
    }
    
    /**
     * Afterwards isTemplateXMLSpecified returns false and checkForValidity throws until
     * setTemplateParameters supplies a value again.
     */
    public void removeTemplateParameters()
    {
        _templateParameters = null;
    }
    
    public void setTemplateParameters(ProductTemplateParameters parameters)
    {
        _templateParameters = parameters;
    }
    
    public OutputGeneratorList getOutputGeneratorParameters()
    {
        return _outputGeneratorParameters;
    }
    
    public ExecutionParameters getExecutionParameters()
    {
        return _executionParameters;
    }
    
    public ProductTemplateParameters getTemplateParameters()
    {
        return _templateParameters;
    }
    
    public String getProductIdentifier()
    {
        return _productIdentifier;
    }
    
    public void setProductIdentifier(String identifier)
    {
        _productIdentifier = identifier;
    }
    
    public boolean isTemplateXMLSpecified()
    {
        return _templateParameters != null;
    }
    
    /**
     * Only null is rejected here; finalizeReading additionally rejects an empty identifier.
     */
    public void checkForValidity() throws GraphicsGeneratorException
    {
        if(_productIdentifier == null)
        {
            throw new GraphicsGeneratorException("Product identifier not specified in XML.");
        }
        
        if(_templateParameters == null)
        {
            throw new GraphicsGeneratorException("Product template parameters were not specified.");
        }
    }
    
    /**
     * Forwards the notification to all three parts; template and execution parameters must be
     * non-null at this point.
     */
    public void reactToArgumentsChanged()
    {
        _executionParameters.argumentsChanged();
        _templateParameters.argumentsChanged();
        _outputGeneratorParameters.argumentsChanged();
    }

    public String getXMLTagName()
    {
        return "graphicsGeneratorProductParameters";
    }

    public XMLReader readInPropertyFromXMLElement(String element,
            Attributes attribs) throws XMLReaderException
    {
        // Fresh instances are made on each call to obtain their tag names; one becomes the stored
        // child only when the element matches its tag.
        ExecutionParameters tempExecutionParameters = new ExecutionParameters();
        ProductTemplateParameters tempTemplateParameters = new ProductTemplateParameters();
        
        if(element.equals(getXMLTagName()))
        {
            //Initialize
            _productIdentifier = null;
            _outputGeneratorParameters.clear();
            _executionParameters = null;
            _templateParameters = null;
            
            return null;
        }
        else if(element.equals(tempExecutionParameters.getXMLTagName()))
        {
            if(_executionParameters != null)
            {
                throw new XMLReaderException("Execution parameters specified more than once.");
            }
            
            _executionParameters = tempExecutionParameters;
            // Returning the child lets the XML reader route that element's nested content into it.
            return _executionParameters;
        }
        else if(element.equals(tempTemplateParameters.getXMLTagName()))
        {
            if(_templateParameters != null)
            {
                throw new XMLReaderException("Template parameters specified more than once.");
            }
            
            _templateParameters = tempTemplateParameters;
            return _templateParameters;
        }
        else
        {
            // Any other tag is offered to the factory; if it names no output generator, the
            // factory throws, the element is not added to the list and null is returned.
            try
            {
                OutputGeneratorParameters tempParameters = OutputGeneratorFactory.acquireInstanceOfOutputGeneratorParametersWithTagName(element);
                _outputGeneratorParameters.add(tempParameters);
                return tempParameters;
            }
            catch(OutputGeneratorException e)
            {
                return null;
            }
        }
    }

    public void finalizeReading() throws XMLReaderException
    {
        // Both null (productId never read) and "" count as missing.
        if(_productIdentifier == null || _productIdentifier.length() == 0)
        {
            throw new XMLReaderException("Product identifier is null or blank.");
        }
        
        if(_templateParameters == null)
        {
            throw new XMLReaderException("No template parameters found for product " + _productIdentifier + ".");
        }

        // Execution parameters are optional in the XML; when absent, a default instance is used.
        if(_executionParameters == null)
        {
            _executionParameters = new ExecutionParameters();
        }
    }

    /**
     * Element names other than productId are ignored.
     */
    public void setValueOfElement(String element, String value)
            throws XMLReaderException
    {
        if(element.equals("productId"))
        {
            _productIdentifier = value;
        }
    }

    public Element writePropertyToXMLElement(Document documentRequesting)
            throws XMLWriterException
    {
        Element mainElement = documentRequesting.createElement(getXMLTagName());
        
        // productId is always written first, mirroring the order the reader expects to see it.
        mainElement.appendChild(XMLTools.createTextNodeElement(documentRequesting, "productId", _productIdentifier));
        
        if(_executionParameters != null)
        {
            // Execution parameters are added only when their element has content, while template
            // parameters below are appended whenever present.
            XMLTools.appendElementIfNotEmpty(mainElement, _executionParameters.writePropertyToXMLElement(documentRequesting));
        }

        if(_templateParameters != null)
        {
            mainElement.appendChild(_templateParameters.writePropertyToXMLElement(documentRequesting));
        }
        
        // Generators are written in list order, which is the order they were read in.
        for(int i = 0; i < _outputGeneratorParameters.size(); i++)
        {
            mainElement.appendChild(_outputGeneratorParameters.get(i).writePropertyToXMLElement(documentRequesting));
        }
        
        return mainElement;
    }

    public XMLReader getReader()
    {
        return this;
    }

    public XMLWriter getWriter()
    {
        return this;
    }
    
    /**
     * For an empty generator list, with execution and template absent, the result ends as
     * "productId = X outputGeneratorParameters List = {}." and each generator adds "[text]; "
     * inside the braces.
     */
    public String toString()
    {
        String results = "GraphicsGeneratorProductParameters: ";
        
        results += "productId = " + _productIdentifier;
        
        if(_executionParameters != null)
        {
            results += "; " + _executionParameters.toString();
        }

        if(_templateParameters != null)
        {
            results += "; " + _templateParameters.toString();
        }
        
        results += " outputGeneratorParameters List = {";

        
        for(int i = 0; i < _outputGeneratorParameters.size(); i++)
        {
            results += "[";
            results += _outputGeneratorParameters.get(i).toString();
            results += "]; ";
        }
        
        results += "}.";
        
        return results;
    }
    
    /**
     * Execution, template and output list are copied through their own clone methods, so all three
     * must be non-null; the identifier String is shared.
     */
    public Object clone()
    {
        GraphicsGeneratorProductParameters clone = new GraphicsGeneratorProductParameters();
        
        clone._executionParameters = (ExecutionParameters)_executionParameters.clone();
        clone._outputGeneratorParameters = (OutputGeneratorList)_outputGeneratorParameters.clone();
        clone._productIdentifier = _productIdentifier;
        clone._templateParameters = (ProductTemplateParameters)_templateParameters.clone();
        
        return clone;
    }
    
    /**
     * Compares identifier, execution, output list and template in that order and stops at the
     * first mismatch; this instance's four fields must be non-null, since each is dereferenced
     * without a check.
     */
    public boolean equals(Object object)
    {
        if(!(object instanceof GraphicsGeneratorProductParameters))
        {
            return false;
        }
        
        GraphicsGeneratorProductParameters base = (GraphicsGeneratorProductParameters)object;
        
        if(!_productIdentifier.equals(base.getProductIdentifier()))
        {
            return false;
        }

        if(!_executionParameters.equals(base.getExecutionParameters()))
        {
            return false;
        }

        if(!_outputGeneratorParameters.equals(base.getOutputGeneratorParameters()))
        {
            return false;
        }
        
        if(!_templateParameters.equals(base.getTemplateParameters()))
        {
            return false;
        }
        
        return true;
    }
}
