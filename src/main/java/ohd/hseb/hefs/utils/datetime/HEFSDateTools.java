package ohd.hseb.hefs.utils.datetime;

import java.awt.Dialog;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;

import nl.wldelft.util.timeseries.TimeSeriesArray;

import ohd.hseb.util.misc.HCalendar;

import org.apache.log4j.Logger;

/**
 * Static helpers for fixed dates in the DATETIME_FORMATS patterns and for relative dates made of a
 * basis, a sign and value/unit pairs, plus settable output formats.
 */
public abstract class HEFSDateTools {
    
    // Format for output (XML)
    public static final String DEFAULT_XML_DATE_FORMAT = "CCYY-MM-DD";
    public static final String DEFAULT_XML_DATETIME_FORMAT = "CCYY-MM-DD hh:mm:ss";
    public static final String DEFAULT_XML_DATETIME_TZ_FORMAT = "CCYY-MM-DD hh:mm:ss TZC";

    // Format for display (GUI)
    public static final String DEFAULT_GUI_DATE_FORMAT = "MM-DD-CCYY";
    public static final String DEFAULT_GUI_DATETIME_FORMAT = "MM-DD-CCYY hh:mm:ss";
    public static final String DEFAULT_GUI_DATETIME_TZ_FORMAT = "MM-DD-CCYY hh:mm:ss TZC";
    
    private static String _xmlDateFormat;
    private static String _xmlDateTimeFormat;
    private static String _xmlDateTimeTZFormat;

    private static String _guiDateFormat;
    private static String _guiDateTimeFormat;
    private static String _guiDateTimeTZFormat;

    public static final String SYSTEM_TIME_BASIS_STR = "T0";
    public static final String TIMESERIES_FORECAST_TIME_BASIS_STR = "tsT0";
    public static final String TIMESERIES_START_TIME_BASIS_STR = "tsStartTime";
    public static final String TIMESERIES_END_TIME_BASIS_STR = "tsEndTime";
    public static final String FIXED_TIME = "fixedTime";
    public static final String RELATIVE_TIME = "relativeTime";
    
    /**
     * Order matters: index 0 is the fallback for unknown bases, and indexes 1 to 3 are matched by
     * position in the switch of computeRelativeTime.
     */
    public static final String[] RELATIVE_DATE_BASIS_STRINGS =
        {
            SYSTEM_TIME_BASIS_STR,
            TIMESERIES_FORECAST_TIME_BASIS_STR,
            TIMESERIES_START_TIME_BASIS_STR,
            TIMESERIES_END_TIME_BASIS_STR
        };
    
    /**
     * Scanned in order by determineFixedDateFormatIndex, and the first match wins. Formats of
     * equal length differ only in whether the text before the first "-" is 2 or 4 characters wide.
     */
    public static final String[] DATETIME_FORMATS =
        {
            DEFAULT_GUI_DATETIME_TZ_FORMAT,
            DEFAULT_XML_DATETIME_TZ_FORMAT,
            DEFAULT_GUI_DATETIME_FORMAT,
            DEFAULT_XML_DATETIME_FORMAT,
            DEFAULT_GUI_DATE_FORMAT,
            DEFAULT_XML_DATE_FORMAT
        };
    
    /**
     * Units accepted when validating a relative date; matching ignores case.
     */
    public static final String[] DATE_UNITS =
        {
            "year", "years",
            "month", "months",
            "week", "weeks",
            "day", "days",
            "hour", "hours"
        };

    private static final int DEFAULT_BASIS_INDEX = -1;

    private static final Logger LOG = Logger.getLogger(HEFSDateTools.class);


    ////////////////////////////////////
    // Static helper methods
    ////////////////////////////////////

    /**
     * Build a formatted relative date with respect to the baseDate,
     * e.g. "+ 1 month 2 days 4 hours" or "- 3 years 6 months 1 week".
     * Returns an empty string if both dates are equal.
     */
    private static String buildFormattedRelativeDateWithoutBaseDate(Date baseDate, Date newDate) {
        StringBuilder sb = new StringBuilder();
        long baseTime = baseDate.getTime();
        long newTime = newDate.getTime();
        long diffTime = Math.abs(baseTime - newTime);
        
        int factor = 1;
        if (baseTime < newTime) {
            sb.append("+");
            factor = 1;
        } else if (baseTime > newTime) {
            sb.append("-");
            factor = -1;
        } else {
            return "";
        }
        
        int years = 0;
        long diffYear = 0;
        Calendar currCal = HCalendar.computeCalendarFromDate(baseDate);
        Calendar nextCal = HCalendar.computeCalendarFromDate(baseDate);
        nextCal.add(Calendar.YEAR, factor);
        diffYear = Math.abs(baseTime - nextCal.getTimeInMillis());
        // Steps one calendar year at a time from the base, so each year counts its own length (365
        // or 366 days) rather than a fixed span. currCal and nextCal advance together, so each
        // pass measures the year just after currCal. The loop stops once a whole further year no
        // longer fits in the remaining difference.
        while (diffYear <= diffTime) {
            years++;
            diffTime -= diffYear;
            currCal.add(Calendar.YEAR, factor);
            nextCal.add(Calendar.YEAR, factor);
            diffYear = Math.abs(currCal.getTimeInMillis() - nextCal.getTimeInMillis());
        }
        
        if (years > 1) {
            sb.append(" " + years + " years");
        } else if (years == 1) {
            sb.append(" " + years + " year");
        }
        
        int months = 0;
        long diffMonth = 0;
        nextCal = HCalendar.computeCalendarFromDate(currCal.getTime());
        nextCal.add(Calendar.MONTH, factor);
        diffMonth = Math.abs(currCal.getTimeInMillis() - nextCal.getTimeInMillis());
        // Months are counted from where the year loop stopped. Each step uses the real length of
        // the month being crossed, e.g. 31 days from January, then 28 or 29 from February.
        while (diffMonth <= diffTime) {
            months++;
            diffTime -= diffMonth;
            currCal.add(Calendar.MONTH, factor);
            nextCal.add(Calendar.MONTH, factor);
            diffMonth = Math.abs(currCal.getTimeInMillis() - nextCal.getTimeInMillis());
        }

        if (months > 1) {
            sb.append(" " + months + " months");
        } else if (months == 1) {
            sb.append(" " + months + " month");
        }
        
        // Weeks, days, hours and minutes use fixed millisecond lengths (604800000 is 7 ×
        // 86400000). Example: 2020-01-01 00:00 to 2021-01-15 03:30 gives "+ 1 year 2 weeks 3 hours
        // 30 minutes". The 366-day leap year fits, but the 31 days to February do not. Leftover
        // seconds and milliseconds are dropped.
        int weeks = (int) (diffTime / 604800000L);
        if (weeks > 1) {
            sb.append(" " + weeks + " weeks");
        } else if (weeks == 1) {
            sb.append(" " + weeks + " week");
        }
        diffTime -= weeks * 604800000L;
        
        int days = (int) (diffTime / 86400000L);
        if (days > 1) {
            sb.append(" " + days + " days");
        } else if (days == 1) {
            sb.append(" " + days + " day");
        }
        diffTime -= days * 86400000L;

        int hours = (int) (diffTime / 3600000L);
        if (hours > 1) {
            sb.append(" " + hours + " hours");
        } else if (hours == 1) {
            sb.append(" " + hours + " hour");
        }
        diffTime -= hours * 3600000L;

        
        int minutes = (int) (diffTime / 60000L);
        if (minutes > 1) {
            sb.append(" " + minutes + " minutes");
        } else if (minutes == 1) {
            sb.append(" " + minutes + " minute");
        }

        // A difference under one minute yields only the sign, "+" or "-".
        return sb.toString().trim();
    }

    /**
     * Builds e.g. "T0 + 1 month 2 days". An unrecognised basis is logged and replaced by T0. When
     * the dates are equal the result is the basis followed by a trailing space, e.g. "T0 ".
     */
    public static String buildFormattedRelativeDate(Date baseDate, Date newDate, String relativeDateBasisStr) {
        int typeIndex = determineRelativeDateBasisIndex(relativeDateBasisStr);
        if (typeIndex < 0) {
            LOG.warn("Invalid date type: " + relativeDateBasisStr + ". Default to system time");
            relativeDateBasisStr = RELATIVE_DATE_BASIS_STRINGS[0];
        }
        return relativeDateBasisStr.trim() + " " + 
            buildFormattedRelativeDateWithoutBaseDate(baseDate, newDate);
    }

    /**
     * Computes the relative date basis string
     */
    public static String computeRelativeDateBasisStr(String dateString) {
        // With no system time or series, the result is only null, FIXED_TIME, T0 or RELATIVE_TIME.
        return computeRelativeDateBasisStr(dateString, null, null);
    }

    
    private static String computeRelativeDateBasisStr(String dateString, Calendar systemTime, TimeSeriesArray baseTimeSeries) {
        if (dateString == null || dateString.trim().length() == 0) {
            return null;
        }
        
        if (!isDateStringValid(dateString)) {
            return null;
        }
        
        // Checked before T0 and the series bases, so a fixed date is never classed as relative.
        if (isFixedDate(dateString)) {
            return FIXED_TIME;
        }
        
        if (dateString.equalsIgnoreCase(SYSTEM_TIME_BASIS_STR)) {
            return SYSTEM_TIME_BASIS_STR;
        }

        // Series bases can only be told apart by computing the time and comparing it with the
        // series' times. If those coincide, start wins over end, and end over forecast. Without a
        // series or system time, every non-T0 relative string is reported as RELATIVE_TIME.
        if (baseTimeSeries != null && systemTime != null) {
            long currTime = computeTime(systemTime, baseTimeSeries, dateString);
            if (currTime == baseTimeSeries.getStartTime()) {
                return TIMESERIES_START_TIME_BASIS_STR;
            } else if (currTime == baseTimeSeries.getEndTime()) {
                return TIMESERIES_END_TIME_BASIS_STR;
            } else if (currTime == baseTimeSeries.getForecastTime()) {
                return TIMESERIES_FORECAST_TIME_BASIS_STR;
            } else {
                return RELATIVE_TIME;
            }
        } else {
            return RELATIVE_TIME;
        }
    }
    
    /**
     * Compute the fixed date.
     *
     * @param dateString a fixed date string
     * @return the calendar equivalent of the fixed date string.
     */
    public static Calendar computeFixedDate(String dateString) {
        int formatIndex = determineFixedDateFormatIndex(dateString);
        Calendar cal = null;
        
        // Returns null when no format matches. computeTime calls this only after isFixedDate,
        // which uses the same check.
        if (formatIndex != -1) {
            cal = HCalendar.convertStringToCalendar(dateString, DATETIME_FORMATS[formatIndex]);
        }
        
        return cal;
    }
    
    /**
     * Compute a relative date from the system time and basis time series.
     * Return the time in milliseconds.
     *
     * @param systemTime the calendar of the system time
     * @param baseTimeSeries the base time series
     * @param dateString the relative date string
     * @return the time in milliseconds; null if dateString is not a relative date pair.
     */
    public static Long computeRelativeTime(Calendar systemTime, TimeSeriesArray baseTimeSeries, String dateString) {
        if (systemTime == null || dateString == null || dateString.trim().length() <= 0) {
            return null;
        }
        
        if (!isRelativeDate(dateString)) {
            return null;
        }
        
        String[] words = dateString.trim().split(" ");
        Calendar newCal;
        boolean isMinus;
        
        int typeIndex = determineRelativeDateBasisIndex(words[0]);
        // Index 0 is T0, which needs only the system time. Indexes 1 to 3 read times from the
        // series, so a missing series is caught here before the switch.
        if (typeIndex > 0 && baseTimeSeries == null) {
            LOG.error("Relative date type depends on base time series which is not available.");
            return null;
        }
        
        // No basis word means the whole string is value/unit pairs, added forward to the system
        // time.
        if (typeIndex < 0) {
            newCal = processRelativeDate(systemTime, words, false);
            if (newCal == null) {
                return null;
            } else {
                return newCal.getTimeInMillis();
            }
        }

        Calendar baseCal = HCalendar.computeCalendarFromDate(systemTime.getTime());
        
        // Case numbers are positions in RELATIVE_DATE_BASIS_STRINGS, so reordering that array
        // changes which series time is used. T0 falls to default and keeps the system time.
        switch (typeIndex) {
        case 1:
            baseCal.setTimeInMillis(baseTimeSeries.getForecastTime());
            break;
        case 2:
            baseCal.setTimeInMillis(baseTimeSeries.getStartTime());
            break;
        case 3:
            baseCal.setTimeInMillis(baseTimeSeries.getEndTime());
            break;
        default:
            break;
        }

        if (words.length == 1) {
            return baseCal.getTimeInMillis();
        } else {
            isMinus = false;
            // isRelativeDate has already limited the second word to "+" or "-".
            if (words[1].trim().equals("-")) {
                isMinus = true;
            }
            String[] dateArray = new String[words.length - 2];
            for (int i = 0; i < dateArray.length; i++) {
                dateArray[i] = words[i + 2];
            }
            newCal = processRelativeDate(baseCal, dateArray, isMinus);
            if (newCal == null) {
                return null;
            } else {
                return newCal.getTimeInMillis();
            }
        }
    }
    
    public static Long computeTime(Calendar systemTime, TimeSeriesArray baseTimeSeries, String dateString) {
        if (dateString == null || dateString.trim().length() <= 0) {
            return null;
        }
        
        // Fixed dates ignore the system time and the series.
        if (isFixedDate(dateString)) {
            return computeFixedDate(dateString).getTimeInMillis();
        }
        
        return computeRelativeTime(systemTime, baseTimeSeries, dateString);        
    }

    public static Long computeTime(long systemTime, TimeSeriesArray baseTimeSeries, String dateString) {
        Calendar systemCal = HCalendar.computeCalendarFromMilliseconds(systemTime);
        return computeTime(systemCal, baseTimeSeries, dateString);
    }

    public static HDateChooserDialog createFixedDateChooser(JComponent parent, HDateChooserListener owner, Calendar presentDate) {
        HDateChooserDialog dateChooser = new HDateChooserDialog();
        dateChooser.addListener(owner);
        dateChooser.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dateChooser.setLocationRelativeTo(parent);
        dateChooser.setCalendar(presentDate);
        // Showing an application-modal dialog blocks until it closes, so the listener must be
        // added first. The dialog returned is already dismissed.
        dateChooser.setVisible(true);
        return dateChooser;
    }

    public static HRelativeDateChooserDialog createRelativeDateChooser(JComponent parent, HDateChooserListener owner) {
        return createRelativeDateChooser(parent, owner, null, null);
    }
    
    public static HRelativeDateChooserDialog createRelativeDateChooser(JComponent parent, HDateChooserListener owner, String presentDate) {
        return createRelativeDateChooser(parent, owner, presentDate, null);
    }
    
    public static HRelativeDateChooserDialog createRelativeDateChooser(JComponent parent, HDateChooserListener listener, String presentDate, String[] comboOptions) {
        HRelativeDateChooserDialog dateChooser = new HRelativeDateChooserDialog();
        dateChooser.addListener(listener);
        dateChooser.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dateChooser.setLocationRelativeTo(parent);
        if (comboOptions != null) {
            dateChooser.setRelativeDateBasisStrings(comboOptions);
        }
        // A null or blank date opens the chooser at T0.
        if (presentDate == null || presentDate.trim().length() <= 0) {
            presentDate = SYSTEM_TIME_BASIS_STR;
        } 
        dateChooser.setDate(presentDate);
        // Blocks until the modal dialog closes; the result reaches the caller through the
        // listener.
        dateChooser.setVisible(true);
        return dateChooser;
    }
    
    /**
     * Clean up and re-format a relative date string by summing the values of
     * each unit, e.g. "T0 + 2 days 1 month 1 day" will become
     * "T0 + 1 month 3 days".
     *
     * @param dateString the relative date string
     * @return re-formatted date string; null if a value cannot be parsed
     */
    public static String cleanUpAndReformatRelativeDateString(String dateString) {
        if (dateString == null || dateString.trim().length() <= 0) {
            return null;
        }
        
        // check for special case
        if (dateString.trim().split(" ").length == 1) {
            return dateString.trim();
        }
        
        StringBuffer sb = new StringBuffer();
        
        if (dateString.contains("+") || 
                dateString.contains("-")) {
            // The later of "+" and "-" marks the end of the basis prefix. indexOf gives -1 for the
            // missing sign, so max picks the one present. Everything up to and including the sign
            // is kept as written.
            int index = Math.max(dateString.indexOf("+"), dateString.indexOf("-"));
            sb.append(dateString.substring(0, index + 1));
            dateString = dateString.substring(index + 1).trim();
        }
        
        int numYear = 0;
        int numMonth = 0;
        int numWeek = 0;
        int numDay = 0;
        int numHour = 0;
        
        String[] words;
        int value;
        
        words = dateString.split(" ");
        // Reads value/unit pairs; an odd trailing word is skipped and unrecognised units are
        // dropped. Sums are written in the fixed order years, months, weeks, days, hours, and zero
        // totals are omitted.
        for (int i = 0; i < words.length - 1; i += 2) {
            try {
                value = Integer.parseInt(words[i]);
            } catch (NumberFormatException e) {
                LOG.error("INVALID date string: " + dateString);
                return null;
            }

            if (words[i + 1].equalsIgnoreCase("year") || 
                    words[i + 1].equalsIgnoreCase("years")) {
                numYear += value;
            } else if (words[i + 1].equalsIgnoreCase("month") ||
                    words[i + 1].equalsIgnoreCase("months")) {
                numMonth += value;
            } else if (words[i + 1].equalsIgnoreCase("week") ||
                    words[i + 1].equalsIgnoreCase("weeks")) {
                numWeek += value;
            } else if (words[i + 1].equalsIgnoreCase("day") ||
                    words[i + 1].equalsIgnoreCase("days")) {
                numDay += value;
            } else if (words[i + 1].equalsIgnoreCase("hour") ||
                    words[i + 1].equalsIgnoreCase("hours")) {
                numHour += value;
            }
        }
        
        if (numYear > 1) {
            sb.append(" " + numYear + " years");
        } else if (numYear > 0) {
            sb.append(" " + numYear + " year");
        }
        if (numMonth > 1) {
            sb.append(" " + numMonth + " months");
        } else if (numMonth > 0) {
            sb.append(" " + numMonth + " month");
        }
        if (numWeek > 1) {
            sb.append(" " + numWeek + " weeks");
        } else if (numWeek > 0) {
            sb.append(" " + numWeek + " week");
        }
        if (numDay > 1) {
            sb.append(" " + numDay + " days");
        } else if (numDay > 0) {
            sb.append(" " + numDay + " day");
        }
        if (numHour > 1) {
            sb.append(" " + numHour + " hours");
        } else if (numHour > 0) {
            sb.append(" " + numHour + " hour");
        }

        return sb.toString().trim();
    }
    
    private static int determineRelativeDateBasisIndex(String dateBasisStr) {
        int basisIndex = -1;
        // Matching ignores case but not surrounding spaces. -1 means null, empty or unknown.
        if (dateBasisStr == null || dateBasisStr.length() <= 0) {
            LOG.error("Date type string is empty!");
        } else {
            for (int i = 0; i < RELATIVE_DATE_BASIS_STRINGS.length; i++) {
                if (dateBasisStr.equalsIgnoreCase(RELATIVE_DATE_BASIS_STRINGS[i])) {
                    basisIndex = i;
                    break;
                }
            }
        }
        return basisIndex;
    }
    
    private static int determineFixedDateFormatIndex(String dateString) {
        int formatIndex = -1;
        
        if (dateString == null || dateString.trim().length() == 0) {
            return formatIndex;
        }
        
        String strDate = dateString.trim();
        // A first part of matching width that is not a number ends the whole scan with -1.
        try {
            for (int i = 0; i < DATETIME_FORMATS.length; i++) {
                // A string matches a format when its total length equals the pattern's, and the
                // text before its first "-" has the pattern's width and parses to a positive
                // integer. Example: "2012-05-01" fails MM-DD-CCYY (first part is 4 wide, not 2)
                // and matches CCYY-MM-DD, index 5. "05-01-2012" gives index 4.
                if (strDate.length() == DATETIME_FORMATS[i].length()) {
                    String firstString = strDate.split("-")[0];
                    if (firstString.length() == DATETIME_FORMATS[i].split("-")[0].length() &&
                            Integer.parseInt(firstString) > 0) {
                        formatIndex = i;
                        break;
                    }
                }
            }         
        } catch (NumberFormatException e) {
            // Not a fixed date
        }        

        return formatIndex;
    }
    
    /**
     * Each getter returns its default until a non-null value is set; setting null restores the
     * default.
     */
    public static String getGUIDateFormat() {
        if (_guiDateFormat == null) {
            return DEFAULT_GUI_DATE_FORMAT;
        } else {
            return _guiDateFormat;
        }
    }

    public static String getGUIDateTimeFormat() {
        if (_guiDateTimeFormat == null) {
            return DEFAULT_GUI_DATETIME_FORMAT;
        } else {
            return _guiDateTimeFormat;
        }
    }

    public static String getGUIDateTimeTZFormat() {
        if (_guiDateTimeTZFormat == null) {
            return DEFAULT_GUI_DATETIME_TZ_FORMAT;
        } else {
            return _guiDateTimeTZFormat;
        }
    }
    
    public static String getXmlDateFormat() {
        if (_xmlDateFormat == null) {
            return DEFAULT_XML_DATE_FORMAT;
        } else {
            return _xmlDateFormat;
        }
    }

    public static String getXmlDateTimeFormat() {
        if (_xmlDateTimeFormat == null) {
            return DEFAULT_XML_DATETIME_FORMAT;
        } else {
            return _xmlDateTimeFormat;
        }
    }

    public static String getXmlDateTimeTZFormat() {
        if (_xmlDateTimeTZFormat == null) {
            return DEFAULT_XML_DATETIME_TZ_FORMAT;
        } else {
            return _xmlDateTimeTZFormat;
        }
    }

    /**
     * Test if the date string is valid, no matter a fixed date or a relative date.
     */
    public static boolean isDateStringValid(String dateString) {
        if (dateString == null || dateString.trim().length() <= 0) {
            return false;
        }
        if (isFixedDate(dateString)) {
            return true;
        } else if (isRelativeDate(dateString)) {    // relative date
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean isRelativeDateBasisStrValid(String basisStr) {
        if (basisStr == null || basisStr.trim().length() <= 0) {
            return false;
        }
        for (String type : RELATIVE_DATE_BASIS_STRINGS) {
            if (basisStr.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Test if a date string is a fixed date.
     */
    public static boolean isFixedDate(String dateString) {
        if (dateString == null || dateString.trim().length() <= 0) {
            return false;
        }
        if (determineFixedDateFormatIndex(dateString) == -1) {
            return false;
        } else {
            return true;
        }
    }
    
    private static boolean isPureRelativeDatePair(String[] dates) {
        // Needs a non-empty, even number of words, each a positive integer followed by a unit from
        // DATE_UNITS. Zero and negative values are rejected; direction comes only from the sign
        // word.
        if (dates == null || dates.length <= 0 || dates.length % 2 != 0) {
            return false;
        }
        
        boolean isDateUnitValid;
        
        for (int i = 0; i < dates.length; i += 2) {
            try {
                int dateValue = Integer.parseInt(dates[i]);
                if (dateValue <= 0) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }

            isDateUnitValid = false;
            for (int j = 0; j < DATE_UNITS.length; j++) {
                if (dates[i+1].trim().equalsIgnoreCase(DATE_UNITS[j])) {
                    isDateUnitValid = true;
                    break;
                }
            }
            if (!isDateUnitValid) {
                return false;
            }
        }

        return true;
    }

    // Test if a date string is a relative date: either a basis string alone,
    // a basis string followed by "+" or "-" and value/unit pairs,
    // or value/unit pairs only. For example: T0 + 2 days 3 hours
    public static boolean isRelativeDate(String dateString) {
        if (dateString == null || dateString.trim().length() <= 0) {
            return false;
        }

        String[] dates;

        // Splits on single spaces, so doubled spaces leave empty words and the string fails
        // validation. The sign must stand as its own word: "T0 + 2 days", not "T0+2 days".
        String[] words = dateString.trim().split(" ");
        
        boolean validDateBasisStr = isRelativeDateBasisStrValid(words[0]);
        
        // special case
        if (words.length == 1) {
            return validDateBasisStr;
        }
        
        if (validDateBasisStr) {
            if (!words[1].equals("+") && !words[1].equals("-")) {
                return false;
            }
            dates = new String[words.length - 2];
            for (int i = 0; i < dates.length; i++) {
                dates[i] = words[i + 2];
            }
        } else {
            dates = words;
        }

        return isPureRelativeDatePair(dates);
    }
    
    private static Calendar processRelativeDate(Calendar baseDate, String[] dateArray, boolean isMinus) {
        if (baseDate == null || dateArray == null || dateArray.length == 0) {
            return null;
        }

        Calendar cal = HCalendar.computeCalendarFromDate(baseDate.getTime());
        
        int value = 0;
        String dateUnit = null;

        // Pairs are applied in the order given, and Calendar.add pins the day to the end of a
        // shorter month, so order can matter. From 2021-01-30, "1 month 1 day" reaches March 1,
        // but "1 day 1 month" reaches February 28. Unknown units are ignored and an odd trailing
        // word is skipped.
        for (int i = 0; i < dateArray.length - 1; i += 2) {
            try {
                value = Integer.parseInt(dateArray[i]);
            } catch (NumberFormatException e) {
                return null;
            }

            dateUnit = dateArray[i + 1].trim().toLowerCase();

            // The sign is applied to every value, so "- 1 month 2 days" moves back by both.
            if (isMinus) {
                value = -value;
            }

            if (dateUnit.equalsIgnoreCase("year") || dateUnit.equalsIgnoreCase("years")) {
                cal.add(Calendar.YEAR, value);
            } else if (dateUnit.equalsIgnoreCase("month") || dateUnit.equalsIgnoreCase("months")) {
                cal.add(Calendar.MONTH, value);
            } else if (dateUnit.equalsIgnoreCase("week") || dateUnit.equalsIgnoreCase("weeks")) {
                cal.add(Calendar.WEEK_OF_YEAR, value);
            } else if (dateUnit.equalsIgnoreCase("day") || dateUnit.equalsIgnoreCase("days")) {
                cal.add(Calendar.DAY_OF_MONTH, value);
            } else if (dateUnit.equalsIgnoreCase("hour") || dateUnit.equalsIgnoreCase("hours")) {
                cal.add(Calendar.HOUR_OF_DAY, value);
            } else if (dateUnit.equalsIgnoreCase("minute") || dateUnit.equalsIgnoreCase("minutes")) {
                cal.add(Calendar.MINUTE, value);
            } else if (dateUnit.equalsIgnoreCase("second") || dateUnit.equalsIgnoreCase("seconds")) {
                cal.add(Calendar.SECOND, value);
            } else if (dateUnit.equalsIgnoreCase("millisecond") || dateUnit.equalsIgnoreCase("milliseconds")) {
                cal.add(Calendar.MILLISECOND, value);
            }
        }

        return cal;
    }

    public static void setGUIDateFormat(String guiDateFormat) {
        _guiDateFormat = guiDateFormat;
    }

    public static void setGUIDateTimeFormat(String guiDateTimeFormat) {
        _guiDateTimeFormat = guiDateTimeFormat;
    }

    public static void setGUIDateTimeTZFormat(String _guiDateTimeTZFormat) {
        HEFSDateTools._guiDateTimeTZFormat = _guiDateTimeTZFormat;
    }
    
    public static void setXmlDateFormat(String xmlDateFormat) {
        _xmlDateFormat = xmlDateFormat;
    }

    public static void setXmlDateTimeFormat(String xmlDateTimeFormat) {
        _xmlDateTimeFormat = xmlDateTimeFormat;
    }

    public static void setXmlDateTimeTZFormat(String _xmlDateTimeTZFormat) {
        HEFSDateTools._xmlDateTimeTZFormat = _xmlDateTimeTZFormat;
    }
}
