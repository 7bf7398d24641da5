/*
 * Provides JUnit assertions that compare time series, given as single arrays, lists,
 * TimeSeriesArrays collections or files, within a numeric tolerance. File inputs are read through
 * TimeSeriesArraysTools, and a benchmark collection is converted to a list where needed. Every
 * path then funnels into the checkForEquality methods, which check the count and compare series
 * pairwise by position via TimeSeriesArrayTools.checkTimeSeriesEqual. Any exception raised while
 * reading or comparing is turned into a JUnit failure carrying the exception message.
 */
package ohd.hseb.hefs.utils.junit;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;

import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArrayTools;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

/**
 * Utility methods for doing JUnit testing on time series arrays.
 */
public class TimeSeriesComparisonUtilities extends TestCase {

    
    /**
     * Check to see if the two time series arrays passed are equal within the tolerance.
     * @param message
     * @param ts1
     * @param ts2
     */
    public static void assertTimeSeriesEqual(String message, TimeSeriesArray ts1, TimeSeriesArray ts2, double tolerance) {
        // Any exception from the checker, including a mismatch, becomes a test failure whose text
        // is the message, a colon and the exception text.
        try {
            TimeSeriesArrayTools.checkTimeSeriesEqual(ts1, ts2, tolerance);
        } catch (Exception e) {
            fail(message + ": " + e.getMessage());
        }
    }
    
    public static void assertTimeSeriesEqual(String message, List<TimeSeriesArray> ts1, List<TimeSeriesArray> ts2,
                                             double tolerance) {
        try {
            checkForEquality(ts1, ts2, tolerance);
        } catch (Exception e) {
            // Prints the stack trace so the origin of an unexpected error is visible, since the
            // failure text keeps only the exception message.
            e.printStackTrace();
            fail(message + ": " + e.getMessage());
        }
    }
    
    public static void assertTimeSeriesEqual(String message, File piTSFile1, File piTSFile2, double tolerance) {
        
        // Read them both in:
        
        try {
            // Both files must read successfully; a read error in either one fails the test before
            // any comparison is made.
            TimeSeriesArrays ts1 = TimeSeriesArraysTools.readFromFile(piTSFile1);
            TimeSeriesArrays ts2 = TimeSeriesArraysTools.readFromFile(piTSFile2);
            
            assertTimeSeriesEqual("Time series out does not match time series in.", ts1, ts2, tolerance);
            
        } catch (Exception e) {
            e.printStackTrace();
            
            fail("Exception occurred reading in one of the two time series to compare: " + 
                    e.getMessage());
        } 
    }

    public static void assertTimeSeriesEqual(String message, TimeSeriesArrays ts, File benchmark, double tolerance) {
        
        try {
            TimeSeriesArrays benchmarkTS =TimeSeriesArraysTools.readFromFile(benchmark);
            
            assertTimeSeriesEqual("Time series out does not match time series in.", ts, benchmarkTS, tolerance);
        } catch (Exception e) {
            e.printStackTrace();
            
            fail("Exception occurred reading in one of the two time series to compare: " + 
                    e.getMessage());
        } 
    }

    public static void assertTimeSeriesEqual(String message, List<TimeSeriesArray> ts, File benchmark, double tolerance) {
        
        try {
            TimeSeriesArrays benchmarkTS =TimeSeriesArraysTools.readFromFile(benchmark);
            
            // The benchmark collection is converted to a list so the list-versus-list overload,
            // and its positional comparison, applies.
            assertTimeSeriesEqual("Time series out does not match time series in.", ts, TimeSeriesArraysTools.convertTimeSeriesArraysToList(benchmarkTS), tolerance);
        } catch (Exception e) {
            e.printStackTrace();
            
            fail("Exception occurred reading in one of the two time series to compare: " + 
                    e.getMessage());
        } 
    }

    public static void assertTimeSeriesEqual(String message, TimeSeriesArrays ts1, TimeSeriesArrays ts2, double tolerance) {
        
        try {
            checkForEquality(ts1, ts2, tolerance);
        } catch (Exception e) {
            fail(message + ": " + e.getMessage());
        }
    }
    
    public static void checkForEquality(List<TimeSeriesArray> ts1, List<TimeSeriesArray> ts2, 
                                 double tolerance) throws Exception {
        
        // Series are paired by position, so both inputs must have the same count and the same
        // order; for example, two lists of three series compare index 0 with 0, 1 with 1 and 2
        // with 2, and the first pair that differs stops the loop with its exception.
        if (ts1.size() != ts2.size()) {
            throw new Exception("The number of time series in two lists differ.");
        }
        
        for (int i = 0; i < ts1.size(); i++) {
            TimeSeriesArrayTools.checkTimeSeriesEqual(ts1.get(i), ts2.get(i), tolerance);            
        }
    }

    public static void checkForEquality(TimeSeriesArrays ts1, TimeSeriesArrays ts2, 
                                 double tolerance) throws Exception {
        
        if (ts1.size() != ts2.size()) {
            throw new Exception("The number of time series in two lists differ.");
        }
        
        for (int i = 0; i < ts1.size(); i++) {
            try {
                TimeSeriesArrayTools.checkTimeSeriesEqual(ts1.get(i), ts2.get(i), tolerance);
            } catch (Exception e) {
                // Rethrows with the failing position prepended, so a mismatch in the third series
                // reads "Match failure for time series index 2: " followed by the original
                // message.
                throw new Exception("Match failure for time series index " + i + ": " + e.getMessage());
            }
        }
    }
}
