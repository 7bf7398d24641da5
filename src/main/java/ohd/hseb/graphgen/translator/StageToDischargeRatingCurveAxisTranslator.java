package ohd.hseb.graphgen.translator;

import nl.wldelft.fews.system.pi.FewsPiService;

import ohd.hseb.charter.parameters.AxisParameters;
import ohd.hseb.charter.parameters.panels.ChartParametersPanel;
import ohd.hseb.charter.translator.AxisTranslatorException;
import ohd.hseb.charter.translator.AxisTranslatorParameters;
import ohd.hseb.charter.translator.DefaultAxisTranslator;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.hefs.utils.plugins.GenericParameter;

/**
 * Axis translator that maps values through a location's rating curve obtained from the PI service.
 * The direction is set by _stageToDischargeBoolean.
 */
public class StageToDischargeRatingCurveAxisTranslator extends DefaultAxisTranslator {

	public static final String LOCATION_PARAMETER = "locationId";
	public static final String[] REQUIRED_PARAMETERS = { LOCATION_PARAMETER };
	public static final String[] USED_PARAMETERS = { LOCATION_PARAMETER };
	
	/**
	 * When true, computeTranslatedValue applies stage-to-discharge and computeOriginalValue
	 * applies the opposite direction. Subclasses flip it.
	 */
	protected boolean _stageToDischargeBoolean = true;

	// Units of the other axis, recorded when the parameters are checked.
	private String _singleOtherAxisUnits = null;
	
	private String _assumedOriginalParameterId = null;
	
	private boolean _isUnitConversionRequired = false;
	
	
	
	public StageToDischargeRatingCurveAxisTranslator(){
		initializeRequiredAndUsedParameters();
	}
	
	
	

	/**
	 * Argument references in the value are substituted. A missing parameter yields the
	 * undefined-argument value, which validation rejects.
	 */
	public String getLocationId() {
		GenericParameter parm = getParameters().getParameterWithName(LOCATION_PARAMETER);
		if (parm!=null){
			return getParameters().getArguments().replaceArgumentsInString(parm.getValue());
		}
		return getParameters().getArguments().getUndefinedArgumentValue();
	}
	
	
	
	

	/**
	 * Will check the input unit to see if there is a rating curve that it can
	 * be applied on.
	 */
	@Override
	public void checkParametersForValidity() throws AxisTranslatorException {
		super.checkParametersForValidity();

		FewsPiService defaultService = GraphGenFewsPiServiceProvider.getDefaultService();
		if (defaultService == null) {
			throw new AxisTranslatorException("CHPS web-service cannot be established.  Cannot load rating curves.");
		}
		
		if (getLocationId().equals(getParameters().getArguments().getUndefinedArgumentValue())){
			throw new AxisTranslatorException("Location id is undefined.");
		}

		_singleOtherAxisUnits = getParameters().getSingleOtherAxisUnitsIfOnlyOneDefined(this);
		
		// The rating curve needs exactly one consistent unit on the other axis.
		if (_singleOtherAxisUnits == null || _singleOtherAxisUnits.isEmpty()){
			throw new AxisTranslatorException("The other axis either does not have a unit specified for it or has inconsistent units.  In either case, a rating curve based axis translator cannot be applied.");
		}
		
		/* This is not a conclusive test, but is a decent effort at making sure we can at
		 * least talk to the rating curve.
		 */
		if (computeTranslatedValue(1.0) == Double.MIN_VALUE){
			throw new AxisTranslatorException("The location id '"+getLocationId()+"' does not appear to be valid to acquire a rating curve.");
		}

		// The probe above runs before this point. It therefore uses whatever
		// _isUnitConversionRequired held from a previous check, initially false.
		_assumedOriginalParameterId = 
				GraphGenFewsPiServiceProvider.getRatingCurveAssumedOriginalParameterId(_stageToDischargeBoolean);
		
		String displayUnitsOfOrigParam = 
				GraphGenFewsPiServiceProvider.getDefaultService().getDisplayUnit(_assumedOriginalParameterId);
		
		_isUnitConversionRequired = displayUnitsOfOrigParam.equals(_singleOtherAxisUnits);
		
	}

	

	@Override
	public ChartParametersPanel buildEditingPanel(  AxisParameters axisContainingTranslator,
					 								AxisTranslatorParameters managedParameters,
													AxisTranslatorParameters defaultParameters) {
		
		// Assumes the parameters' arguments are a GraphGenArgumentsProcessor; any other type fails
		// the cast.
		return new RatingCurveAxisTranslatorPanel(axisContainingTranslator, 
				(GraphGenArgumentsProcessor) managedParameters.getArguments(),
				managedParameters, defaultParameters);
	}

	/**
	 * Returns null on any failure instead of throwing.
	 */
	@Override
	public double[] computeTranslatedValue(double[] originalValues){

		try {
			double[] singletonResults = 
					GraphGenFewsPiServiceProvider.applyRatingCurveToValues(originalValues, 
																		   _stageToDischargeBoolean, 
																		   getLocationId(),
																		   _isUnitConversionRequired,
																		   null);
			return singletonResults;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Inverse mapping: the same curve is applied in the negated direction.
	 */
	@Override
	public double[] computeOriginalValue(double[] translatedValues){

		try {
			double[] singletonResults = 
					GraphGenFewsPiServiceProvider.applyRatingCurveToValues(translatedValues, 
																		   !_stageToDischargeBoolean, 
																		   getLocationId(),
																		   _isUnitConversionRequired,
																		   null);
			return singletonResults;
		} catch (Exception e) {
			return null;
		}

	}

	@Override
	public double computeTranslatedValue(double originalValues){

		try {
			double[] singletonValues = new double[1];
			singletonValues[0] = originalValues;
			double[] singletonResults = 
					GraphGenFewsPiServiceProvider.applyRatingCurveToValues(singletonValues, 
																		   _stageToDischargeBoolean, 
																		   getLocationId(),
																		   _isUnitConversionRequired,
																		   null);
			return singletonResults[0];
		} catch (Exception e) {
			return Double.MIN_VALUE;
		}

	}

	@Override
	public double computeOriginalValue(double translatedValues){

		try {
			double[] singletonValues = new double[1];
			singletonValues[0] = translatedValues;
			double[] singletonResults = 
					GraphGenFewsPiServiceProvider.applyRatingCurveToValues(singletonValues, 
																		   !_stageToDischargeBoolean, 
																		   getLocationId(),
																		   _isUnitConversionRequired,
																		   null);
			return singletonResults[0];
		} catch (Exception e) {
			return Double.MIN_VALUE;
		}

	}

	@Override
	public String getName() {

		return "StageToDicharge";
	}


	@Override
	public void initializeRequiredAndUsedParameters() {
		setRequiredParameters(REQUIRED_PARAMETERS);
		setUsedParameters(USED_PARAMETERS);
	}

	
	
}
