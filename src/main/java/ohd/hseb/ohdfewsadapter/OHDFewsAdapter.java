package ohd.hseb.ohdfewsadapter;

import java.io.File;
import java.util.TimeZone;

import ohd.hseb.measurement.RegularTimeSeries;
import ohd.hseb.time.DateTime;
import ohd.hseb.util.CodeTimer;
import ohd.hseb.util.Logger;
import ohd.hseb.util.fews.Diagnostics;
import ohd.hseb.util.fews.FewsAdapterDAO;
import ohd.hseb.util.fews.FewsXMLParser;
import ohd.hseb.util.fews.IDriver;
import ohd.hseb.util.fews.NwsrfsDataTypeMappingReader;
import ohd.hseb.util.fews.OHDConfigurationInfo;
import ohd.hseb.util.fews.OHDConfigurationInfoReader;
import ohd.hseb.util.fews.OHDConstants;
import ohd.hseb.util.fews.Parameters;
import ohd.hseb.util.fews.RunInfo;
import ohd.hseb.util.io.ExceptionParser;

/**
 * Command-line entry point. It reads the run info file, creates the driver class named in it,
 * loads inputs and states into that driver, runs it, and always writes the diagnostics.
 */
public class OHDFewsAdapter
{   
    private  String _fewsDataWorkLocation=null;
    
    private String _diagnosticsFile;
    private final Logger _logger= new Diagnostics();
    
    private TimeZone _timeZone;
    
    private IDriver _driver; 
    private RunInfo _runInfo=null;
    
    private final CodeTimer _stopWatch = new CodeTimer();
    
    public static void main( String[] args )
    {
    	OHDFewsAdapter fewsAdapter = new OHDFewsAdapter();
    	fewsAdapter._stopWatch.start();
               
        try {
        	fewsAdapter.parseXmlFilesAndSetupDriver(args);
        	
        	//-----------------------------------------------------------------------------------
        	//Add version information from OHDCOMMONCHPS (config)
        	// to the logs
        	OHDConfigurationInfoReader config =new OHDConfigurationInfoReader(fewsAdapter._logger, "version/ohdcommonchps_config.xml");
        	OHDConfigurationInfo configInfo=config.getVersionControl();

        	fewsAdapter._logger.log( 3, "Using OHD Fews Adapter version: " + configInfo.getVersion() + " (" + configInfo.getDate() + ")" );
        	//-----------------------------------------------------------------------------------
        	
        	// Execute the Fews Driver
        	fewsAdapter._driver.executeDriver();
        	
        	fewsAdapter._stopWatch.stop();

        	StringBuffer logTime=new StringBuffer();
        	logTime.append(OHDConstants.NEW_LINE).
        		append("******************************Timing Stats*************************").append(OHDConstants.NEW_LINE);
        	logTime.append("Total run time: ").append(fewsAdapter._stopWatch.getElapsedTimeInSeconds()).append(" second(s)").append(OHDConstants.NEW_LINE);
        	// _timeZone is set only in the single-argument branch of parseXmlFilesAndSetupDriver.
        	logTime.append("from initial state time ").append(DateTime.getDateTimeStringFromLong(fewsAdapter._driver.getInitialStateTime(),fewsAdapter._timeZone)).append(" to ").append(DateTime.getDateTimeStringFromLong(fewsAdapter._driver.getState().getDateTime(),fewsAdapter._timeZone)).append(" with current time at " ).append(DateTime.getDateTimeStringFromLong(fewsAdapter._driver.getSwitchFromObservedToForecastTime(),fewsAdapter._timeZone)).append(OHDConstants.NEW_LINE);
        	logTime.append("***********************************************************************").append(OHDConstants.NEW_LINE);
        	fewsAdapter._logger.log( 4, logTime.toString());
        	
        }
        catch ( Exception e ) 
        {
        	// Any exception from parsing or from the driver ends up here. It is logged at level 0
        	// and main returns normally.
        	fewsAdapter._logger.log( 0 ,"ERROR in OHDFewsAdapter: " );
        	fewsAdapter._logger.log( 0 ,ExceptionParser.multiLineStackTrace(e) );
        }
        finally
        {
        	//Write out the diagnostic file if one was specified.
        	try
        	{
        		// This runs in finally so diagnostics are written even after a failed run. If
        		// writing fails, the collected messages go to stderr instead.
        		FewsAdapterDAO.writeLog(fewsAdapter._logger, fewsAdapter._diagnosticsFile);
        	}
        	catch(Exception e)
        	{
        		System.err.println("ERROR: The diagnostics could not be printed to the diagnostic file: " +  e.getMessage());
        		// This cast holds because _logger is always created as a Diagnostics.
        		System.err.println("The contents that were to be logged are for diagnostics:" + ((Diagnostics)fewsAdapter._logger).getListOfDiagnosticsAsString());
        	}
        }
       
    }
    
    private boolean canReadFile( String fileName )
    {
        boolean result = false;
        File file = new File( fileName );

        if ( file.canRead() )
            result = true;

        return result;
    }    
    
    /**
     * Expects exactly one argument, the path of the run info file. The driver is created from the
     * run info, so everything in the branch below depends on that file.
     */
    private synchronized void parseXmlFilesAndSetupDriver( String [] args ) throws Exception
    {
        FewsXMLParser xmlParser = new FewsXMLParser(_logger);
        
        if ( args != null && args.length == 1 ) 
        {     
        	String run_info_file_name = args[0];
        	
        	
        	if( run_info_file_name == null)
        	{
        		throw new Exception("run info file name does not exist!");
        	}
            run_info_file_name = run_info_file_name.trim();

            if ( ! canReadFile( run_info_file_name ))
            {
                throw new Exception( " Cannot read from the run info file: " + run_info_file_name  );
            }

            // _runInfo has to be filled and validated before getFewsDriver is called, because the
            // driver class name is read from its properties.
            _runInfo = new RunInfo(_logger);
            xmlParser.parseRunInfoFile( run_info_file_name, _runInfo );
            
            // Get the diagnostic file name 
            _diagnosticsFile = _runInfo.getDiagnosticFile();
            
            //Validate required entries in the Run Info file and any optional entries that are in the file
            _runInfo.validatRunInfo();
            _runInfo.validateOptionalRunInfo();
            
            // put the runinfo in the driver
            getFewsDriver().setRunInfo(_runInfo);
            
            // see if we should print the debugInfo
            String printDebugInfo=(String)_runInfo.getProperties().getProperty("printDebugInfo");
            if (printDebugInfo != null)
            {
            	try
            	{
            		// printDebugInfo must be an integer. A bad value is logged and ignored, but
            		// the run info is still logged below.
            		int debugLevel=new Integer(printDebugInfo);
            		_logger.setPrintDebugInfo(debugLevel);
            	}
            	catch(Exception e)
            	{
            		_logger.log(4, "A problem ocurrs when reading the print debug information flag from run file " + e.getMessage());
            	}
            	_runInfo.logRunInfo(4);
            }
            
            //Trace the Output Location Id from the run info
            String outputLocationId = (String)_runInfo.getProperties().getProperty("outputLocationId");
            if (outputLocationId != null){
            	_logger.log(4, "Output Location id from Run info file [" + outputLocationId + "]");
            }
                
            //should have the  _fewsDataWorkLocation here now    
            _fewsDataWorkLocation=_runInfo.getWorkDir();
            
            //Load the NWSRFS Data Type to FEWS Parameter mapping before parsing the time series
            NwsrfsDataTypeMappingReader.initializeNwsrfsDataTypeMap(_logger);
            
            // The time series and parameters are parsed only when exactly one parameters file is
            // listed. The time series come from the input time series list, not the parameters
            // list.
            if ((_runInfo.getInputParametersFileList() != null) && (_runInfo.getInputParametersFileList().size()==1))
            {
            	//parse the input Time Series file(s) and add them to tsList
            	xmlParser.parseTimeSeries(_runInfo.getInputTimeSeriesFileList(), _driver.getTsList(),_driver.getAreMissingValuesAlwaysAllowed(),_driver.getInitialStateTime());
            	
            	//if the time series data will be read from a binary file, have the
            	//driver read and write binary
            	if (xmlParser.getTimeSeriesHandler().willTimeSeriesDataBeReadInFromBinaryFile())
            	{
            		_driver.setReadAndWriteBinary(true);
            	}
            
            	// parse parameters file 
            	String parameterFileName=_runInfo.getInputParameterFile();
            	xmlParser.parseParameters(parameterFileName, (Parameters)_driver.getParameters());
	
            	
            	_logger.log(4, "OHDFewsAdapter parsed input time series files and input parameter file.");

            	//Set location id in the log if we have time series to load
            	if(!_driver.getTsList().isEmpty())
				{
					// The log prefix takes the location id of the first time series only, and
					// assumes that entry is a RegularTimeSeries.
					String locationId = ((RegularTimeSeries)_driver.getTsList().get(0)).getLocationId();
					if(!locationId.isEmpty())
					{
						String logPrependStr = ((Diagnostics)_logger).getPrependStr() + " LocationID(" + locationId + ")";
						((Diagnostics)_logger).setPrependStr(logPrependStr);
					}
				}
            	
            }
            else
            {
            	_logger.log(4, "OHDFewsAdapter skipped parsing input time series files and input parameter files");

            }
            
            
            // States are loaded only when exactly one state description file is listed. Otherwise
            // the driver gets no output state file name from here.
            if ((_runInfo.getInputStateDescriptionFileList() != null) && (_runInfo.getInputStateDescriptionFileList().size()==1))
            {
            	//parse the input states meta file and load states in the state files
            	String statesMetaXmlFile=_runInfo.getInputStateDescriptionFile();
            	xmlParser.parseStatesMetaFileAndLoadState(statesMetaXmlFile, _driver.getState());
            	
            	//set _outputStateFileName in driver
            	_driver.setOutputStateFile(xmlParser.getStateMetaFileHandler().getOutputStateFileName());
            	_logger.log( 4,"OHDFewsAdapter parsed input states meta file.");
            }
            else
            {
            	_logger.log( 4,"OHDFewsAdapter did not parse input states meta file.");
            }
            
            // get the time zone from the model run info, set it in here
            _timeZone=_driver.getRunInfo().getTimeZone();
            
            // set logger in the parameters 
            _driver.getParameters().setLogger(_logger);
            // set logger in the state
            _driver.getState().setLogger(_logger);
            
            //set work directory in the driver.
            _driver.setWorkDir(_fewsDataWorkLocation);
            
        }//end of getting other input from other xml files. 
        
        // The timer so far covers only XML parsing. It is restarted and passed to the driver, and
        // main stops it again after the run.
        _stopWatch.stop();
        _logger.log(4,"Time spent parsing input xml files (input, params, states and run_info): " +
        		_stopWatch.getElapsedTimeInSeconds() + " sec.");
        
        _stopWatch.restart();
        _driver.setStopWatch(_stopWatch);
        
    }
    
    /**
     * Creates the driver once, by reflection, from the "model" property, or from "driver" when
     * "model" is absent. The class must have a no-argument constructor and implement IDriver, or
     * creation fails with an exception.
     */
    private  IDriver getFewsDriver() throws Exception
    {
        if ( _driver ==null )
        {
        	String driverName;
        	//First check if 'model' is even in the run info file
        	if(_runInfo.getProperties().containsKey("model"))
        	{
        		driverName=(String)_runInfo.getProperties().getProperty("model");
        	}
        	else if (_runInfo.getProperties().containsKey("driver"))
        	{
        		driverName=(String)_runInfo.getProperties().getProperty("driver");
        	}
        	else
        	{
        		//need one piece of parsed information from the run_info file
        		throw new Exception("Run Info properties does not contain either model or driver");
        	}
        	
        	Class<?> modelDriverClass = Class.forName(driverName);
        	Object driverObj = modelDriverClass.newInstance();
        	
        	_driver=(IDriver)driverObj;
        	_driver.setLogger(_logger);
        	
        	//Set the log prefix to the model name
    		String modelName = driverName.substring(driverName.lastIndexOf(".")+1).toUpperCase(); // Get model name
    		if(modelName.contains("DRIVER") == true)
        	{
    			modelName = modelName.substring(0, (modelName.length() - "DRIVER".length())); // Remove driver from name
        	}
            ((Diagnostics)_logger).setPrependStr(modelName);            
        }
        return _driver;
    }
    
     
}
