package ohd.hseb.hefs.utils.junit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * File comparisons for tests.
 */
public abstract class FileComparisonUtilities
{
	/**
	 * Compares two text files line by line, so differing line endings do not count.
	 * 
	 * @return true if both files hold the same lines in the same order.
	 * @throws IOException if either file cannot be read.
	 */
	public static boolean areTwoFileContentsTheSame(File first, File second) throws IOException
	{
		BufferedReader firstReader = new BufferedReader(new FileReader(first));
		try
		{
			BufferedReader secondReader = new BufferedReader(new FileReader(second));
			try
			{
				while (true)
				{
					String firstLine = firstReader.readLine();
					String secondLine = secondReader.readLine();
					if (firstLine == null || secondLine == null)
					{
						return firstLine == secondLine;
					}
					if (!firstLine.equals(secondLine))
					{
						return false;
					}
				}
			}
			finally
			{
				secondReader.close();
			}
		}
		finally
		{
			firstReader.close();
		}
	}
}
