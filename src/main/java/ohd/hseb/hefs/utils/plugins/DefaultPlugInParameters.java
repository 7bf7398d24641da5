package ohd.hseb.hefs.utils.plugins;

import java.util.List;

import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLWriter;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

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

	/**
	 * Tells every parameters of the list that the arguments changed.
	 */
	protected static void notifyArgumentsChanged(List<? extends GeneralPlugInParameters> list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			list.get(i).argumentsChanged();
		}
	}

	/**
	 * Appends the element written by every parameters of the list to the parent, in list order.
	 */
	protected static void appendElements(Element parent, Document request, List<? extends XMLWriter> list)
		throws XMLWriterException
	{
		for (int i = 0; i < list.size(); i++)
		{
			parent.appendChild(list.get(i).writePropertyToXMLElement(request));
		}
	}

	/**
	 * Lists the items of the list for a toString, each as "[item]; ".
	 */
	protected static String listToString(List<?> list)
	{
		String result = "";
		for (int i = 0; i < list.size(); i++)
		{
			result += "[" + list.get(i) + "]; ";
		}
		return result;
	}

	/**
	 * Makes the target list hold clones of the parameters of the source list, in the same order.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends GeneralPlugInParameters> void copyClones(List<? extends T> source, List<T> target)
	{
		target.clear();
		for (int i = 0; i < source.size(); i++)
		{
			target.add((T)source.get(i).clone());
		}
	}
}
