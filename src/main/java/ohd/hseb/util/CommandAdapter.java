package ohd.hseb.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs shell commands. The command (the parts of an array joined by spaces) is run by /bin/sh, so
 * file name patterns such as "dir/19950131*" are expanded. The standard output lines of the last
 * command that was waited for can be read afterwards; standard error is discarded.
 */
public class CommandAdapter
{
	private final List<String> _commandOutput = new ArrayList<String>();

	/**
	 * Runs the command and waits for it to finish.
	 */
	public void invoke(String command) throws Exception
	{
		invoke(new String[] {command}, true);
	}

	/**
	 * Runs the command parts, joined by spaces, and waits for it to finish.
	 */
	public void invoke(String[] command) throws Exception
	{
		invoke(command, true);
	}

	/**
	 * Runs the command parts, joined by spaces.
	 * 
	 * @param waitForCompletion if true, waits and collects the output; if false, leaves the command
	 *            running and the output empty.
	 */
	public void invoke(String[] command, boolean waitForCompletion) throws Exception
	{
		_commandOutput.clear();

		StringBuilder commandLine = new StringBuilder();
		for (String part : command)
		{
			if (commandLine.length() > 0)
			{
				commandLine.append(' ');
			}
			commandLine.append(part);
		}

		ProcessBuilder builder = new ProcessBuilder("/bin/sh", "-c", commandLine.toString());
		builder.redirectError(ProcessBuilder.Redirect.DISCARD);
		if (!waitForCompletion)
		{
			builder.redirectOutput(ProcessBuilder.Redirect.to(new File("/dev/null")));
			builder.start();
			return;
		}

		Process process = builder.start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				_commandOutput.add(line);
			}
		}
		catch (IOException e)
		{
			throw new Exception("Unable to read the output of command '" + commandLine + "': " + e.getMessage());
		}
		finally
		{
			reader.close();
		}
		process.waitFor();
	}

	/**
	 * @return the standard output lines of the last command that was waited for.
	 */
	public List<String> getCommandOutput()
	{
		return new ArrayList<String>(_commandOutput);
	}
}
