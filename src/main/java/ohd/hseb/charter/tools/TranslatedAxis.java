package ohd.hseb.charter.tools;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import ohd.hseb.charter.translator.AxisTranslator;
import ohd.hseb.charter.translator.AxisTranslatorException;
import ohd.hseb.charter.translator.AxisTranslatorFactory;
import ohd.hseb.charter.translator.AxisTranslatorParameters;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.Tick;
import org.jfree.chart.axis.TickUnit;
import org.jfree.ui.RectangleEdge;

/**
 * Axis that shows another axis's values through a translator. Pixel placement always comes from
 * the other axis, so both axes line up.
 */
public class TranslatedAxis extends NumberAxis
{
    private final NumberAxis _otherAxis;
    private final AxisTranslator _translator;
    private TickUnit _tickUnit = null;
    private boolean _erroneousAxis = false;
    
    private static final long serialVersionUID = 1L;

    public TranslatedAxis(String label, NumberAxis otherAxis,
	    			AxisTranslatorParameters translatorParameters) throws AxisTranslatorException
    {
	super(label);
	// The range is never auto-computed here; values map through the other axis instead.
	this.setAutoRange(false);
	_otherAxis = otherAxis;
	
	// instantiate the translator and hand it its parameters
	_translator = AxisTranslatorFactory.loadTranslator(translatorParameters.getTranslatorName());
	_translator.setParameters(translatorParameters);

	// Parameters must be set before this check. A failed load or a failed check throws out of the
	// constructor.
	_translator.checkParametersForValidity();
    }
   
    public void setErroneousAxis(boolean erroneous)
    {
	_erroneousAxis = erroneous;
    }
    
    public boolean getErroneousAxis()
    {
	return _erroneousAxis;
    }
    
    public AxisTranslator getTranslator()
    {
	return _translator;
    }
    
    public double valueToJava2D(double value, Rectangle2D area, RectangleEdge edge) 
    {
        // Convert back to the other axis's scale first, so a translated value lands on the same
        // pixel as its original.
        double originalValue = _translator.computeOriginalValue(value);
	return _otherAxis.valueToJava2D(originalValue, area, edge);
    }   
    
    public double java2DToValue(double java2DValue, Rectangle2D area, RectangleEdge edge) 
    {
        double originalValue = _otherAxis.java2DToValue(java2DValue, area, edge);
	return _translator.computeTranslatedValue(originalValue);
    }

    public List refreshTicks(Graphics2D g2, AxisState state,
		Rectangle2D dataArea, RectangleEdge edge)
    {
	// Ticks stay where the other axis puts them. Only their values and labels are replaced below,
	// in this same list.
	List results = _otherAxis.refreshTicks(g2, state, dataArea, edge);

	// extract value list from ticks
	double[] originalValues = new double[results.size()];
	
	for(int i=0; i<originalValues.length; i++)
	{
	    originalValues[i] = ((NumberTick) results.get(i)).getValue();
	}

	double[] translatedValues = _translator.computeTranslatedValue(originalValues);
	
	// if the translator returns no array, fall back to the original values
	if(translatedValues == null)
	{
	    // Labels then show untranslated values.
	    translatedValues = originalValues;
	}
	
	// the tick unit is taken from the original axis, which has just chosen it for these ticks
	_tickUnit = _otherAxis.getTickUnit();
	
	for(int i=0; i<results.size(); i++)
	{
	    NumberTick originalTick = (NumberTick) results.get(i);
	    String tickLabel = null;
	    if(this.getNumberFormatOverride() != null)
	    {
		tickLabel = this.getNumberFormatOverride().format(translatedValues[i]);
	    }
	    else
	    {
		tickLabel = _tickUnit.valueToString(translatedValues[i]);
	    }
	    // The tick carries the translated value; valueToJava2D maps it back to the original tick's
	    // position.
	    Tick tick = new NumberTick(translatedValues[i], tickLabel, 
		    originalTick.getTextAnchor(), originalTick.getRotationAnchor(), 
		    originalTick.getAngle());
	    
	    results.set(i, tick);
	}
	
        
	return results;   
    }
    
    public static TranslatedAxis buildDefaultErrorTranslatedAxis(String label,
	    NumberAxis otherAxis, AxisTranslatorParameters badParameters)
    {
	// builds a linear axis whose label shows that the requested translator
	// could not be loaded
	
	AxisTranslatorParameters parms = new AxisTranslatorParameters();
	parms.setTranslatorName("Linear");
	
	TranslatedAxis axis;
	try
	{
	    axis = new TranslatedAxis("Error Loading Translator " + 
		badParameters.getTranslatorName(), otherAxis, parms);
	    axis.setErroneousAxis(true);
	}
	catch(AxisTranslatorException e)
	{
	    e.printStackTrace();
	    // Null if even the linear translator cannot be loaded.
	    return null;
	}
	
	return axis;
    }
}
