package ohd.hseb.hefs.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FileUtils;

/**
 * A temporary file made beside a target file, to be filled first and then moved onto the target,
 * so the target is never left half written.
 */
public class TempFile extends File
{
	private static final long serialVersionUID = 1L;

	private final File _target;

	private TempFile(File tempFile, File target)
	{
		super(tempFile.getPath());
		_target = target;
	}

	/**
	 * Create an empty temporary file in the target's directory.
	 * @param target The file the temporary file will replace.
	 * @throws IOException if the file cannot be created.
	 */
	public static TempFile make(File target) throws IOException
	{
		File dir = target.getAbsoluteFile().getParentFile();
		File temp = File.createTempFile(target.getName() + ".", ".tmp", dir);
		return new TempFile(temp, target);
	}

	/**
	 * Move this file onto the target, replacing it.
	 */
	public void overwrite() throws IOException
	{
		Files.move(toPath(), _target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Move this file onto the target if the target does not exist or has other contents;
	 * otherwise delete this file and leave the target untouched.
	 * @return True if the target was replaced.
	 */
	public boolean overwriteIfDifferent() throws IOException
	{
		if(_target.exists() && FileUtils.contentEquals(this, _target))
		{
			delete();
			return false;
		}
		overwrite();
		return true;
	}
}
