package ohd.hseb.hefs.utils.junit;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

import junit.framework.TestCase;

import ohd.hseb.hefs.utils.adapter.HEFSModelAdapter;
import ohd.hseb.hefs.utils.log4j.LoggingTools;
import ohd.hseb.hefs.utils.tools.FileTools;
import ohd.hseb.util.misc.HString;
import ohd.hseb.util.misc.MiscTools;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Common framework to run test scenarios (consistent with the Adapter System
 * Architecture) to test various adapters. Test scenarios should be organized as
 * follows:
 * 
 * unitTestBaseDir
 *     -- scenarioName
 *            -- work       [cleared before running the test unless the
 *                            clearWorkDir() method is overriden to return false.]
 *            -- output     [emptied before running the test. Adapters should
 *                            place their output here.]
 *            -- run_info.xml
 *            -- benchmark_[file1]
 *            -- benchmark_[file2]
 *            ...
 *            -- benchmark_[fileN]
 * 
 * In all cases
 *   - There is expected to be a one-to-one correspondence between the output
 *     files and benchmark_ files.
 *   - The output files "diag.xml", "." and ".." are not compared.
 *   - If an output file ends with the extension ".png", it is assumed to be
 *     an image, and it is not compared.
 *     
 * To run a test, derived classes should call the runTestScenario(String, boolean, Class, String...)
 * method. The argument 'scenarioName' should be the name of the base subdirectory of
 * the scenario. 'expectFailure' indicates whether the scenario is expected
 * to cause an adapter failure. The last argument is a variable length parameter
 * consisting of strings that are expected to be part of the text
 * written to the diagnostic file for the scenario. If a diagnostic file does not
 * contain the specified text, the test fails. If the variable length argument list 
 * is null, then all text in diagnostic file is ignored.
 */
public abstract class AdapterTestFramework extends TestCase {
    
    
    private static final Logger LOG = Logger.getLogger(AdapterTestFramework.class); 
    
    
    public AdapterTestFramework() {
        super();
        
        // Both constructors set up debug logging to stdout for the "ohd.hseb" loggers.
        initializeLogger();
    }
    
    public AdapterTestFramework(String testName) {
        super(testName);

        initializeLogger();
    }
    
    protected void initializeLogger() {
        
        LoggingTools.initializeStdoutLoggerForDebugging("ohd.hseb");
    }

    /**
     * Do initial setup for the scenario: output directory should be empty (to ensure that a test
     * does not succeed because of old output files). The resulting layout is:
     * 
     * baseDir
     *     -- [scenarioName]
     *              -- output
     *              -- work
     *              
     * @param scenarioName
     * @return the scenario directory
     */
    protected File prepScenario(String scenarioName) {
        
        // Check if the output dir exists. If so, delete it. 
        
        File dir = new File(buildScenarioTestBaseDir(scenarioName) + "/output");
        // An IOException from the delete is swallowed, and the test proceeds with whatever is left
        // in the directory.
        if (dir.exists()) {
            try {
                FileUtils.deleteDirectory(dir);
            } catch (IOException e) {
              // No op
            }
        }
        // mkdir creates only the last level; the scenario directory must already exist.
        dir.mkdir();
        
        // Now check the work dir. If we're to clear it, then delete an recreate.
        
        dir = new File(buildScenarioTestBaseDir(scenarioName) + "/work");
        
        // When clearWorkDir() returns false, existing work contents are kept, and the directory is
        // created only if missing.
        if ((clearWorkDir()) && (dir.exists())) {
            try {
                FileUtils.deleteDirectory(dir);
            } catch (IOException e) {
              // No op
            }
        }
        
        if (!dir.exists()) {
            dir.mkdir();
        }
        
        return new File(buildScenarioTestBaseDir(scenarioName));
    }
    
    /**
     * Derived classes should override this method if the work directory should not be cleared.
     * @return
     */
    protected boolean clearWorkDir() {
     
        return true;
    }
    
    
    /**
     * Cycle through the output files. Check to make sure each exists as a benchmark file, and,
     * if so, do a comparison. Check to make sure there is a one-to-one correspondence between
     * output files and benchmark files.
     * @param scenarioName
     */
    protected void checkOutputBenchmarks(String scenarioName) {
        
        final String outputDirName = buildScenarioTestBaseDir(scenarioName) + "/output/";
        final String benchDirName = buildScenarioTestBaseDir(scenarioName) + "/";
        
        File outputDir = new File(outputDirName);
        // list() returns null when the output directory is missing, which leads to the fail()
        // below.
        String[] files = outputDir.list();

        File benchDir = new File(benchDirName);
        // Benchmarks live directly in the scenario directory. Matched names are removed from the
        // list; any still left at the end fail the test.
        String[] benchFiles = benchDir.list(new FilenameFilter() {
            
            @Override
            public boolean accept(File dir, String name) {
            
                if (name.startsWith("benchmark_")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        List<String> benchFileList = MiscTools.listFromArray(benchFiles);

        LOG.info("For " + scenarioName + ", benchmarks file: " + HString.buildStringFromList(benchFileList, "; ") + ".");
        
        
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // diag.xml is excluded from comparison; its content is checked separately through
                // the expected-text arguments.
                if ((!files[i].equals("diag.xml")) && (!files[i].equals("."))
                        && (!files[i].equals(".."))) {
                    
                    File outputFile = new File(outputDirName + files[i]);
                    // For example, output/flow.xml pairs with benchmark_flow.xml in the scenario
                    // directory.
                    File benchFile = new File(benchDirName + "benchmark_" + files[i]);
                    
                    // If the output file is an image, then don't compare it.
                    if (files[i].endsWith(".png")) {
                        LOG.info("File " + files[i] + " appears to be an image.  Skipping benchmark check.");
                        // The image's benchmark is removed as well, so it is not reported as
                        // unmatched. An image with no benchmark also passes.
                        benchFileList.remove("benchmark_" + files[i]);
                        continue;
                    }
                    
                    try {
                        // A mismatch throws AssertionFailedError, which is not caught here, so the
                        // first differing file ends the test.
                        assertTrue("For " + files[i] + ", output file does not match benchmark.",
                            FileComparisonUtilities.areTwoFileContentsTheSame(outputFile, benchFile));
                        
                        // File compared successfully.  Don't need the benchFile.
                        // Benchmark files that do not have matches are flagged at the end of this method.
                        benchFileList.remove("benchmark_" + files[i]);

                        LOG.info("For " + scenarioName + " output files " + outputFile + " and " + benchFile + " match.");
                        
                    } catch (IOException e) {
                        
                        e.printStackTrace();
                        fail("Unexpected exception " + e.getClass().getName() + ": " + e.getMessage());
                    }
                }
            }
        } else {
            fail("Output directory " + outputDirName + " was not created.");
        }
        
        // Any remaining benchmark files that were not used reflect a failure:
        
        if (!benchFileList.isEmpty()) {
            // Reached only when every output file matched; lists benchmarks that have no output
            // file.
            fail("The following benchmark files were not found to have any output corresponding to them: "
                    + benchFileList.toString() + ".");
        }
    }
    
    
    /**
     * Basic test scenario: create an empty output directory, validate the readiness for the
     * test to be run, then build the run_info.xml path that is specific to this scenario,
     * and run the adapter with it.
     * 
     * Having run the scenario, check the output directory to see which files were written.
     * Attempt to make sure that a benchmark file exists accordingly and do the comparison.
     * 
     * Finally, if a set of strings are given, look at them and verify the diagnostics file contains all of them.
     * 
     * @param scenarioName the name of the scenario directory
     * @param expectFailure whether or not this scenario is expected to fail; benchmarks are only checked if not.
     * @param expectedDiagnosticsText
     * 
     */
    protected void runTestScenario(String scenarioName, boolean expectFailure, Class<? extends HEFSModelAdapter> adapterClass) {
        
        // The null array means no diagnostic text is checked.
        runTestScenario(scenarioName, expectFailure, adapterClass, (String[])null);
        
    }
    
    protected void runTestScenario(String scenarioName, boolean expectFailure, Class<? extends HEFSModelAdapter> adapterClass,
                                   String... expectedDiagnosticsText) {
        
        // Create an empty output directory:
        
        File scenarioBaseDir = prepScenario(scenarioName);
        
        // prepScenario runs before this check, so the output directory is emptied even when the
        // test is skipped.
        if (!validateReady()) {
            // This could mean that the test has been run without any parameterization.
            // This is expected behavior.
            return;
        }
        
        // OK. Build the run info file path, then run the adapter.
        
        String[]args = { scenarioBaseDir.getAbsolutePath() + "/run_info.xml" };
        
        // The adapter reads run_info.xml from the scenario directory, e.g.
        // baseDir/scenarioName/run_info.xml.
        HEFSModelAdapter.runAdapter(args, adapterClass.getName());
        
        // Scenarios expected to fail skip benchmark comparison but still have their diagnostic
        // text checked.
        if (!expectFailure) {
            // Check the output for benchmarks only in success scenarios
            
            checkOutputBenchmarks(scenarioName);
        }
        
        // Check the diagnostics file:
        
        if (expectedDiagnosticsText != null) {
            // Each string is checked on its own against output/diag.xml; an empty array checks
            // nothing.
            for (String text : expectedDiagnosticsText) {
                checkExpectedTextInDiagnosticsFile(scenarioName, text);
            }
        }
        
        
    }
    
    /**
     * If a test is run but not containing the user parameterization, validateReady()
     * should return false and print a message indicating that the test has not been
     * parameterized.
     * @return
     */
    protected abstract boolean validateReady();
    
    
    /**
     * Derived classes should return the base directory in which all test
     * scenario directories will be found.
     * @return
     */
    protected abstract String getUnitTestBaseDir();
    
    
    private void checkExpectedTextInDiagnosticsFile(String scenarioName, String expectedText) {
        
        try {
            assertTrue("For scenario " + scenarioName + " expected text, \"" + expectedText +
                    "\", not found in diag.xml file.",
                    FileTools.doesFileContainText(new File(buildScenarioTestBaseDir(scenarioName) 
                                                  + "/output/diag.xml"), expectedText));
            
        } catch (IOException e) {
            fail("Unable to access diag.xml file for scenario '" + scenarioName + "': "
                        + e.getMessage());
        }
    }
    
    private String buildScenarioTestBaseDir(String scenarioName) {
        
        // Paths are joined with "/", so getUnitTestBaseDir() should not end in a separator.
        return getUnitTestBaseDir() + "/" + scenarioName;
    }
    
}
