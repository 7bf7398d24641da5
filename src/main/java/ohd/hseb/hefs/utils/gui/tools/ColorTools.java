package ohd.hseb.hefs.utils.gui.tools;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import ohd.hseb.hefs.utils.gui.colors.X11ColorStrings;
import ohd.hseb.hefs.utils.gui.components.AlphaColorChooserPanel;
import ohd.hseb.util.misc.SegmentedLine;

public abstract class ColorTools
{
    
    /**
     * Every channel, alpha included, is zero, so pixels cleared with this background are fully
     * see-through.
     */
    public static final Color TRANSPARENT = new Color(0,0,0,0);
    
    /** Converts an Integer R.G.B string to a Color object. If the string is
     * invalid, Color.BLACK (or null, if the number of values is wrong) is returned
     * 
     *  This method will handle both color strings such as "forest_green" and 
     *  RGB strings such as "25,50,100"
     * 
     * This method also accepts X11 color names as recognized by X11ColorStringSpecifier
     * 
     * @param colorStr Integer R,G,B string
     * @param separator character that separates single integer values 
     * @return Color
     * @see X11ColorStrings
     */
    public static Color processColorString(String colorStr, char separator)
    {
        // Names are matched ignoring case and are checked before X11 names and RGB parsing, so
        // these names take precedence over an X11 entry with the same spelling.
        if (colorStr.equalsIgnoreCase("black"))
            return Color.black;
        else if (colorStr.equalsIgnoreCase("blue"))
            return Color.blue;
        else if (colorStr.equalsIgnoreCase("cyan"))
            return Color.cyan;
        else if (colorStr.equalsIgnoreCase("dark_gray"))
            return Color.DARK_GRAY;
        else if (colorStr.equalsIgnoreCase("gray"))
            return Color.gray;
        else if (colorStr.equalsIgnoreCase("green"))
            return Color.green;
        else if (colorStr.equalsIgnoreCase("light_gray"))
            return Color.LIGHT_GRAY;
        else if (colorStr.equalsIgnoreCase("magenta"))
            return Color.magenta;
        else if (colorStr.equalsIgnoreCase("orange"))
            return Color.orange;
        else if (colorStr.equalsIgnoreCase("pink"))
            return Color.pink;
        else if (colorStr.equalsIgnoreCase("red"))
            return Color.red;
        else if (colorStr.equalsIgnoreCase("white"))
            return Color.white;
        else if (colorStr.equalsIgnoreCase("yellow"))
            return Color.yellow;
        else if (X11ColorStrings.COLOR_STRING_SPECIFIER.retrieveX11Color(colorStr) != null)
            return X11ColorStrings.COLOR_STRING_SPECIFIER.retrieveX11Color(colorStr);
        else
            return processRGBString(colorStr, separator);
    }
    
    /** This method requires a standard r,g,b string. 
     * Call ColorTools.processColorString(String, char) to handle
     * other input.
     * 
     * @param rgbString String containing valid rgb values
     * @param separator separator used to separate values (100,200,155)
     * @return null if the string does not contain 3 or 4 values, Color.black if parsing fails
     */
    public static Color processRGBString(String rgbString, char separator)
    {
        // The string must split into exactly 3 or 4 values. Any other count returns null, which
        // callers can tell apart from the black returned for bad numbers.
        SegmentedLine segLine = new SegmentedLine(rgbString, "" + separator, true);
        if (segLine.getNumberOfSegments() != 3 && 
                segLine.getNumberOfSegments() != 4)
            return null;
        try
        {
            int red = Integer.parseInt(segLine.getSegment(0));
            int green = Integer.parseInt(segLine.getSegment(1));
            int blue = Integer.parseInt(segLine.getSegment(2));
            // Three values give an opaque color: "25,50,100" becomes (25,50,100,255). A fourth
            // value sets alpha: "25,50,100,128" has alpha 128.
            int alpha = 255;
            if (segLine.getNumberOfSegments() == 4)
                alpha = Integer.parseInt(segLine.getSegment(3));
            // Each channel must be 0 to 255. Out-of-range values return black here rather than
            // reaching the Color constructor, which would throw IllegalArgumentException.
            if ((red < 0 || red >= 256) ||
                    (green < 0 || green >= 256) ||
                    (blue < 0 || blue >= 256) ||
                    (alpha < 0 || alpha >= 256))
                return Color.BLACK;
            return new Color(red, green, blue, alpha);
        }
        catch (NumberFormatException nfe)
        {
            // A value that is not an integer also gives black, so the result cannot be told apart
            // from a valid "0,0,0".
            return Color.BLACK;
        }
    }
    
    /** Generates an Integer R.G.B string from a Color object
     * 
     * @param color Color object
     * @param separator character that is used as the single integer separator
     *  (i.e. ',' or ';')
     * @return String with integer R,G,B values
     */
    public static String generateColorString(Color color, char separator)
    {
        // Only red, green and blue are written. processRGBString reads this output back as fully
        // opaque.
        return "" + color.getRed() + separator + color.getGreen() + separator +
                color.getBlue();
    }
    
    /**
     * @param parent
     * @param initialColor The color to use as the starting point for the chosen color. If null, black is used.
     * @return The chosen color, or null if the dialog was cancelled
     */
    public static Color chooseColorWithAlpha(Component parent, Color initialColor)
    {
	if(initialColor == null) initialColor = Color.BLACK;
        JColorChooser colorChooser = new JColorChooser(initialColor);
        // The alpha panel is added alongside the standard panels. The result is the selection
        // model's color as it stands.
        colorChooser.addChooserPanel(new AlphaColorChooserPanel(initialColor));
        int returnValue = JOptionPane.showConfirmDialog(parent, colorChooser, "Choose Color",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (returnValue==JOptionPane.OK_OPTION) {
            Color chosenColor = colorChooser.getSelectionModel().getSelectedColor();
	    return chosenColor;
        }
	return null;
    }
    
    public static Color chooseColor(Component parent, Color initialColor)
    {
        JColorChooser colorChooser = new JColorChooser(initialColor);
        int returnValue = JOptionPane.showConfirmDialog(parent, colorChooser, "Choose Color",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (returnValue==JOptionPane.OK_OPTION) {
            // Keeps the chosen RGB and the alpha of initialColor, so picking a color does not
            // change transparency. initialColor must be non-null because its alpha is read here.
            Color chosenColor = new Color(
		colorChooser.getSelectionModel().getSelectedColor().getRed(),
		colorChooser.getSelectionModel().getSelectedColor().getGreen(),
		colorChooser.getSelectionModel().getSelectedColor().getBlue(),
		initialColor.getAlpha());              
	    return chosenColor;
        }
	return null;
    }
    
    public static Color chooseAlpha(Component parent, Color initialColor)
    {
        JColorChooser colorChooser = new JColorChooser(initialColor);
	// All default panels are removed, so the alpha panel is the only one shown.
	AbstractColorChooserPanel panels[] = colorChooser.getChooserPanels();
	for(int i=0;i<panels.length;i++)
	    colorChooser.removeChooserPanel(panels[i]);
        colorChooser.addChooserPanel(new AlphaColorChooserPanel(initialColor));
        int returnValue = JOptionPane.showConfirmDialog(parent, colorChooser, "Choose Transparency (0 transparent, 255 opaque)",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (returnValue==JOptionPane.OK_OPTION) {
	    return colorChooser.getSelectionModel().getSelectedColor();
        }
	return null;    
    }
    
    /**
     * Computes the Cartesian distance between two colors
     * @param color1
     * @param color2
     * @return Square root of the sum of each channel difference squared (i.e.
     *  Math.sqrt(Math.pow(color1.getRed() - color2.getRed(), 2) + Math.pow(color1.getBlue() - color2.getBlue(), 2) ...
     */
    private static double computeDistanceBetweenColors(Color color1, Color color2)
    {
        // Euclidean distance over all four channels, ranging from 0 to 510 (sqrt(4 * 255^2)).
        return Math.sqrt(Math.pow(color1.getRed() - color2.getRed(), 2) +
                Math.pow(color1.getBlue() - color2.getBlue(), 2) +
                Math.pow(color1.getGreen() - color2.getGreen(), 2) +
                Math.pow(color1.getAlpha() - color2.getAlpha(), 2));
    }
    
    /**
     * Checks to see if a color is perceived as dark or not
     * by comparing its distance to black with its distance to a transparent white
     * @param color Color to be checked
     * @return True if the color is perceived as dark
     */
    public static boolean isColorDark(Color color)
    {
        // Mostly transparent colors are never treated as dark, whatever their RGB.
        if (color.getAlpha() < 128)
            return false;
        // Black here is opaque and the white is fully transparent. For opaque gray (128,128,128):
        // the distance to black is about 221.7 and to this white about 336.8, so it counts as
        // dark.
        Color lightestWhite = new Color(255, 255, 255, 0);
        if (computeDistanceBetweenColors(color, Color.BLACK) < computeDistanceBetweenColors(color, lightestWhite))
            return true;
        return false;
    }
    
    /**
     * Returns a Color that is exactly between two other colors
     * @param color1 First color to use
     * @param color2 Second color to use
     * @return Color object with the RGB and alpha exactly between color1 and color2
     */
    public static Color mixColors(Color color1, Color color2)
    {
        return mixColors(color1, color2, 0.5);
    }
    
    /**
     * Returns a color that is between color1 and color2 based on the percent into color2
     * @param color1
     * @param color2
     * @param distanceFraction Fraction of the distance into color2 (between 0 and 1)
     * @return Color object with RGB and alpha that are intermediate
     * between color1 and color2
     */
    public static Color mixColors(Color color1, Color color2, double distanceFraction)
    {
        // Linear interpolation per channel, truncated by the int cast. Red 100 to 201 at 0.5 gives
        // 150. Fractions outside 0 to 1 can push a channel out of 0 to 255, which the Color
        // constructor rejects.
        return new Color((int)(color1.getRed() + distanceFraction*(color2.getRed() - color1.getRed())),
                (int)(color1.getGreen() + distanceFraction*(color2.getGreen() - color1.getGreen())),
                (int)(color1.getBlue() + distanceFraction*(color2.getBlue() - color1.getBlue())),
                (int)(color1.getAlpha() + distanceFraction*(color2.getAlpha() - color1.getAlpha())));
    }
    
    /**
     * Mixes three colors, first into second, then second into third, all based on the distance fraction into
     * colorMid.
     * @param color1
     * @param colorMid
     * @param color2
     * @param distanceFraction Distance into colorMid
     * @return Color that is a function of color1, colorMid, and color2;
     */
    public static Color mixColors(Color color1, Color colorMid, Color color2, double distanceFraction)
    {
        // Each half of the range is stretched to a full 0 to 1 mix. For example, 0.75 becomes
        // mixColors(colorMid, color2, 0.5).
        if (distanceFraction < 0.5)
            return mixColors(color1, colorMid, distanceFraction/0.5);
        else if (distanceFraction > 0.5)
            return mixColors(colorMid, color2, (distanceFraction-0.5)/0.5);
        else
            return colorMid;
    }
    
    /**
     * Returns an array of colors based on the baseColors
     * @param numberOfColors Length of the array that is returned
     * @param baseColors Colors that will be used to generate a palette of numberOfColors
     * Color length
     * @return Array of colors with length numberOfColors
     * @see mixColors
     */
    public static Color[] buildColorPalette(int numberOfColors, Color ... baseColors)
    {
        int numberOfBaseColors = baseColors.length;
        Color[] palette = new Color[numberOfColors];
        // When no more colors are requested than given, the first numberOfColors base colors are
        // copied unmixed.
        if (numberOfColors <= numberOfBaseColors)
        {
            for (int i=0;i<palette.length;i++)
                palette[i] = baseColors[i];
        }
        // A single base color has nothing to mix with, so it fills the palette.
        else if (numberOfBaseColors == 1)
        {
            for (int i=0;i<palette.length;i++)
                palette[i] = baseColors[0];
        }
        else
        {
            int baseColorIndex = 0;
            double baseColorFractionalCounter = 0;
            double mixingFraction = 0;
            for (int paletteIndex=0;paletteIndex<palette.length;paletteIndex++)
            {
                baseColorIndex = (int)baseColorFractionalCounter;
                mixingFraction = baseColorFractionalCounter - baseColorIndex;
                // The last base color has no successor, so the previous pair is used at fraction
                // 1, which yields that last color exactly.
                if (baseColorIndex == numberOfBaseColors-1)
                {
                    baseColorIndex--;
                    mixingFraction = 1;
                }
                palette[paletteIndex] = mixColors(baseColors[baseColorIndex],
                        baseColors[baseColorIndex+1],
                        mixingFraction);                
                // The step makes the first entry baseColors[0] and the last the final base color.
                // With 3 base colors and 5 entries, the step is 0.5: base0, mix(0,1), base1,
                // mix(1,2), base2.
                baseColorFractionalCounter += (numberOfBaseColors-1.0)/(numberOfColors-1.0);
            }    
            
        }
       return palette;
    }
}
