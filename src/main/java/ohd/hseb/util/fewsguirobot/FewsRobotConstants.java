/*
 * Holds the shared settings of the FEWS GUI robot: argument keys, the startup log marker, a
 * lock-file name, fixed pixel positions and a warning color.
 */
package ohd.hseb.util.fewsguirobot;

import java.awt.Color;
import java.awt.Point;

public class FewsRobotConstants
{
    //The marker written to the log file once FEWS has finished starting up
    static final String FEWS_STARTED_MARKER_STR="Application.Startup.Finished";
    
    //FEWS GUI arguments.
    public static final String FEWS_SCRIPT = "FEWS_SCRIPT";
    /**
     * Each argument key's value is the same text as its field name.
     */
    public static final String SA_FOLDER = "SA_FOLDER";
    public static final String EXPORT_FOLDER = "EXPORT_FOLDER";
    public static final String START_T0 = "START_T0";
    public static final String END_T0 = "END_T0";
    public static final String DAY_INTERVAL = "DAY_INTERVAL";
    public static final String FILE_NUM_PER_DAY = "FILE_NUM_PER_DAY";
  
     /**
      * These two points bound a rectangle from (10, 40) to (30, 100), 20 pixels wide and 60 high.
      */
     static Point RED_COLUMN_TOP_LEFT = new Point(10, 40);
     static Point RED_COLUMN_BOTTOM_RIGHT = new Point(30, 100);
     
     /**
      * The same 20 by 60 rectangle shifted 1280 pixels left, so its x values are negative.
      */
     static Point RED_COLUMN_TOP_LEFT_WIDE  = new Point(-1270, 40);
     static Point RED_COLUMN_BOTTOM_RIGHT_WIDE = new Point(-1250, 100);
     
     /**
      * These coordinates are not final, so any code in the package can reassign them.
      */
     static int START_T0_FIELD_RELATIVE_X = 277;
     static int START_T0_FIELD_RELATIVE_Y = 345;
     static int END_T0_FIELD_RELATIVE_Y = 373;
     
     static int DAY_INTERVAL_FIELD_RELATIVE_X = 305;
     static int DAY_INTERVAL_FIELD_RELATIVE_Y = 401;
     
     static int LOG_RELATIVE_X = 45;
     static int LOG_RELATIVE_Y = 867;
   
     static int USER_DEFINED_RADIO_BUTTON_RELATIVE_X = 398;
     static int USER_DEFINED_RADIO_BUTTON_RELATIVE_Y = 531;
     
     static int INTERVAL_CHOICE_RELATIVE_X=611;
     
     static int INTERVAL_FIELD_RELATIVE_X=636;
     
     static Color YELLOW_WARNING_COLOR = new Color(255, 255, 0);
     
     /**
      * Final fixes only the reference; the Point's x and y stay writable.
      */
     final static Point CENTER_MONITOR_Pixel = new Point(592, 474);
        
     final static String FEWS_RUNNING_LOCK_FILE="fews_running"; 
}
