package ohd.hseb.hefs.utils.plugins;

import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLWriter;

/**
 * Base for plug-in parameters: holds the XML tag and the status of the last use, and is its own
 * XML reader and writer. Subclasses supply the reading, writing, copying and comparing.
 */
public abstract class DefaultPlugInParameters implements GeneralPlugInParameters
{
	private String _xmlTagName = null;
	private Boolean _statusOfLastAttemptToUseParameters = null;

	@Override
	public abstract Object clone();

	@Override
	public String getXMLTagName()
	{
		return _xmlTagName;
	}

	@Override
	public void setXMLTagName(String tag)
	{
		_xmlTagName = tag;
	}

	@Override
	public Boolean getStatusOfLastAttemptToUseParameters()
	{
		return _statusOfLastAttemptToUseParameters;
	}

	@Override
	public void setStatusOfLastAttemptToUseParameters(Boolean status)
	{
		_statusOfLastAttemptToUseParameters = status;
	}

	/**
	 * Parameters holding nothing derived from the arguments need not react.
	 */
	@Override
	public void argumentsChanged()
	{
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
