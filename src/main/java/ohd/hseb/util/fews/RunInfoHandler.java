/*
 * Fills a RunInfo object from a run-info XML document delivered as streaming start and end events.
 * Start events read attributes: date/time pairs become DateTime values, the run element's version
 * is stored, and key/value attributes inside a properties block are held for the next end event.
 * End events take the element text gathered in the inherited _curValue and store paths, the work
 * directory and the time zone. Dates are built with the time zone RunInfo holds when their element
 * starts, so a time zone element has effect only on dates that come after it.
 */
package ohd.hseb.util.fews;

import java.util.Properties;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamReader;

import ohd.hseb.time.DateTime;
import ohd.hseb.util.Logger;

import org.xml.sax.SAXException;

/*
 * RunInfoHandler - Handler class for run info XML
 */

public final class RunInfoHandler extends FewsXmlHandler {

    private RunInfo _runInfo;

    /**
     * True only between the start and end of a properties element; string and int elements outside
     * it do not change _key or _value.
     */
    private boolean _readingInProperties = false;

    /**
     * Holds the last key read and is never cleared, so an entry lacking a key attribute is stored
     * under the previous key.
     */
    private String _key = null;

    private String _value = null;

    /**
     * One map serves the handler's whole life and the same instance is given to RunInfo, so
     * entries from later properties blocks are added to it.
     */
    private final Properties _properties = new Properties();

    public RunInfoHandler(final RunInfo runInfo, final Logger logger) {
        _runInfo = runInfo;
        _logger = logger;
    }

    /**
     * Swaps only the target object; the properties map keeps its entries.
     */
    public void setModelRunInfo(final RunInfo runInfo) {
        _runInfo = runInfo;
    }

    public RunInfo getModelRunInfo() {
        return _runInfo;
    }

    /**
     * Matched against upper-cased local names; a name not listed makes valueOf throw
     * IllegalArgumentException, which both event methods catch and log.
     */
    enum runInfoElements {
        RUN, LOGLEVEL, TIMEZONE, STARTDATETIME, ENDDATETIME, TIME0, LASTOBSERVATIONDATETIME, WORKDIR, INPUTPARAMETERFILE, INPUTSTATEDESCRIPTIONFILE, INPUTTIMESERIESFILE, INPUTNETCDFFILE, OUTPUTDIAGNOSTICFILE, OUTPUTSTATEDESCRIPTIONFILE, OUTPUTTIMESERIESFILE, OUTPUTNETCDFFILE, PROPERTIES, STRING, INT
    };

    @Override
    public void startElement(final XMLStreamReader reader) throws SAXException {
        // Upper-casing lets mixed-case names match, e.g. "startDateTime" becomes STARTDATETIME.
        final String elementName = reader.getLocalName().trim().toUpperCase();

        int i;
        DateTime dateTime;

        try {
            // Elements with no case here, such as TIMEZONE or WORKDIR, do nothing on start; their
            // text is used in endElement.
            switch (runInfoElements.valueOf(elementName)) {
            case STARTDATETIME:
                dateTime = getDateTime(reader);
                _runInfo.setRunStartTimeLong(dateTime);
                break;
            case ENDDATETIME:
                dateTime = getDateTime(reader);
                _runInfo.setRunEndTimeLong(dateTime);
                break;
            case TIME0:
                dateTime = getDateTime(reader);
                _runInfo.setTime0Long(dateTime);
                break;
            case LASTOBSERVATIONDATETIME:
                dateTime = getDateTime(reader);
                _runInfo.setRunLastObservationTimeLong(dateTime);
                break;
            case PROPERTIES:
                _readingInProperties = true;
                break;
            case STRING:
                setPropertiesValues(reader);
                break;
            case INT:
                setPropertiesValues(reader);
                break;
            case RUN:
                final int attributes = reader.getAttributeCount();
                for (i = 0; i < attributes; i++) {
                    String attributeName = reader.getAttributeName(i).toString();
                    if (attributeName != null) {
                        attributeName = attributeName.trim();
                    }
                    // The break leaves the attribute loop, so only the first version attribute is
                    // used.
                    if ("version".equalsIgnoreCase(attributeName)) {
                        _runInfo.setVersion(reader.getAttributeValue(i).toString().trim());
                        break;
                    }
                }
            }

        } catch (final IllegalArgumentException iae) {
            _logger.log(2, "'" + reader.getLocalName().trim() + "' has not been set in the run info object.");
        }

    }

    /**
     * Copies the key and value attributes into the fields, trimmed; endElement then stores them as
     * one entry.
     */
    private void setPropertiesValues(final XMLStreamReader reader) {
        if (_readingInProperties) {
            final int attributes = reader.getAttributeCount();

            for (int i = 0; i < attributes; i++) {
                String attributeName = reader.getAttributeName(i).toString();
                if (attributeName != null) {
                    attributeName = attributeName.trim();
                }
                if ("key".equalsIgnoreCase(attributeName)) {
                    _key = reader.getAttributeValue(i).toString().trim();
                } else if ("value".equalsIgnoreCase(attributeName)) {
                    _value = reader.getAttributeValue(i).toString().trim();
                }
            }
        }

    }

    @Override
    public void endElement(final XMLStreamReader reader) throws SAXException {
        final String elementName = reader.getLocalName().trim().toUpperCase();

        try {
            switch (runInfoElements.valueOf(elementName)) {
            case PROPERTIES:
                _readingInProperties = false;
                // The map is handed over each time a properties element closes.
                _runInfo.setProperties(_properties);
                break;
            case STRING:
                // Values from int elements are stored as text, the same as string values.
                _properties.setProperty(_key, _value);
                break;
            case INT:
                _properties.setProperty(_key, _value);
                break;
            case TIMEZONE:
                // A non-numeric offset throws NumberFormatException, a subclass of
                // IllegalArgumentException, so it is caught and logged below rather than
                // propagated.
                final TimeZone timeZone = OHDUtilities.getTimeZoneFromOffSet(Double.valueOf(_curValue.trim()));
                _runInfo.setTimeZone(timeZone);
                _logger.log(4, "The time zone offset value in the run info xml file is " + _curValue.trim() + ". Accordingly, Time Zone is: "
                        + timeZone.getID());
                break;
            case OUTPUTDIAGNOSTICFILE:
                _runInfo.setDiagnosticFile(_curValue);
                break;
            case WORKDIR:
                _runInfo.setWorkDir(_curValue);
                break;
            case INPUTSTATEDESCRIPTIONFILE:
                _runInfo.setInputStateDescriptionFile(_curValue);
                // The same path is stored both as the single file and in list form.
                _runInfo.setInputStateDescriptionFileListList(_curValue);
                break;
            case OUTPUTSTATEDESCRIPTIONFILE:
                _runInfo.setOutputStateDescriptionFile(_curValue);
                break;
            case INPUTTIMESERIESFILE:
                _runInfo.setInputTimeSeriesFileList(_curValue);
                break;
            case OUTPUTTIMESERIESFILE:
                _runInfo.setOutputTimeSeriesFile(_curValue);
                break;
            case INPUTNETCDFFILE:
                _runInfo.setInputNetCdfFile(_curValue);
                break;
            case OUTPUTNETCDFFILE:
                _runInfo.setOutputNetCdfFile(_curValue);
                break;
            case INPUTPARAMETERFILE:
                _runInfo.setInputParameterFile(_curValue);
                _runInfo.setInputParametersFileList(_curValue);
                break;
            default:

            }

            // Cleared after every handled element, and in the catch too, so text from one element
            // cannot carry into the next.
            _curValue = "";
        } catch (final IllegalArgumentException iae) {
            _curValue = "";
            _logger.log(2, "'" + reader.getLocalName().trim() + "' has not been set in the run info object.");
        }

    }

    /**
     * A missing date or time attribute is passed on as null; any failure in DateTime is wrapped in
     * SAXException, which startElement does not catch, so it stops the parse.
     */
    private DateTime getDateTime(final XMLStreamReader reader) throws SAXException {
        String date = null;
        String time = null;

        final int attributes = reader.getAttributeCount();

        for (int i = 0; i < attributes; i++) {
            String attributeName = reader.getAttributeName(i).toString();
            if (attributeName != null) {
                attributeName = attributeName.trim();
            }
            if ("date".equalsIgnoreCase(attributeName)) {
                date = reader.getAttributeValue(i).toString().trim();
            } else if ("time".equalsIgnoreCase(attributeName)) {
                time = reader.getAttributeValue(i).toString().trim();
            }
        }

        try {
            // Uses the time zone RunInfo holds at this moment, set by an earlier time zone element
            // or by the caller.
            final DateTime dateTime = new DateTime(date, time, _runInfo.getTimeZone());
            return dateTime;
        } catch (final Exception e) {
            throw new SAXException(e);
        }
    }
}
