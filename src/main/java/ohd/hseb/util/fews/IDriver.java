package ohd.hseb.util.fews;

import java.util.List;

import ohd.hseb.measurement.RegularTimeSeries;
import ohd.hseb.util.CodeTimer;
import ohd.hseb.util.Logger;

/**
 * A model driver run by the OHD FEWS adapter: it receives the run information, input time series,
 * parameters and state, and writes its own output in {@link #executeDriver()}.
 */
public interface IDriver
{
	public void setRunInfo(RunInfo runInfo);

	public RunInfo getRunInfo();

	public void setLogger(Logger logger);

	/**
	 * @return the list the input time series are added to.
	 */
	public List<RegularTimeSeries> getTsList();

	/**
	 * @return whether input series may hold missing values.
	 */
	public boolean getAreMissingValuesAlwaysAllowed();

	/**
	 * @return the time of the initial state, in milliseconds; input values before it are not read.
	 */
	public long getInitialStateTime();

	/**
	 * @return the time at which observed input ends and forecast input begins, in milliseconds.
	 */
	public long getSwitchFromObservedToForecastTime();

	/**
	 * Tells the driver whether time series data come from and go to binary files.
	 */
	public void setReadAndWriteBinary(boolean readAndWriteBinary);

	/**
	 * @return the parameters the parameter file is read into.
	 */
	public Parameters getParameters();

	/**
	 * @return the state the input state files are loaded into.
	 */
	public State getState();

	public void setOutputStateFile(String outputStateFileName);

	public void setWorkDir(String workDir);

	public void setStopWatch(CodeTimer stopWatch);

	/**
	 * Runs the model and writes its output.
	 */
	public void executeDriver() throws Exception;
}
