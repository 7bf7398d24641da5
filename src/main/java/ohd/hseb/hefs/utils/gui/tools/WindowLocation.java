package ohd.hseb.hefs.utils.gui.tools;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Manages the location of new windows Staggers windows opened in
 * a sequence, so that repeated appearance of a window type does
 * not result in windows covering each other.
 */
public abstract class WindowLocation {

    static final String CLASSNAME = "WindowLocation";

    static final int MOVE_ADJ = 25;
    static final int BASE_X = 25;
    static final int BASE_Y = 25;

    /**
     * These limits are public and mutable, so they apply to all callers.
     */
    public static int MAX_POS_X = 1200;
    public static int MAX_POS_Y = 1000;

    public static int CURRENT_X = 0;
    public static int CURRENT_Y = 0;

    //----------------- methods
    /**
     * Returns new position in sequence
     */
    public static Point getLocation() {
        // Each call moves 25 pixels down and right. Starting from 0, the positions run 25, 50, and
        // so on up to 1200, then X wraps to 25. X and Y wrap independently.
        CURRENT_X += MOVE_ADJ;
        CURRENT_Y += MOVE_ADJ;
        if (CURRENT_X > MAX_POS_X) {
            CURRENT_X = BASE_X;
        }
        if (CURRENT_Y > MAX_POS_Y) {
            CURRENT_Y = BASE_Y;
        }
        return (new Point(CURRENT_X, CURRENT_Y));
    }

    /**
     * Returns new position in sequence
     */
    public static Point getLocation(Dimension size) {
        CURRENT_X += MOVE_ADJ;
        CURRENT_Y += MOVE_ADJ;
        // Wraps as soon as the window's far edge would pass the limit, not just its origin.
        if (CURRENT_X + size.width > MAX_POS_X) {
            CURRENT_X = BASE_X;
        }
        if (CURRENT_Y + size.height > MAX_POS_Y) {
            CURRENT_Y = BASE_Y;
        }
        return (new Point(CURRENT_X, CURRENT_Y));
    }

    /**
     * This is used when a location is retrieved 
     * via getLocation() and not actually used.
     * So that future windows aren't moved more to the right
     * and down then they need to be.
     */
    public static void undoGetLocation() {
        // Only the 25-pixel step is reversed. A wrap back to BASE made by the undone call is not
        // restored.
        CURRENT_X -= MOVE_ADJ;
        CURRENT_Y -= MOVE_ADJ;
    }
}
