package ohd.hseb.charter;

import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.DefaultArgumentsProcessor;
import ohd.hseb.hefs.utils.plugins.DefaultPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.XMLReaderException;

/**
 * Base of the chart parameter classes: plug-in parameters (XML tag name, status of the last use)
 * that also hold the arguments used to replace arguments within strings.
 */
public abstract class DefaultChartParameters extends DefaultPlugInParameters implements ChartParameters
{
	/**
	 * Arguments used until others are set: none are defined, so strings are left as they are.
	 */
	public static final ArgumentsProcessor NO_ARGUMENTS = new DefaultArgumentsProcessor(new UniqueGenericParameterList(), null);

	private ArgumentsProcessor _arguments = NO_ARGUMENTS;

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

	/**
	 * @return null: chart parameters give no summary unless a subclass does.
	 */
	@Override
	public String getShortGUIDisplayableParametersSummary()
	{
		return null;
	}

	/**
	 * Nothing is left to do once reading ends, unless a subclass says otherwise.
	 */
	@Override
	public void finalizeReading() throws XMLReaderException
	{
	}
}
