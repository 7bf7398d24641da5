package ohd.hseb.charter.translator;

import java.util.Arrays;

import ohd.hseb.charter.parameters.AxisParameters;
import ohd.hseb.charter.parameters.panels.ChartParametersPanel;

/**
 * Base of axis translators: holds the parameters, the names of the parameters that must be
 * given and of those used, and translates arrays value by value.
 */
public abstract class DefaultAxisTranslator implements AxisTranslator
{
	private AxisTranslatorParameters _parameters = new AxisTranslatorParameters();

	private String[] _requiredParameters = new String[0];

	private String[] _usedParameters = new String[0];

	public AxisTranslatorParameters getParameters()
	{
		return _parameters;
	}

	@Override
	public void setParameters(AxisTranslatorParameters parameters)
	{
		_parameters = parameters;
	}

	protected void setRequiredParameters(String[] requiredParameters)
	{
		_requiredParameters = requiredParameters;
	}

	protected void setUsedParameters(String[] usedParameters)
	{
		_usedParameters = usedParameters;
	}

	/**
	 * @throws AxisTranslatorException if a required parameter is missing.
	 */
	@Override
	public void checkParametersForValidity() throws AxisTranslatorException
	{
		try
		{
			_parameters.getParameters().checkForExistenceOfParameters(_requiredParameters);
		}
		catch (Exception e)
		{
			throw new AxisTranslatorException("Translator " + getName() + " is missing required parameters "
				+ Arrays.toString(_requiredParameters) + ": " + e.getMessage());
		}
	}

	@Override
	public void clearAllButUsedParameters()
	{
		_parameters.getParameters().clearParametersExceptForThese(_usedParameters);
	}

	@Override
	public void ensureRequiredParametersArePresent()
	{
		_parameters.getParameters().ensureTheseParametersExist(_requiredParameters);
	}

	/**
	 * Translates each value with {@link #computeTranslatedValue(double)}.
	 */
	@Override
	public double[] computeTranslatedValue(double[] originalValues)
	{
		double[] results = new double[originalValues.length];
		for (int i = 0; i < originalValues.length; i++)
		{
			results[i] = computeTranslatedValue(originalValues[i]);
		}
		return results;
	}

	/**
	 * Translates each value back with {@link #computeOriginalValue(double)}.
	 */
	@Override
	public double[] computeOriginalValue(double[] translatedValues)
	{
		double[] results = new double[translatedValues.length];
		for (int i = 0; i < translatedValues.length; i++)
		{
			results[i] = computeOriginalValue(translatedValues[i]);
		}
		return results;
	}

	/**
	 * No editing panel unless a translator provides one.
	 */
	@Override
	public ChartParametersPanel buildEditingPanel(AxisParameters ownerAxisParameters,
												  AxisTranslatorParameters currentParameters,
												  AxisTranslatorParameters defaultParameters)
	{
		return null;
	}

	/**
	 * Units are not translated unless a translator says so.
	 */
	@Override
	public String translateUnitIfNecessary(String units)
	{
		return units;
	}
}
