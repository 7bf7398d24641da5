/*
 * Mutable integer x/y pair with a bracketed text form: toString writes "[x,y]" and fromString
 * parses that form back. The no-argument constructor sets both coordinates to -999.
 */
package ohd.hseb.hefs.utils.gui.tools;

import java.awt.Point;

import ohd.hseb.util.misc.SegmentedLine;

/** Class used to hold and work with pixel points
 * 
 *  Note that this class is NOT being used in favor of the standard
 *  Java awt Point class.
 */
@Deprecated
public class PixelPoint
{
    int _x;
    int _y;
    
    public PixelPoint(int x, int y)
    {
        _x = x;
        _y = y;
    }
    
    public PixelPoint(Point pt)
    {
        _x = pt.x;
        _y = pt.y;
    }
    
    public PixelPoint()
    {
        _x = -999;
        _y = -999;
    }
    
    public PixelPoint(PixelPoint base)
    {
        _x = base.getX();
        _y = base.getY();
    }
    
    public int getX()
    {
        return _x;
    }
    
    public int getY()
    {
        return _y;
    }
    
    public void setX(int x)
    {
        _x = x;
    }
    
    public void setY(int y)
    {
        _y = y;
    }
    
    @Override
    public String toString()
    {
        return "[" + _x + "," + _y + "]";
    }
    
    public boolean fromString(String value)
    {
        // Rejects text not wrapped in square brackets. An empty string throws from charAt(0)
        // instead of returning false.
        if (!(value.charAt(0) == '[' &&
                value.charAt(value.length() - 1) == ']'))
            return false;
        String working = value.substring(1, value.length() - 1);
        // The trims below let spaces around each number pass, so "[3, 42]" sets x=3 and y=42.
        SegmentedLine segline = new SegmentedLine(working, ",", false);
        if (segline.getNumberOfSegments()!= 2)
            return false;
        try
        {   
            int x = Integer.parseInt(segline.getSegment(0).trim());
            int y = Integer.parseInt(segline.getSegment(1).trim());
            // Both fields are assigned only after both parses succeed, so text that fails to parse
            // leaves the point unchanged.
            _x = x;
            _y = y;
            return true;
        }
        catch (NumberFormatException nfe)
        {
           return false;
        }
    }
}
