/*
 * Declares what an axis value translator must provide: conversion between original and translated
 * values, singly or as arrays, parameter setup and checking, an editing panel built from owner
 * axis, current and default parameters, and a way to translate unit labels.
 */
package ohd.hseb.charter.translator;

import ohd.hseb.charter.parameters.AxisParameters;
import ohd.hseb.charter.parameters.panels.ChartParametersPanel;

public interface AxisTranslator
{
    public double[] computeTranslatedValue(double[] originalValues);
    
    public double[] computeOriginalValue(double[] translatedValues);
    
    public double computeTranslatedValue(double originalValue);
    
    public double computeOriginalValue(double translatedValue);
    
    public void setParameters(AxisTranslatorParameters parameters);
    
    public void initializeRequiredAndUsedParameters();
    
    /**
     * The only declared method that throws the checked AxisTranslatorException.
     */
    public void checkParametersForValidity() throws AxisTranslatorException;
        
    public void clearAllButUsedParameters();
    
    public void ensureRequiredParametersArePresent();
    
    public String getName();
    
    public ChartParametersPanel buildEditingPanel(AxisParameters ownerAxisParameters,
			AxisTranslatorParameters currentParameters, 
			AxisTranslatorParameters defaultParameters);

    public String translateUnitIfNecessary(String units);
}
