package ohd.hseb.util.fews;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import ohd.hseb.time.DateTime;
import ohd.hseb.util.Logger;

/**
 * <code>RunInfo</code> is a java bean representing the information
 * provided in the FEWS run info file.
 */

public class RunInfo implements Cloneable

{
    /**
     * Zone for rendering and parsing every long time below. logRunInfo, toString and equals call
     * getID on it, so it must be set before they run.
     */
    private TimeZone _timeZone;
    private String _diagnosticFile;
    private String _workDir;
    private String _inputStateDescriptionFile;
    private String _inputParameterFile;
    private String _inputNetCdfFile = null;
    private String _outputNetCdfFile = null;
    private String _inputDataSetDir;
    private String _outputStateDescriptionFile;
    private String _outputTimeSeriesFile;
    /**
     * Times are epoch milliseconds. They start at 0, and for the last observation time 0 means
     * unset.
     */
    private long _runStartTimeLong;
    private long _runEndTimeLong;
    private long _runLastObservationTimeLong;
    private long _time0Long;
    private Properties _properties;

    /**
     * These lists are created once and only appended to. Their setters add an entry each call and
     * keep duplicates.
     */
    private final List<String> _inputTimeSeriesFileList;
    private final List<String> _inputParameterFileList;
    private final List<String> _inputStateDescriptionFileList;

    /**
     * -999 marks the offset as not yet computed.
     */
    private int _timeZoneRawOffsetInHours = -999;
    private String _version = null;

    private final Logger _logger;

    /**
     * The logger must be non-null, because validation, the DateTime setters and the last
     * observation getter all log through it.
     */
    public RunInfo(Logger logger)
    {
        _logger = logger;
        _runLastObservationTimeLong = 0;
        _runStartTimeLong = 0;
        _runEndTimeLong = 0;
        _time0Long = 0;
        _inputTimeSeriesFileList = new ArrayList<String>();
        _inputParameterFileList = new ArrayList<String>();
        _inputStateDescriptionFileList = new ArrayList<String>();

    }

    /**
     * Properties must be set before this runs, since getProperties() is dereferenced directly. A
     * missing time series file only produces a log line, but a missing legacy directory throws.
     */
    public void validateOptionalRunInfo() throws Exception
    {
        // check input time series file - optional
        for (String tsFileName : getInputTimeSeriesFileList())
        {
            if (tsFileName != null)
            {
                File tsFile = new File(tsFileName);
                if (tsFile.exists())
                {
                    _logger.log(4, "TsFile used:" + tsFileName);
                } else
                {
                    tsFileName = null;
                    _logger.log(4, "TsFile used:" + tsFileName);
                }
            }
        }

        // check executables files - optional
        String legacyLocationProperty = getProperties().getProperty("legacyLocation");
        if (legacyLocationProperty != null)
        {
            String legacyExecutableDir = legacyLocationProperty + "/";
            _logger.log(4, "LegacyExecutable Dir used:" + legacyExecutableDir);

            File dirCheck = new File(legacyExecutableDir);

            if (!dirCheck.exists())
            {
                // if the directory does not exist throw an exception
                throw new Exception("The directory for the executable file " + legacyExecutableDir + " does not exist");
            }

            // The value with a trailing slash replaces the original property, so "/opt/legacy" is
            // read back later as "/opt/legacy/".
            getProperties().setProperty("legacyLocation", legacyExecutableDir);
        }
    }

    /**
     * True for any existing path, directories included.
     */
    private boolean validateFileExists(String fileName)
    {
        boolean result = false;
        File file = new File(fileName);
        if (file.exists())
        {
            result = true;
        }

        return result;
    }

    /**
     * Checks run in this order and stop at the first failure: input files exist, output
     * directories are writable, then the time window is checked. Null list entries are skipped. A
     * missing diagnostic file is fatal, but it is only reported after the file checks pass.
     */
    public void validatRunInfo() throws Exception
    {
        // check input parameter file existence
        if (getInputParametersFileList() != null && getInputParametersFileList().size() > 0)
        {
            for (String inputParameterFile : getInputParametersFileList())
            {
                if (inputParameterFile != null && !validateFileExists(inputParameterFile))
                {
                    throw new Exception("Please provide correct information from run info in the model parameter file name: " + inputParameterFile
                            + " does not exist!");
                }
            }
        }

        // check input state description file existence
        if (getInputStateDescriptionFileList() != null && getInputStateDescriptionFileList().size() > 0)
        {
            for (String inputStateDescriptionFile : getInputStateDescriptionFileList())
            {
                if (inputStateDescriptionFile != null && !validateFileExists(inputStateDescriptionFile))
                {
                    throw new Exception(inputStateDescriptionFile + " does not exist!");
                }
            }
        }

        // check input time series file existence
        if (getInputTimeSeriesFileList() != null && getInputTimeSeriesFileList().size() > 0)
        {
            for (String inputTimeSeriesFile : getInputTimeSeriesFileList())
            {
                if (inputTimeSeriesFile != null && !validateFileExists(inputTimeSeriesFile))
                {
                    throw new Exception("Please provide correct information from run info in the model Time Series file name " + inputTimeSeriesFile);
                }
            }
        }

        String fewsDataOutputLocation = null;

        //check output time series file directory existence and writability
        if (getOutputTimeSeriesFile() != null)
        {
            File dirCheckTemp = new File(getOutputTimeSeriesFile());
            // The parent of the absolute file, so a bare file name checks the current directory.
            fewsDataOutputLocation = dirCheckTemp.getAbsoluteFile().getParent();
            File dirCheck = new File(fewsDataOutputLocation);
            // canWrite is false both for a missing directory and for a read-only one, hence the
            // combined message.
            if (!dirCheck.canWrite())
            {
                throw new Exception("Output directory, " + dirCheck.getAbsolutePath() + ", does not exist or cannot be written to.");
            }
        }
        
        long startTime = 0;
        long endTime = 0;
        long latestObservationTime = 0;
        long time0 = 0;

        if (getDiagnosticFile() != null)
        {
        	//check output diagnostic file directory existence and writability  
            File dirCheckTemp = new File(getDiagnosticFile());
            fewsDataOutputLocation = dirCheckTemp.getAbsoluteFile().getParent();
            File dirCheck = new File(fewsDataOutputLocation);
            if (!dirCheck.canWrite())
            {
                throw new Exception("Output directory, " + dirCheck.getAbsolutePath() + ", does not exist or cannot be written to.");
            }

            //check work directory existence and writability
            String _fewsDataWorkLocation = getWorkDir();
            File dirCheck1 = new File(_fewsDataWorkLocation);
            if (!dirCheck1.canWrite())
            {
                throw new Exception("Work directory, " + dirCheck1.getAbsolutePath() + ", does not exist or cannot be written to.");
            }

            //use start, end, and latest observation time to check their validation
            startTime = _runStartTimeLong;
            endTime = _runEndTimeLong;
            latestObservationTime = _runLastObservationTimeLong;
            time0 = _time0Long;

            String startStr = DateTime.getDateTimeStringFromLong(startTime, _timeZone);
            String endStr = DateTime.getDateTimeStringFromLong(endTime, _timeZone);
            String lastObsStr = DateTime.getDateTimeStringFromLong(latestObservationTime, _timeZone);
            String time0Str = DateTime.getDateTimeStringFromLong(time0, _timeZone);
            
            // An end time equal to the start time is accepted.
            if(endTime < startTime)
            {
                String errorMessage = "Error: the model run end time "+endStr+
                                      " is earlier than the initial state time "+startStr;
                throw new Exception(errorMessage);                
            }
            
            // 0 means no last observation time was read, and time0 is checked against the window
            // instead. Both bounds are inclusive, so start 00:00, end 24:00 and last observation
            // 24:00 passes.
            if (latestObservationTime != 0) 
            {
                if(latestObservationTime < startTime || latestObservationTime > endTime)
                {
                    String errorMessage = "Error: the last observation time "+lastObsStr+ 
                                          " is NOT between initial state time "+startStr+" and the end time "+endStr;
                    throw new Exception(errorMessage);
                }
            }
            else 
            {
                if(time0 < startTime || time0 > endTime)
                {
                    String errorMessage = "Error: the time0 "+time0Str+
                                             " is NOT between initial state time "+startStr+" and the end time "+endStr;
                    throw new Exception(errorMessage);                    
                }
            }           

            _logger.log(4, "RunInfo validation passes. start time: " + startStr + "; end time: " + endStr 
            		+ "; last observation time: " + lastObsStr + "; time0: " + time0Str);
        } else
        {
            // Reached only after all input and output file checks passed.
            throw new Exception("ERROR: Diagnostic file information could not be found in run info. Output will be send to standard out");

        }
    }

    /**
     * @return the properties
     */
    public Properties getProperties()
    {
        return _properties;
    }

    /**
     * @param props the properties to set
     */
    public void setProperties(final Properties props)
    {
        this._properties = props;
    }

    /**
     * @return the timeZone
     */
    public TimeZone getTimeZone()
    {
        return _timeZone;
    }

    /**
     * @param zone the timeZone to set
     */
    public void setTimeZone(final TimeZone zone)
    {
        _timeZone = zone;
    }

    /**
     * The offset is computed on the first call and cached. A later setTimeZone does not refresh
     * it.
     */
    public int getTimeZoneRawOffsetInHours()
    {
        if (_timeZoneRawOffsetInHours == -999)
        {
            _timeZoneRawOffsetInHours = OHDUtilities.getTimeZoneRawOffsetInHours(getTimeZone());
        }

        return _timeZoneRawOffsetInHours;
    }

    public long getTime0Long()
    {

        return _time0Long;

    }

    /**
     * Any failure, including a null argument, resets time0 to 0. The other DateTime setters keep
     * their previous value instead.
     */
    public void setTime0Long(final DateTime dateTime)
    {
        try
        {
            _time0Long = dateTime.getTimeInMillis();
        } catch (final Exception e)
        {
            _logger.log(2, "Unable to parse time0 date in run file");
            _time0Long = 0;
        }
    }

    public String getDiagnosticFile()
    {
        return _diagnosticFile;
    }

    public void setDiagnosticFile(final String file)
    {
        _diagnosticFile = file;
    }

    public String getWorkDir()
    {
        return _workDir;
    }

    public void setWorkDir(final String dir)
    {
        _workDir = dir;
    }

    public String getInputStateDescriptionFile()
    {
        return _inputStateDescriptionFile;
    }

    public void setInputStateDescriptionFile(final String stateDescriptionFile)
    {
        _inputStateDescriptionFile = stateDescriptionFile;
    }

    public List<String> getInputTimeSeriesFileList()
    {
        return _inputTimeSeriesFileList;
    }

    /**
     * Appends rather than replaces; every call adds one more entry.
     */
    public void setInputTimeSeriesFileList(final String inputTimeSeriesFile)
    {
        _inputTimeSeriesFileList.add(inputTimeSeriesFile);
    }

    public List<String> getInputParametersFileList()
    {
        return _inputParameterFileList;
    }

    /**
     * Appends one more entry to the parameter file list.
     */
    public void setInputParametersFileList(final String inputStatesFile)
    {
        _inputParameterFileList.add(inputStatesFile);
    }

    public List<String> getInputStateDescriptionFileList()
    {
        return _inputStateDescriptionFileList;
    }

    /**
     * @param inputStatesFile The inputStatesFile to set.
     */
    public void setInputStateDescriptionFileListList(final String inputStatesFile)
    {
        _inputStateDescriptionFileList.add(inputStatesFile);
    }

    /**
     * @param inputNetCdfFile The inputNetCdfFile to set.
     */
    public void setInputNetCdfFile(final String inputNetCdfFile)
    {
        _inputNetCdfFile = inputNetCdfFile;
    }

    /**
     * @param outputNetCdfFile The outputNetCdfFile to set.
     */
    public void setOutputNetCdfFile(final String outputNetCdfFile)
    {
        _outputNetCdfFile = outputNetCdfFile;
    }

    public String getInputParameterFile()
    {
        return _inputParameterFile;
    }

    public void setInputParameterFile(final String inputParameterFile)
    {
        _inputParameterFile = inputParameterFile;
    }

    public long getRunStartTimeLong()
    {
        return _runStartTimeLong;
    }

    /**
     * On failure, including a null argument, the previous value is kept, which is initially 0.
     */
    public void setRunStartTimeLong(final DateTime startDateTime)
    {
        try
        {
            _runStartTimeLong = startDateTime.getTimeInMillis();
        } catch (final Exception e)
        {
            _logger.log(2, "Unable to parse start date in run file");
        }
    }

    public long getRunEndTimeLong()
    {
        return _runEndTimeLong;
    }

    public void setRunEndTimeLong(final DateTime endDateTime)
    {
        try
        {
            _runEndTimeLong = endDateTime.getTimeInMillis();
        } catch (final Exception e)
        {
            _logger.log(2, "Unable to parse end date in run file");
        }
    }

    /**
     * Takes raw epoch milliseconds and bypasses DateTime parsing.
     */
    public void setRunEndTime(final long endTime)
    {
        _runEndTimeLong = endTime;
    }

    public String getInputDataSetDir()
    {
        return _inputDataSetDir;
    }

    public void setInputDataSetDir(final String dataSetDir)
    {
        _inputDataSetDir = dataSetDir;
    }

    public String getOutputStateDescriptionFile()
    {
        return _outputStateDescriptionFile;
    }

    public void setOutputStateDescriptionFile(final String stateDescriptionFile)
    {
        _outputStateDescriptionFile = stateDescriptionFile;
    }

    public String getOutputTimeSeriesFile()
    {
        return _outputTimeSeriesFile;
    }

    public String getInputNetCdfFile()
    {
        return _inputNetCdfFile;
    }

    public String getOutputNetCdfFile()
    {
        return _outputNetCdfFile;
    }

    public void setOutputTimeSeriesFile(final String outputTimeSeriesFile)
    {
        _outputTimeSeriesFile = outputTimeSeriesFile;
    }

    /**
     * This getter can change the stored value. 0 is replaced by time0, and a value later than
     * time0 is clamped to time0 and logged. With time0 at 12:00 and a last observation at 18:00,
     * it returns 12:00 from then on.
     */
    public long getRunLastObservationTimeLong()
    {
        if (_runLastObservationTimeLong == 0)
        {
            _runLastObservationTimeLong = getTime0Long();
        } else if (_runLastObservationTimeLong > getTime0Long())
        {
            _logger.log(2, "lastObservationDateTime[" + DateTime.getDateTimeStringFromLong(_runLastObservationTimeLong, _timeZone)
                    + "] is later than time0[" + DateTime.getDateTimeStringFromLong(_time0Long, _timeZone) + "]. Reset it to time0");
            _runLastObservationTimeLong = getTime0Long();

        }

        return _runLastObservationTimeLong;
    }

    public void setRunLastObservationTimeLong(final DateTime dateTime)
    {
        try
        {
            _runLastObservationTimeLong = dateTime.getTimeInMillis();
        } catch (final Exception e)
        {
            _logger.log(2, "Unable to parse last observation date in run file");
        }
    }

    /**
     * This overloads equals(Object) rather than overriding it, so collections and equals(Object)
     * calls still compare identity. Lists, properties, output time series, NetCDF files and
     * version are not compared.
     */
    public boolean equals(final RunInfo runInfo)
    {

        boolean result = true;
        // Every compared String field and the time zone must be non-null on the argument, or this
        // throws NullPointerException.
        if (!runInfo._diagnosticFile.equals(_diagnosticFile) || !runInfo._workDir.equals(_workDir) || !runInfo._inputDataSetDir.equals(_inputDataSetDir)
                || !runInfo._outputStateDescriptionFile.equals(_outputStateDescriptionFile) || !runInfo._inputStateDescriptionFile.equals(_inputStateDescriptionFile)
                || !runInfo._timeZone.getID().equals(_timeZone.getID()) || runInfo._runEndTimeLong != _runEndTimeLong
                || runInfo._runLastObservationTimeLong != _runLastObservationTimeLong || runInfo._runStartTimeLong != _runStartTimeLong
                || runInfo._time0Long != _time0Long)
        {
            result = false;
        }
        return result;
    }

    /**
     * Requires a time zone. It may also rewrite the stored last observation time through its
     * getter.
     */
    public void logRunInfo(final int debugLevel)
    {
        StringBuilder resultStr = new StringBuilder();
        _logger.log(debugLevel, "Run Info:");
        _logger.log(debugLevel, "Time Zone = " + getTimeZone().getID());
        _logger.log(debugLevel, "Start Date Time  = " + DateTime.getDateTimeStringFromLong(getRunStartTimeLong(), getTimeZone()) + " "
                + getTimeZone().getID());
        _logger.log(debugLevel, "End Date Time = " + DateTime.getDateTimeStringFromLong(getRunEndTimeLong(), getTimeZone()) + " " + getTimeZone().getID());
        _logger.log(debugLevel, "Time 0 = " + DateTime.getDateTimeStringFromLong(getTime0Long(), getTimeZone()) + " " + getTimeZone().getID());
        // Going through the getter applies the time0 clamp before printing.
        _logger.log(debugLevel, "LATCMPDY = " + DateTime.getDateTimeStringFromLong(getRunLastObservationTimeLong(), getTimeZone()) + " "
                + getTimeZone().getID());
        _logger.log(debugLevel, "Work Dir = " + getWorkDir());
        _logger.log(debugLevel, "Output Diagnostic File = " + getDiagnosticFile());
        for (final String parameters : getInputParametersFileList())
        {
            resultStr.append(parameters).append(" ");
        }
        _logger.log(debugLevel, "Input Parameter File = " + resultStr);
        resultStr = new StringBuilder();
        for (final String states : getInputStateDescriptionFileList())
        {
            resultStr.append(states).append(" ");
        }
        _logger.log(debugLevel, "Input States File = " + resultStr);
        resultStr = new StringBuilder();
        for (final String timeSeries : getInputTimeSeriesFileList())
        {
            resultStr.append(timeSeries).append(OHDConstants.NEW_LINE);
        }
        _logger.log(debugLevel, "Input TimeSeries File = " + resultStr);
        _logger.log(debugLevel, "Input NetCdf File = " + getInputNetCdfFile());
        _logger.log(debugLevel, "Output NetCdf File = " + getOutputNetCdfFile());
        if (_properties != null)
        {
            _logger.log(debugLevel, "properties = " + _properties.toString());
        }
    }

    /**
     * @return the version
     */
    public String getVersion()
    {
        return _version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(final String version)
    {
        this._version = version;
    }
    
    @Override
    public String toString()
    {
        StringBuilder resultStr = new StringBuilder();
        resultStr.append("Run Info:").append(OHDConstants.NEW_LINE);
        resultStr.append("Time Zone = ").append(getTimeZone().getID()).append(OHDConstants.NEW_LINE);
        resultStr.append("Start Date Time  = ").append(
                DateTime.getDateTimeStringFromLong(getRunStartTimeLong(), getTimeZone())).append(" ").append(getTimeZone().getID()).append(OHDConstants.NEW_LINE);
        resultStr.append("End Date Time = ").append(DateTime.getDateTimeStringFromLong(getRunEndTimeLong(), getTimeZone())).append(" ")
                .append(getTimeZone().getID()).append(OHDConstants.NEW_LINE);
        resultStr.append("Time 0 = ").append(DateTime.getDateTimeStringFromLong(getTime0Long(), getTimeZone())).append(" ").append(getTimeZone().getID())
                .append(OHDConstants.NEW_LINE);
        resultStr.append("LATCMPDY = ").append(DateTime.getDateTimeStringFromLong(getRunLastObservationTimeLong(), getTimeZone())).append(" ")
                .append(getTimeZone().getID()).append(OHDConstants.NEW_LINE);
        resultStr.append("Work Dir = ").append(getWorkDir()).append(OHDConstants.NEW_LINE);
        resultStr.append("Output Diagnostic File = ").append(getDiagnosticFile()).append(OHDConstants.NEW_LINE);
        // The handler fills both the single field and the list, so the last parameter file appears
        // here and again in the list.
        resultStr.append("Input Parameter File = ").append(getInputParameterFile()).append(OHDConstants.NEW_LINE);
        for (final String parameters : getInputParametersFileList())
        {
            resultStr.append(parameters).append(OHDConstants.NEW_LINE);
        }
        resultStr.append("Input States File = ");
        for (final String states : getInputStateDescriptionFileList())
        {
            resultStr.append(states).append(OHDConstants.NEW_LINE);
        }
        resultStr.append("Input TimeSeries File = ");
        for (final String timeSeries : getInputTimeSeriesFileList())
        {
            resultStr.append(timeSeries).append(OHDConstants.NEW_LINE);
        }
        resultStr.append("Input NetCdf File = ").append(getInputNetCdfFile()).append(OHDConstants.NEW_LINE);
        resultStr.append("Output NetCdf File = ").append(getOutputNetCdfFile()).append(OHDConstants.NEW_LINE);
        if (_properties != null)
        {
            resultStr.append("properties = ").append(_properties.toString()).append(OHDConstants.NEW_LINE);
        }
        return resultStr.toString();
    }
    
    /**
     * super.clone copies fields shallowly, so the clone shares the three lists, Properties and
     * Logger with this object. The catch cannot run, because this class implements Cloneable.
     */
    @Override
    public Object clone()
    {
        try
        {
            final RunInfo cloned = (RunInfo)super.clone();
            return cloned;
        } catch (final CloneNotSupportedException e)
        {
            return null;
        }
    }
}
