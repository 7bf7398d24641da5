/*
 * Rating-curve axis translator that reuses its parent with the inherited flag cleared and maps
 * cfsd to cfs and cmsd to cms.
 */
package ohd.hseb.graphgen.translator;

import ohd.hseb.measurement.MeasuringUnit;

public class DischargeToStageRatingCurveAxisTranslator extends
		StageToDischargeRatingCurveAxisTranslator {

    public DischargeToStageRatingCurveAxisTranslator(){
        // Clearing the inherited flag is this constructor's only change to the parent's state.
        _stageToDischargeBoolean = false;
    }
    
	/**
	 * ID of this translator.
	 */
	@Override
	public String getName(){
		return "DischargeToStage";
	}



	@Override
	public String translateUnitIfNecessary(String unitIn){
	    // Matching ignores case, so "CFSD" also yields cfs; a null unitIn throws here.
	    if (unitIn.equalsIgnoreCase(MeasuringUnit.cfsd.getName())){
	    	return MeasuringUnit.cfs.getName();
	    }
	    if (unitIn.equalsIgnoreCase(MeasuringUnit.cmsd.getName())){
	    	return MeasuringUnit.cms.getName();
	    }
	    
	    return unitIn;
	}
	
}
