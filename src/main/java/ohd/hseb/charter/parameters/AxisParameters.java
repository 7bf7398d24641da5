package ohd.hseb.charter.parameters;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.charter.tools.TranslatedAxis;
import ohd.hseb.charter.translator.AxisTranslatorParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.tools.StringTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * 
 * AxisParameters - holds the parameters for an axis.
 * 
 */
public class AxisParameters extends DefaultChartParameters
{
    
    /** Display strings matching, index for index, {@link #DEFAULT_INVERTED_BOOLEAN}. */
    public static final String [] DEFAULT_YES_NO_DISPLAY_STRINGS_NO_DEFAULT = new String [] { "Default (No)", "Yes", "No" };
    
    /**
     * Index-aligned with DEFAULT_YES_NO_DISPLAY_STRINGS_NO_DEFAULT. A null entry stands for "not
     * set, use the default", which the display strings present as "Default (No)".
     */
    public static final Boolean[] DEFAULT_INVERTED_BOOLEAN = new Boolean []{ null, true, false };

    public final static String [] UNIT_ARRAY = { "years" , "months", "weeks", "days", "hours" };

     /** Whether or not the parameters are actually for a range axis parameters  */
    private final boolean _isRangeAxis;
    
    /** which subplot this is. */
    private int _subPlotIndex = -1;
    
    /** The index number of the axis that these parameters apply to.*/
    private final int _axisIndex;
    
    /** The label parameters */
    private final LabelChartParameters _labelParameters = new LabelChartParameters ("label");
    
    /** The parameters for the date axis */
    private final DateAxisParameters _dateAxisParameters = new DateAxisParameters ();
    
    /** The parameters for the numeric axis */
    private final NumericAxisParameters _numericAxisParameters = new NumericAxisParameters ();
    
    /** The translator parameters -- if a translator is needed. */
    private AxisTranslatorParameters _translatorParameters = null;
    
    /** Whether or not the axis should be visible. */
    private Boolean _visible = null;
    
    /** What the axis type is */
    private String _axisType = null;
    
    /**
     * Only read by setupDefaultParameters, where it makes the axis default to visible.
     */
    private boolean _domainAxis = false;

    /**
     * Null leaves the axis's existing inversion untouched when applied.
     */
    private Boolean _inverted = null;

        /**
         * 
         * @param subPlotIndex - which subplot this axis is for. -1 for all plots (or for the
         * domain axis);
         * @param axisIndex - which axis this is -- axis of the subPlot or overall dataset.
         * @param isRangeAxis
         */
        public AxisParameters (int subPlotIndex, int axisIndex, boolean isRangeAxis)
        {
            // The range-axis tag name is built from YAXIS_XML_STRINGS, so for a range axis
            // axisIndex must be a valid index into that array. A domain axis always gets
            // "domainAxis" whatever its index.
            _subPlotIndex = subPlotIndex;
            _axisIndex = axisIndex;
            _isRangeAxis = isRangeAxis;
        
            if (_isRangeAxis)
            {
                setXMLTagName (ChartToolsAndConstants.YAXIS_XML_STRINGS[_axisIndex] + "RangeAxis");
            }
            else
            {
                setXMLTagName ("domainAxis");
            }
        }

        /**
         * 
         * @param subPlotIndex - which subplot this axis is for. -1 for all plots (or for the
         * domain axis);
         * @param axisIndex - which axis this is -- axis of the subPlot or overall dataset.
         * @param isRangeAxis
         * @param domainAxis - boolean that indicates if the parameters are for the Domain Axis
         */
        public AxisParameters (int subPlotIndex, int axisIndex, boolean isRangeAxis, boolean domainAxis)
        {
            // The domainAxis flag changes only the default visibility chosen in
            // setupDefaultParameters.
            this (subPlotIndex, axisIndex, isRangeAxis);
            _domainAxis = domainAxis;
        
        }

        /**
         * 
         * @param xmlTagName - the xml tag name to use.
         * @param subPlotIndex - which subplot this axis is for. -1 for all plots (or for the
         * domain axis);
         * @param axisIndex - which axis this is -- axis of the subPlot or overall dataset.
         * @param isRangeAxis
         */
        public AxisParameters (String xmlTagName, int subPlotIndex, int axisIndex, boolean isRangeAxis)
        {
            this (subPlotIndex, axisIndex, isRangeAxis);
            // Replaces the tag name the delegated constructor derived from the axis index.
            setXMLTagName (xmlTagName);
        }

        /** Adds an (empty) axis translator. */
        public void addAxisTranslator ()
        {
            _translatorParameters = new AxisTranslatorParameters ();
            // The new translator starts with the arguments currently held here. Later changes
            // reach it through setArguments and argumentsChanged.
            _translatorParameters.setArguments (getArguments ());
        }
        
        /**
         * Gets whether the axis is visible or not.
         * May be null if parameters haven't been set.
         * @return the visible
         */
        public Boolean getVisible ()
        {
            return _visible;
        }
        
       /**
        * Gets whether the axis should be inverted
        * */

        public Boolean getInverted()
        { 
            return _inverted;
        }

        /**
         * @return the axis determined from the given chart (and engine)
         */
        public ValueAxis getAxisFromChart (ChartEngine engine, JFreeChart builtChart)
        {
            ValueAxis valueAxis = null;
            
            // Returns null when there is no engine, or when a range axis points at a subplot the
            // engine does not have. The domain axis does not consult the subplot index at all. The
            // chart's plot must be a CombinedDomainXYPlot, or the cast fails.
            if ((engine != null) && (!this.getIsRangeAxis () || engine.getSubPlot (_subPlotIndex) != null))
            {
                CombinedDomainXYPlot plot = (CombinedDomainXYPlot) builtChart.getPlot();
                if (this.getIsRangeAxis ())
                {
                    valueAxis = engine.getSubPlot (_subPlotIndex).getRangeAxis (getAxisIndex());
                }
                else
                {
                    valueAxis = plot.getDomainAxis ();
                }
            }
            return valueAxis;
        }
        
        /**
         * @return the axisIndex
         */
        public int getAxisIndex ()
        {
            return _axisIndex;
        }

        /**
         * @return the translatorParameters
         */
        public AxisTranslatorParameters getAxisTranslator ()
        {
            return _translatorParameters;
        }

        /**
         * @return the axisType
         */
        public String getAxisType ()
        {
            return _axisType;
        }
        /**
         * @return the axis type as an int, or -1 if no axis type is set
         */
        public int getAxisTypeInt ()
        {
            // -1 when no axis type is set. The string-to-int conversion can also yield a negative
            // value for an unrecognized string, as setValueOfElement relies on.
            int returnVal = -1;
            if (_axisType != null)
            {
                returnVal = ChartToolsAndConstants.determineAxisTypeIntFromAxisTypeString (_axisType);
            }
            return returnVal;
        }

        /**
         * @return the dateAxisParameters
         */
        public DateAxisParameters getDateAxisParameters ()
        {
            return _dateAxisParameters;
        }

        /**
         * @return the isRangeAxis
         */
        public boolean getIsRangeAxis ()
        {
            return _isRangeAxis;
        }

        /**
         * @return the labelParameters
         */
        public LabelChartParameters getLabel ()
        {
            return _labelParameters;
        }
        
        /**
         * @return the numericAxisParameters
         */
        public NumericAxisParameters getNumericAxisParameters ()
        {
            return _numericAxisParameters;
        }

        /**
         * @return the subPlotIndex
         */
        public int getSubPlotIndex ()
        {
            return _subPlotIndex;
        }

        /**
         * The caller decides which parameter set answers. Nothing here checks the axis's actual
         * type.
         */
        public boolean isAutoTickSpacing (boolean isNumericAxis)
        {
            boolean isAutoTickSpacing = false;
            if (isNumericAxis)
            {
                isAutoTickSpacing = getNumericAxisParameters ().isAutoTickSpacing ();
            }
            else
            {
                isAutoTickSpacing = getDateAxisParameters ().isAutoTickSpacing ();
            }
            return isAutoTickSpacing;
        }
        
        /** Removes the axis translator. */
        public void removeAxisTranslator ()
        {
            _translatorParameters = null;
        }
        
        /**
         * @param axisType the axisType to set
         */
        public void setAxisType (int axisType)
        {
            // axisType must be a valid index into AXIS_CHOICES. The stored value is the choice
            // string, not the int.
            _axisType = ChartToolsAndConstants.AXIS_CHOICES [axisType];
        }

        /**
         * Set the axis type, by string.
         * @param axisTypeString
         */
        public void setAxisType (String axisTypeString)
        {
            _axisType = axisTypeString;
        }

        /**Set whether the axis should be inverted.*/
        public void setInverted (Boolean inverted)
        {   
            _inverted = inverted;
         }


        /**
         * @param subPlotIndex the subPlotIndex to set
         */
        public void setSubPlotIndex (int subPlotIndex)
        {
            _subPlotIndex = subPlotIndex;
        }

        /**
         * @param visible the visible to set
         */
        public void setVisible (Boolean visible)
        {
            _visible = visible;
        }

        @Override
        public void applyParametersToChart (Object objectAppliedTo)
        {
            // The object must be an AxisAutoRangeHelper. _visible is unboxed for setVisible, so it
            // must be non-null (set by defaults, XML or a copy) before this is called.
            AxisAutoRangeHelper axisAutoRange = (AxisAutoRangeHelper) objectAppliedTo;
            Axis axis = axisAutoRange.getAxis ();
            axis.setVisible (_visible);
            // Inversion is applied before the erroneous-axis check, so it takes effect even on a
            // translated axis flagged as erroneous.
            if (_inverted!=null){
                if (axis instanceof ValueAxis){
                    ((ValueAxis)axis).setInverted(_inverted);
                }    
            }
           
            if (axis instanceof TranslatedAxis)
            {
                // An erroneous translated axis receives only visibility and inversion. Label, font
                // and tick settings are skipped.
                if (((TranslatedAxis) axis).getErroneousAxis())
                {
                    return;
                }
            }
            // Hidden axes keep their existing label and tick configuration.
            if (_visible)
            {
                if (axis instanceof NumberAxis)
                {
                    NumberAxis numAxis = (NumberAxis) axis;
                    // A numeric axis's auto range is not forced to include zero. Other axis types
                    // are reconfigured instead.
                    numAxis.setAutoRangeIncludesZero (false);
                }
                else
                {
                    axis.configure ();
                }
                axis.setLabel (this.getLabel ().getArgumentReplacedText ());
                axis.setLabelFont (this.getLabel ().getFont ());
                axis.setLabelPaint (this.getLabel ().getColor ());
                // Tick labels deliberately share the axis label's font.
                axis.setTickLabelFont (this.getLabel ().getFont ());
                
                // Every axis that is not a NumberAxis is treated as a date axis.
                if (axis instanceof NumberAxis)
                {
                    _numericAxisParameters.applyParametersToChart (objectAppliedTo);
                }
                else
                {

                    _dateAxisParameters.applyParametersToChart (objectAppliedTo);
                }
            }
        }

        @Override
        public void argumentsChanged ()
        {
            // Children are notified in turn. The translator is notified only when one exists.
            _labelParameters.argumentsChanged ();
            _dateAxisParameters.argumentsChanged ();
            _numericAxisParameters.argumentsChanged ();
            if (_translatorParameters != null)
            {
                _translatorParameters.argumentsChanged ();
            }
        }

        @Override
        public void clearParameters ()
        {
            // Null means "not specified", so copyOverriddenParameters will not let these values
            // override anything. Indexes, range flag and domain flag are not cleared.
            _visible = null;
            _inverted = null;
            _axisType = null;
            _translatorParameters = null;
            _labelParameters.clearParameters ();
            _dateAxisParameters.clearParameters ();
            _numericAxisParameters.clearParameters ();
        }

        @Override
        public Object clone ()
        {
            // Identity fields go through the constructor, which recomputes the tag name.
            // Everything else comes from copyFrom.
            AxisParameters clone = new AxisParameters (_subPlotIndex, _axisIndex, _isRangeAxis);
            clone.copyFrom (this);
            return clone;
        }

        @Override
        public void copyFrom (GeneralPlugInParameters parameters)
        {
            super.copyFrom (parameters);
            AxisParameters axisParameters = (AxisParameters) parameters;
            _visible = axisParameters.getVisible ();
            _inverted = axisParameters.getInverted();
            _axisType = axisParameters.getAxisType ();
            _labelParameters.copyFrom (axisParameters.getLabel ());
            _dateAxisParameters.copyFrom (axisParameters.getDateAxisParameters ());
            _numericAxisParameters.copyFrom (axisParameters.getNumericAxisParameters ());
            // The translator is deep-cloned, never shared, and becomes null when the source has
            // none.
            _translatorParameters = null;
            if (axisParameters.getAxisTranslator () != null)
            {
                _translatorParameters = (AxisTranslatorParameters) axisParameters.getAxisTranslator ().clone ();
            }
        }

        @Override
        public void copyOverriddenParameters (ChartParameters override)
        {
            // A merge, not a full copy: only non-null override values replace ours. An override
            // without a translator never removes an existing one; an override with one installs a
            // clone of it.
            AxisParameters overrideParameters = (AxisParameters) override;
            if (overrideParameters.getVisible () != null)
            {
                _visible = overrideParameters.getVisible ();
            }
            if (overrideParameters.getInverted () != null)
            {
                _inverted = overrideParameters.getInverted ();
            }
            
            if (overrideParameters.getAxisType () != null)
            {
                _axisType = overrideParameters.getAxisType ();
            }
            _labelParameters.copyOverriddenParameters (overrideParameters.getLabel ());
            _dateAxisParameters.copyOverriddenParameters (overrideParameters.getDateAxisParameters ());
            _numericAxisParameters.copyOverriddenParameters (overrideParameters.getNumericAxisParameters ());
            if (overrideParameters.getAxisTranslator () != null)
            {
                _translatorParameters = (AxisTranslatorParameters) overrideParameters.getAxisTranslator ().clone ();
            }
        }
        
        @Override
        public boolean equals (Object parameters)
        {
            boolean areEqual = false;
            
            if (parameters instanceof AxisParameters)
            {
                AxisParameters comparedParameters = (AxisParameters) parameters;
                // Parameters for different axes (index, range flag or subplot) are never equal,
                // whatever their content.
                if ((_axisIndex == comparedParameters._axisIndex) && (_isRangeAxis == comparedParameters._isRangeAxis) &&
                    (_subPlotIndex == comparedParameters._subPlotIndex))
                {
                    areEqual = GeneralTools.checkForFullEqualityOfObjects(_visible, comparedParameters.getVisible ());
                    areEqual = areEqual && GeneralTools.checkForFullEqualityOfObjects(_inverted, comparedParameters.getInverted ());

                    areEqual = areEqual && StringTools.checkForFullEqualityOfStrings (_axisType, comparedParameters.getAxisType (), false);

                    areEqual = areEqual && _labelParameters.equals (comparedParameters.getLabel ());
                    areEqual = areEqual && _dateAxisParameters.equals (comparedParameters.getDateAxisParameters ());
                    areEqual = areEqual && _numericAxisParameters.equals (comparedParameters.getNumericAxisParameters ());
                    areEqual = areEqual && GeneralTools.checkForFullEqualityOfObjects (_translatorParameters, comparedParameters.getAxisTranslator ());
                    
                }
            }
            return areEqual;
        }


        @Override
        public void finalizeReading () throws XMLReaderException
        {
            // The presence of a translator must agree with whether the axis type is translated.
            // Either mismatch is a read error.
            if (!ChartToolsAndConstants.isAxisTypeTranslated (this.getAxisTypeInt ()))
            {
                if (_translatorParameters != null)
                {
                    throw new XMLReaderException ("Axis type is not translated, but the XML specified a translator.");
                }
            }
            else
            {
                if (_translatorParameters == null)
                {
                    throw new XMLReaderException ("Axis type is translated, but the XML did not specify a translator.");
                }
            }
            
        }

        @Override
        public String getShortGUIDisplayableParametersSummary ()
        {
            return null;
        }

        @Override
        public void haveAllParametersBeenSet () throws ChartParametersException
        {
            // A translated axis type requires a translator.
            if (ChartToolsAndConstants.isAxisTypeTranslated (this.getAxisTypeInt ()))
            {
                if (_translatorParameters == null)
                {
                    throw new ChartParametersException ("For axis " + this.getXMLTagName () + 
                                                         ": Axis type is translated but translator parameters not given.");
                }
            }
            try
            {
                _labelParameters.haveAllParametersBeenSet ();
                _dateAxisParameters.haveAllParametersBeenSet ();
            }
            catch (ChartParametersException cpe)
            {
                // Child failures are rethrown with this axis's tag name prefixed so the message
                // identifies the axis.
                throw new ChartParametersException ("For axis " + this.getXMLTagName () + ": " + cpe.getMessage ());
            }

        }

        @Override
        public XMLReader readInPropertyFromXMLElement (String elementName, Attributes attr) throws XMLReaderException
        {
            // A fresh translator is built on every call. It is installed only when the element is
            // the translator's own tag.
            AxisTranslatorParameters transParms = new AxisTranslatorParameters ();
                       if (elementName.equals (this.getXMLTagName ()))
            {
                // Reading this axis's own element resets everything first. Child elements that
                // follow fill in a clean state.
                this.clearParameters ();
                
                /// Get visible
                _visible = null;
                String visStr = attr.getValue ("visible");
                if (visStr != null)
                {
                    try 
                    {
                        // parseBoolean yields true only for "true" ignoring case. Any other text
                        // reads as false.
                        _visible = Boolean.parseBoolean (visStr);
                    }
                    catch ( NumberFormatException nfe)
                    {
                        throw new XMLReaderException ("Visible attribute is neither true nor false." );
                    }
                }
                
                /// Get Inverted
                _inverted = null;

                String invertedStr =attr.getValue("inverted");

                if (invertedStr != null)
                {
                    try
                    {
                        _inverted = Boolean.parseBoolean(invertedStr);
                    }
                        
                    catch (NumberFormatException nfe)
                    {    throw new XMLReaderException ("Inverted attribute is neither true nor false.");
                        
                    }
                }
                
            }
            else if (elementName.equals (this.getLabel ().getXMLTagName ()))
            {
                // Returning a child reader hands the nested element's content to that child.
                return this.getLabel ();
            }

            else if (elementName.equals (this._dateAxisParameters.getXMLTagName ()))
            {
                return this._dateAxisParameters;
            }
            
            else if (elementName.equals (this._numericAxisParameters.getXMLTagName ()))
            {
                return this._numericAxisParameters;
            }
            
            else if (elementName.equals (transParms.getXMLTagName ()))
            {
                // A translator element replaces any translator read earlier.
                this._translatorParameters = transParms;
                return this._translatorParameters;
            }
                 
            // Null here covers both attributes handled in place and unrecognized elements, which
            // are ignored rather than rejected.
            return null;
        }

        @Override
        public void setArguments (ArgumentsProcessor arguments)
        {
            super.setArguments (arguments);
            if (_translatorParameters != null)
            {
                _translatorParameters.setArguments (arguments);
            }
            this._labelParameters.setArguments (arguments);
            this._dateAxisParameters.setArguments (arguments);
        }

        @Override
        public void setupDefaultParameters ()
        {
            // By default only a domain axis is visible, nothing is inverted, and there is no axis
            // type or translator.
            _visible = false;
            if (_domainAxis)
            {
                _visible = true;
            }
            _inverted = false;
            _axisType = null;
            _labelParameters.setupDefaultParameters ();
            _dateAxisParameters.setupDefaultParameters ();
            _numericAxisParameters.setupDefaultParameters ();
            _translatorParameters = null;           
        }

        @Override
        public void setValueOfElement (String elementName, String value) throws XMLReaderException
        {
            // Only the axisType element is handled. Its value must map to a known axis type,
            // otherwise reading fails. Other element names are ignored.
            if (elementName.equals ("axisType"))
            {
                if (ChartToolsAndConstants.determineAxisTypeIntFromAxisTypeString (value) <0)
                {
                    throw new XMLReaderException ("Axis type of '"+ value + "' is invalid.");
                }
                _axisType = value;            
            }
        }

        @Override
        public String toString ()
        {
            String results = "AxisParameters: ";
            results +=  "xmlTagName = '" + this.getXMLTagName() + "'; ";
            results +=  "subPlotIndex = " + _subPlotIndex + "; ";
            results +=  "axisIndex = " + _axisIndex + "; ";
            results +=  "isRangeAxis = " + _isRangeAxis + "; ";
            results +=  "visible = " + _visible + "; ";
            results +=  "inverted = " + _inverted + "; ";
            results +=  "axisType = " + _axisType + "; ";
            results +=  "label = {" + _labelParameters + "}; ";
            results +=  "dateAxis = {" + _dateAxisParameters + "}; ";
            results +=  "numericAxis = {" + _numericAxisParameters + "}; ";
            if (_translatorParameters != null)
            {
                results +=  "translator = {" + _translatorParameters + "}; ";
            }
            return results;
        }

        @Override
        public Element writePropertyToXMLElement (Document request) throws XMLWriterException
        {
            Element mainElement = request.createElement (this.getXMLTagName ());
            // Unset (null) values are omitted, so reading the XML back leaves them unset rather
            // than defaulted.
            if (_visible != null)
            {
                mainElement.setAttribute ("visible", "" + _visible);
            }
            if (_inverted != null)
            {
                mainElement.setAttribute("inverted","" +_inverted);
            }
            if (_axisType != null)
            {
                mainElement.appendChild (XMLTools.createTextNodeElement (request, "axisType", _axisType));
            }
            if (_translatorParameters != null)
            {
                mainElement.appendChild (_translatorParameters.writePropertyToXMLElement (request));
            }
            // Child elements are appended only when they carry content.
            XMLTools.appendElementIfNotEmpty (mainElement, _labelParameters.writePropertyToXMLElement (request));
            XMLTools.appendElementIfNotEmpty (mainElement, _dateAxisParameters.writePropertyToXMLElement (request));
            XMLTools.appendElementIfNotEmpty (mainElement, _numericAxisParameters.writePropertyToXMLElement (request));
            return mainElement;
        }

        
        /**
         * 
         * @param trueIsYes - whether True represents the meaning "Yes" or "No"
         */
        public static String getYesNoChoiceString (Boolean trueIsYes)
        {
            // Comparison is by reference, so only null and the canonical Boolean.TRUE and
            // Boolean.FALSE instances match. Examples: null gives "Default (No)" and Boolean.TRUE
            // gives "Yes".
            for (int index = 0; index < DEFAULT_INVERTED_BOOLEAN.length; ++index)
            {
                if (trueIsYes == DEFAULT_INVERTED_BOOLEAN [index])
                {
                    return DEFAULT_YES_NO_DISPLAY_STRINGS_NO_DEFAULT [index];
                }
            }
            return null;
        }
        
        /**
         * The match ignores case, so "yes" gives true. Both "Default (No)" and an unknown string
         * give null, so a null result does not distinguish them. The argument must not be null.
         */
        public static Boolean getYesNoChoiceValue (String yesIsTrue)
        {
            for (int index = 0; index < DEFAULT_YES_NO_DISPLAY_STRINGS_NO_DEFAULT.length; ++index)
            {
                if (yesIsTrue.equalsIgnoreCase (DEFAULT_YES_NO_DISPLAY_STRINGS_NO_DEFAULT [index]))
                {
                    return DEFAULT_INVERTED_BOOLEAN [index];
                }
            }
            return null;
        }

   
}
