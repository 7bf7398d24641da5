/*
 * Holds a border's line widths and color, reads and writes them as the child elements "lineWidths"
 * and "color" under a configurable tag, and turns them into a JFreeChart BlockBorder. Both fields
 * start null. setupDefaultParameters fills in zero widths and black, clearParameters returns them
 * to null, and copyOverriddenParameters copies only the non-null values of another instance, so an
 * override can replace just part of a border. createBlockBorder reads the line widths directly, so
 * it must follow setup, reading or copying that has set them.
 */
package ohd.hseb.charter.parameters;

import java.awt.Color;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLToolsException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.jfree.chart.block.BlockBorder;
import org.jfree.ui.RectangleInsets;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class BorderParameters extends DefaultChartParameters
{
    /**
     * Zero on every side. setupDefaultParameters builds a new RectangleInsets from these four
     * values instead of storing this shared instance.
     */
    public final static RectangleInsets DEFAULT_LINE_WIDTHS = new RectangleInsets (0, 0, 0, 0);
    
    /**
     * Null means not specified. haveAllParametersBeenSet rejects null, and
     * writePropertyToXMLElement omits the element.
     */
    private RectangleInsets _lineWidths = null;
    
    private Color _color = null;
        
        public BorderParameters (String xmlTagName)
        {
            this.setXMLTagName (xmlTagName);
        }
        
        public BlockBorder createBlockBorder ()
        {
            // BlockBorder takes the sides in the same top, left, bottom, right order as
            // RectangleInsets.
            return new BlockBorder (getLineWidths ().getTop (), 
                                    getLineWidths ().getLeft (), 
                                    getLineWidths ().getBottom () , 
                                    getLineWidths ().getRight (),
                                    getColor ());
        }
        
        /**
         * @return the lineWidths
         */
        public RectangleInsets getLineWidths ()
        {
            return _lineWidths;
        }

        /**
         * @param lineWidths the lineWidths to set
         */
        public void setLineWidths (RectangleInsets lineWidths)
        {
            _lineWidths = lineWidths;
        }

        /**
         * @return the color
         */
        public Color getColor ()
        {
            return _color;
        }

        /**
         * @param color the color to set
         */
        public void setColor (Color color)
        {
            _color = color;
        }

        @Override
        public void applyParametersToChart (Object objectAppliedTo)
        {
            // Can't do anything here, since this is a parameter for other
            // parameters.
        }

        @Override
        public void clearParameters ()
        {
            _lineWidths = null;
            _color = null;
        }

        @Override
        public Object clone ()
        {
            // The copy keeps this object's tag name, and copyFrom then fills in the two fields.
            BorderParameters cloneParms = new BorderParameters (this.getXMLTagName ());
            cloneParms.copyFrom (this);
            return cloneParms;
        }

        @Override
        public void copyFrom (GeneralPlugInParameters parameters)
        {
            super.copyFrom (parameters);
            // Any argument that is not a BorderParameters fails this cast with a
            // ClassCastException.
            BorderParameters originalParms = (BorderParameters) parameters;
            // Clearing first is needed because copyOverriddenParameters skips nulls. Without it, a
            // null field in the source would leave this object's old value in place instead of
            // copying the null.
            this.clearParameters ();
            this.copyOverriddenParameters (originalParms);
        }

        @Override
        public void copyOverriddenParameters (ChartParameters override)
        {
            BorderParameters overrideParameters = (BorderParameters) override;
            
            // Only non-null values overwrite. For example, an override with a red color and null
            // widths keeps this object's widths and changes only the color.
            if (overrideParameters.getLineWidths () != null)
            {
                // Builds a fresh RectangleInsets from the four sides rather than storing the
                // override's reference.
                this.setLineWidths (new RectangleInsets (overrideParameters.getLineWidths ().getTop (),
                                                         overrideParameters.getLineWidths ().getLeft (),
                                                         overrideParameters.getLineWidths ().getBottom (),
                                                         overrideParameters.getLineWidths ().getRight ()));
            }
            
            if (overrideParameters.getColor () != null)
            {
                // Alpha is copied along with red, green and blue, so transparency carries over.
                this.setColor (new Color (overrideParameters.getColor ().getRed (),
                                                        overrideParameters.getColor ().getGreen (),
                                                        overrideParameters.getColor ().getBlue (),
                                                        overrideParameters.getColor ().getAlpha ()));
            }
        }
        
        

        @Override
        public boolean equals (Object parameters)
        {
            boolean areEqual = false;
            
            if (parameters instanceof BorderParameters)
            {
                BorderParameters comparedParameters = (BorderParameters) parameters;
                // Only the widths and color are compared; the XML tag name plays no part in
                // equality.
                areEqual = GeneralTools.checkForFullEqualityOfObjects (_lineWidths, comparedParameters.getLineWidths ());
                areEqual = areEqual && GeneralTools.checkForFullEqualityOfObjects (_color, comparedParameters.getColor ());
            }
            
            return areEqual;
        }

        @Override
        public void finalizeReading () throws XMLReaderException
        {
            // Nothing to do here.
        }

        @Override
        public String getShortGUIDisplayableParametersSummary ()
        {
            return null;
        }

        @Override
        public void haveAllParametersBeenSet () throws ChartParametersException
        {
            // Widths are checked before color, so when both are missing the message names the line
            // widths.
            if (_lineWidths == null)
            {
                throw new ChartParametersException ("Border line widths not specified.");
            }
            
            if (_color == null)
            {
                throw new ChartParametersException ("Border color not specified.");
            }
        }

        @Override
        public XMLReader readInPropertyFromXMLElement (String elementName, Attributes attr) throws XMLReaderException
        {
            // The opening element with this object's own tag resets both fields, so values from an
            // earlier read do not survive.
            if (elementName.equals (this.getXMLTagName ()))
            {
                this.clearParameters ();
            }
            else if (elementName.equals ("lineWidths"))
            {
                try
                {
                    _lineWidths = XMLTools.extractInsetsFromAttributes (attr);
                }
                catch (XMLToolsException xte)
                {
                    // Attribute parsing failures are rethrown as reader exceptions with the
                    // original message.
                    throw new XMLReaderException (xte.getMessage ());
                }
            }
            else if (elementName.equals ("color"))
            {
                try
                {
                    _color = XMLTools.extractColorFromAttributes (attr);
                }
                catch (XMLToolsException xte)
                {
                    throw new XMLReaderException (xte.getMessage ());
                }
            }
            else 
            {
                // Any child element other than the two known ones stops reading with an error
                // naming the tag.
                throw new XMLReaderException ("Within " + this.getXMLTagName () + ", invalid element tag name '"+ elementName + "'.");
            }
            // Null is returned for every element handled here, so no separate reader is handed
            // back.
            return null;
        }

        @Override
        public void setupDefaultParameters ()
        {
            // Copies the default's four sides into a new instance, so the public constant is never
            // stored in this object.
            _lineWidths = new RectangleInsets (DEFAULT_LINE_WIDTHS.getTop (), 
                                                             DEFAULT_LINE_WIDTHS.getLeft (), 
                                                             DEFAULT_LINE_WIDTHS.getBottom () , 
                                                             DEFAULT_LINE_WIDTHS.getRight ());
            _color = Color.BLACK;
        }

        @Override
        public void setValueOfElement (String elementName, String value) throws XMLReaderException
        {

        }

        @Override
        public String toString ()
        {
            
            String results = "BorderParameters: ";
            // Unset fields print as "null".
            results += "lineWidths ='" + _lineWidths + "'; ";
            results += "color = " + _color + ".";
            return results;
        }

        @Override
        public Element writePropertyToXMLElement (Document request) throws XMLWriterException
        {
            // Unset fields are left out. Writing after clearParameters gives an element with no
            // children, and reading that back leaves both fields null.
            Element mainElement = request.createElement (this.getXMLTagName ());
            if (_lineWidths != null)
            {
                mainElement.appendChild (XMLTools.createInsetsElement("lineWidths", request, _lineWidths));
            }
            if (_color != null)
            {
                mainElement.appendChild (XMLTools.createColorElement ("color", request, _color));
            }
            return mainElement;
        }

}
