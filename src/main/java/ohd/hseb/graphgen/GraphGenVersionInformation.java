package ohd.hseb.graphgen;

/**
 * Holds version constants as plain strings. Nothing in this class parses or compares them, so
 * their format is free text and they stay accurate only when edited by hand.
 */
public class GraphGenVersionInformation
{
    /**
     * The declares the version of Graphics Generator.
     */
    public final static String GRAPHICS_GENERATOR_VERSION = "1.2";
    
    /**
     * This declares the approximate date for the version of Graphics Generator.
     */
    public final static String GRAPHICS_GENERATOR_DATE = "Apr 6, 2011";

    /**
     * This declares the version of CHPS which is compatible with this version
     * of Graphics Generator.
     */
    public final static String GRAPHICS_GENERATOR_COMPATIBLE_CHPS_VERSION = "CHPS-1.0.2";
    
    /**
     * This declares the version of FEWS which is compatible with the version of
     * Graphics Generator in this jar file.  NOTE: the following string should
     * be updated to reflect the latest FEWS version which this Graphics
     * Generator version has been tested and developed for.
     */
    public final static String GRAPHICS_GENERATOR_COMPATIBLE_FEWS_VERSION = "Delft-FEWS version NWS-OCT-2010, build number 28264 (patched from 27945)";
}
