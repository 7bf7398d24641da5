package ohd.hseb.charter;

import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.DefaultArgumentsProcessor;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLWriter;

/**
 * Base of the chart parameter classes: holds the XML tag name, the arguments used to replace
 * arguments within strings, and the status of the last use.
 */
public abstract class DefaultChartParameters implements ChartParameters
{
	/**
	 * Arguments used until others are set: none are defined, so strings are left as they are.
	 */
	public static final ArgumentsProcessor NO_ARGUMENTS = new DefaultArgumentsProcessor(new UniqueGenericParameterList(), null);

	private String _xmlTagName = null;

	private ArgumentsProcessor _arguments = NO_ARGUMENTS;

	private Boolean _statusOfLastAttemptToUseParameters = null;

	@Override
	public String getXMLTagName()
	{
		return _xmlTagName;
	}

	@Override
	public void setXMLTagName(String name)
	{
		_xmlTagName = name;
	}

	@Override
	public ArgumentsProcessor getArguments()
	{
		return _arguments;
	}

	/**
	 * @param arguments the arguments; null stands for {@link #NO_ARGUMENTS}.
	 */
	@Override
	public void setArguments(ArgumentsProcessor arguments)
	{
		_arguments = (arguments == null) ? NO_ARGUMENTS : arguments;
	}

	/**
	 * @return the string with its arguments replaced; null for null.
	 */
	public String replaceArguments(String text)
	{
		return _arguments.replaceArgumentsInString(text);
	}

	/**
	 * Copies the arguments; the XML tag name stays, since it identifies what these parameters are
	 * for.
	 */
	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		if (parameters instanceof DefaultChartParameters)
		{
			_arguments = ((DefaultChartParameters) parameters).getArguments();
		}
	}

	@Override
	public void argumentsChanged()
	{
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

	@Override
	public abstract Object clone();
}
