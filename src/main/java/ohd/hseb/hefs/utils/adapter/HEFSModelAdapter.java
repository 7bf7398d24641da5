package ohd.hseb.hefs.utils.adapter;

import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.hefs.utils.gui.about.AboutFile;
import ohd.hseb.hefs.utils.gui.about.OHDConfigInfo;
import ohd.hseb.hefs.utils.log4j.LoggingTools;
import ohd.hseb.hefs.utils.tools.PropertiesTools;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandlerException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.util.fews.Diagnostics;
import ohd.hseb.util.fews.FewsXMLParser;
import ohd.hseb.util.fews.RunInfo;
import ohd.hseb.util.io.ExceptionParser;
import ohd.hseb.util.misc.HStopWatch;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Subclasses supply getModelName and executeModel. runAdapter creates one by class name through
 * its no-argument constructor, loads the run information, states and inputs, and writes the
 * output.
 */
public abstract class HEFSModelAdapter {
   private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(HEFSModelAdapter.class);

   /**
    * LinkedHashMap keeps registration order, so values() hands the variables to the reader in the
    * order they were added.
    */
   private final HashMap<String, PropertyVariable> _runInfoPropertyVariables = Maps.newLinkedHashMap();
   private long _forecastTime;

   /**
    * Initialize run information from the run-information file; after calling this method
    * the forecast time and all {@link PropertyVariable}s (which can be gotten from
    * {@link #getPropertyVariable(String)}) will be loaded with values.
    * 
    * @param runInformation
    * @throws Exception
    */
   protected void extractRunInfo(RunInfo runInformation) throws Exception {
      _forecastTime = runInformation.getTime0Long();
      PropertiesTools.readPropertyVariables(_runInfoPropertyVariables.values(), runInformation.getProperties());
   }

   protected long getForecastTime() {
      return _forecastTime;
   }

   protected void setForecastTime(long time) {
      _forecastTime = time;
   }

   protected void clearPropertyVariables() {
      _runInfoPropertyVariables.clear();
   }

   /**
    * Registers the given property variables, keyed by property name; a repeated property name is not allowed.
    * 
    * @param variables - the property variables to read from the run information properties.
    */
   protected void addPropertyVariables(PropertyVariable... variables) {
      for (PropertyVariable propVar : variables) {
         // A duplicate name throws, but variables earlier in the same call stay registered.
         if (_runInfoPropertyVariables.get(propVar.getPropertyName()) != null)
            throw new IllegalArgumentException("The PropertyVariable with property name " + propVar.getPropertyName() + " is a repeat, which is not allowed.");
         _runInfoPropertyVariables.put(propVar.getPropertyName(), propVar);
      }
   }

   protected PropertyVariable getPropertyVariable(String property) {
      return _runInfoPropertyVariables.get(property);
   }

   /**
    * Subclasses that use model states should override this method to process the incoming states.
    * By default, this method simply outputs a <em>warning</em> if states are specified in the
    * run information but this method is not overridden.
    * 
    * @param stateMetaInfo
    */
   protected void loadStates(List<StateMetaInformation> stateMetaInfo) {
      LOG.warn("State description files were specified in the run-information file, but no states are used by this model.");
   }

   /**
    * @return simple name of the model; written to the log
    */
   protected abstract String getModelName();

   /**
    * Execute the model; the model forecast times and run-time properties have already been set.
    * 
    * @param inputTS - loaded from the input time series files listed in the run-info file
    * @return a {@link TimeSeriesArrays} of output times series, or an empty data set if there are none to output.
    * @throws Exception
    */
   protected abstract TimeSeriesArrays executeModel(TimeSeriesArrays inputTS) throws Exception;

   /**
    * Execute the model.
    * 
    * @param runInformation
    * @param inputTS - loaded from the input time series files listed in the run-info file
    * @param stateMetaInfo - with loaded states, 1 {@link StateMetaInformation} object per each state meta-info file listed in the run-info file
    * @return a {@link TimeSeriesArrays} of output times series, or an empty data set if there are none to output.
    * @throws Exception
    */
   private TimeSeriesArrays execute(RunInfo runInformation, TimeSeriesArrays inputTS, List<StateMetaInformation> stateMetaInfo) throws Exception {
      // Run information is extracted before loadStates and executeModel, so both already see the
      // forecast time and property values.
      printAboutInfo();
      extractRunInfo(runInformation);

      // loadStates is only called when at least one state description file was found; otherwise
      // the default warning is never logged.
      if (!stateMetaInfo.isEmpty())
         loadStates(stateMetaInfo);

      return executeModel(inputTS);
   }

   private void printAboutInfo() {
      // The annotation is looked up on the runtime subclass, not on this class.
      AboutFile aboutAnnotation = getClass().getAnnotation(AboutFile.class);
      if (aboutAnnotation == null) {
         LOG.warn("No version information availble; Class: " + getClass().getName() + " does not have an @AboutFile annotation value");
         return;
      }
      
      String aboutAnnotatonString = aboutAnnotation.value();
      OHDConfigInfo aboutInfo = OHDConfigInfo.loadOHDConfigInfo(aboutAnnotatonString);
      if (aboutInfo != null) {
         aboutInfo.printVersionInformation(LOG);
      }
      else {
         LOG.warn("Unable to load the system resource file with the version information: (" + aboutAnnotatonString + ")");
      }
   }

   private static List<StateMetaInformation> loadStateMetaInformation(RunInfo runInfo) throws GenericXMLReadingHandlerException {
      List<StateMetaInformation> results = new ArrayList<StateMetaInformation>();
      List<String> fileNames = runInfo.getInputStateDescriptionFileList();
      for (String fileName : fileNames) {
         StateMetaInformation stateMetaInfo = new StateMetaInformation();
         File stateFile = new File(fileName);
         // A missing state description file is skipped with a warning rather than failing the run,
         // so the result can be shorter than the listed files, or empty.
         if (!stateFile.exists()) {
            LOG.warn("The run-information specified state description (meta-info) file, " +
                     stateFile.getAbsolutePath() + ", does not exist.  States will not be loaded.");
            continue;
         }
         XMLTools.readXMLFromFile(stateFile, stateMetaInfo);
         results.add(stateMetaInfo);
      }
      return results;
   }

   private static TimeSeriesArrays loadInputTimeSeries(RunInfo runInfo) throws IOException, InterruptedException {
      TimeSeriesArrays inputTS = null;

      List<File> inputFiles = new ArrayList<File>();

      for (String name : runInfo.getInputTimeSeriesFileList()) {
         inputFiles.add(new File(name));
      }

      inputTS = TimeSeriesArraysTools.readFromFiles(inputFiles);
      return inputTS;
   }

   /**
    * Parse the run information file.
    *
    * @param runInfoFileName - the name of the run information file passed to one of this class's main methods.
    * @return the parsed run information.
    */
   private static RunInfo parseRunInfoFile(String runInfoFileName) throws Exception {
      // The Diagnostics object gathers parser messages; on failure they are only logged at debug
      // level, and the rethrown exception carries just the message text.
      Diagnostics logger = new Diagnostics();
      try {
         RunInfo modelRunInfo = new RunInfo(logger);
         FewsXMLParser parser = new FewsXMLParser(logger);
         parser.parseRunInfoFile(runInfoFileName, modelRunInfo);
         return modelRunInfo;
      }
      catch (Exception e) {
         String message = "Unable to parse run information file, " + runInfoFileName + ": " + e.getMessage(); 
         LOG.error(message);
         LOG.debug("Details of Error: " + logger.getListOfDiagnosticsAsString());
         throw new Exception(message);
      }
   }

   /**
    * Output diagnostics based on the given run information and log appender.
    *
    * @param runInfo
    * @param appender
    */
   private static void outputDiagnostics(RunInfo runInfo, HEFSAdapterLogAppender appender) {
      // The diagnostics file is used only when it is set and non-empty. If writing it fails,
      // output falls back to standard out.
      if (runInfo != null && runInfo.getDiagnosticFile() != null && !runInfo.getDiagnosticFile().isEmpty()) {
         try {
            appender.outputDiagnostics(runInfo.getDiagnosticFile());
         }
         catch (Exception e2) {
            LOG.error("Unable to dump diagnostics to file " + runInfo.getDiagnosticFile() + "; outputting to standard out.");
            appender.outputDiagnostics();
         }
      }
      else
         appender.outputDiagnostics();

      // Detaching the appender stops it from receiving later log events once the diagnostics are
      // written.
      Logger.getLogger("ohd.hseb").removeAppender(appender);
   }


   /**
    * The main method that will be used to run the adapter for FEWS/OHDModelAdapter.
    *
    * @param args - one argument that is the run information file
    * @param classNameOfModelToExecute - the fully-qualified java class name of the model to execute
    *                                    (if null, the value in the 'model' run property is obtained and used)
    */
   public static void runAdapter(String[] args, String classNameOfModelToExecute) {
      HStopWatch stopWatch = new HStopWatch();
      RunInfo runInfo = null;

      // Additivity is turned off, so everything under "ohd.hseb" goes only to this appender, never
      // to the root logger's appenders.
      HEFSAdapterLogAppender appender = new HEFSAdapterLogAppender(); 
      Logger logger = Logger.getLogger("ohd.hseb");
      logger.addAppender(appender);
      logger.setLevel(Level.INFO);
      logger.setAdditivity(false);

      // Make sure there is only 1 argument, the run information file.
      if (args.length != 1) {
         LOG.error("Invalid number of arguments for HEFSModelAdapter main method. Expected only 1, the run info file name, but got " + args.length + ".");
         // runInfo is still null here, so diagnostics go to standard out.
         outputDiagnostics(runInfo, appender);
         return;
      }

      // Parse and load the run information file
      try {
         runInfo = parseRunInfoFile(args[0]);
      }
      catch (Exception e) {
         LoggingTools.outputDebugLines(LOG, ExceptionParser.multiLineStackTrace(e));
         LOG.error("Unable to parse run-time information from " + args[0] + ". Aborting run of model adapter.");
         outputDiagnostics(runInfo, appender);
         return;
      }

      // Set the level of printing that will be done
      String debugLevelStr = (String)runInfo.getProperties().get("printDebugInfo");
      try {
         // Debug output is enabled only for a positive integer; "0" or a negative value keeps
         // INFO, and a non-numeric value aborts the run.
         logger.setLevel(Level.INFO);
         if ( debugLevelStr != null && Integer.parseInt(debugLevelStr) > 0 ) {
            appender.turnOnDebugLogging();
            logger.setLevel(Level.DEBUG);
         }
      }
      catch (NumberFormatException e) {
         LoggingTools.outputDebugLines(LOG, ExceptionParser.multiLineStackTrace(e));
         LOG.error("The printDebugInfo level, " + debugLevelStr + ", is invalid: it is not a number. Aborting run of model adapter.");
         outputDiagnostics(runInfo, appender);
         return;
      }

      // Determine the name of the model class to execute, either through a passed-in parameter
      // (if not null) or via the run information property "model".
      String modelClassName = classNameOfModelToExecute;
      // A class name passed in takes precedence over the "model" run property.
      if (modelClassName == null)
         modelClassName = (String)runInfo.getProperties().get("model");
      if (modelClassName == null) {
         LOG.error("The model name is not provided in the run information file. Aborting run of model adapter.");
         outputDiagnostics(runInfo, appender);
         return;
      }

      // Instantiate the model adapter class.
      HEFSModelAdapter modelAdapter = null;
      List<StateMetaInformation> stateMetaInfo;
      try {
         // The named class must extend HEFSModelAdapter and have an accessible no-argument
         // constructor. A failed cast is caught here like any other loading error.
         modelAdapter = (HEFSModelAdapter)Class.forName(modelClassName).newInstance();
         stateMetaInfo = null;
      }
      catch (Exception e) {
         LoggingTools.outputDebugLines(LOG, ExceptionParser.multiLineStackTrace(e));
         LOG.error("Error loading model adapter: " + e.getMessage());
         outputDiagnostics(runInfo, appender);
         return;
      }

      // Load the state meta-information (descriptions of files that we read data from)
      // (This stage isn't strictly required for all models.)
      try {
         stateMetaInfo = loadStateMetaInformation(runInfo);
      }
      catch (GenericXMLReadingHandlerException e) {
         LoggingTools.outputDebugLines(LOG, ExceptionParser.multiLineStackTrace(e));
         LOG.error("Error loading state meta-information prior to adapter execution: " + e.getMessage());
         outputDiagnostics(runInfo, appender);
         return;
      }

      // Load the input time series files
      // (This stage isn't strictly required for all models.)
      TimeSeriesArrays inputTS;
      try {
         inputTS = loadInputTimeSeries(runInfo);
      }
      catch (Exception e) {
         LoggingTools.outputDebugLines(LOG, ExceptionParser.multiLineStackTrace(e));
         LOG.error("Error loading input time series: " + e.getMessage());
         outputDiagnostics(runInfo, appender);
         return;
      }

      // Execute the model with the prepared inputs.
      try {
         LOG.info("Executing model " + modelAdapter.getModelName() + " (" + modelClassName + ")...");

         TimeSeriesArrays outputTS = modelAdapter.execute(runInfo, inputTS, stateMetaInfo);
         
         // Nothing is written when the model returns null or an empty set. A non-empty result
         // without an output file only produces a warning.
         if (outputTS != null && !outputTS.isEmpty()) {
            // Output the time series file
            if (runInfo.getOutputTimeSeriesFile() == null)
               LOG.warn("The model generated " + outputTS.size() + " output time series, but the run information did not include outputTimeSeriesFile; " +
                        "no output time series generated.");
            else {
               LOG.debug("Writing output time series to " + runInfo.getOutputTimeSeriesFile() + "...");
               TimeSeriesArraysTools.writeToFile(new File(runInfo.getOutputTimeSeriesFile()), outputTS);
               LOG.debug("Done writing output time series.");
            }
         }

         // Elapsed milliseconds are divided by 1000.0; for example, 2500 ms is logged as 2.5
         // seconds.
         LOG.info("Done executing model " + modelClassName + ".  Completed run in " + stopWatch.getElapsedMillis() / 1000.0 + " seconds.");
      }
      catch (Throwable t) {
         // Throwable is caught so that Errors are reported too; for those the stack trace goes to
         // standard error instead of the debug log.
         if (t instanceof Exception) {
            Exception e = (Exception)t;
            LoggingTools.outputStackTraceAsDebug(LOG, e);
            LOG.error("Error executing model: " + t.getMessage());
         }
         else {
            t.printStackTrace();
            LOG.fatal("Fatal error executing model (see stack trace dumped to terminal): " + t.getMessage());
         }

         outputDiagnostics(runInfo, appender);
         return;
      }

      // Every exit path calls outputDiagnostics exactly once, so the appender is always flushed
      // and removed.
      outputDiagnostics(runInfo, appender);
   }

   /**
    * The main program for the model adapter.  This expects 1 parameter, the name of the run
    * information file.  The run information file should list a model to execute (with type
    * ohd.hseb.hefs.utils.adapter.HEFSModelAdapter, [@clazz]) and (should contain) properties
    * specifying the names of the input time series xml files listed (inputTimeSeriesFile) and
    * the name of the output time series file (outputTimeSeriesFile).
    *
    * @param args
    */
   public static void main(String[] args) {
      // Passing null makes the model class come from the "model" run property.
      runAdapter(args, null);
   }
}
