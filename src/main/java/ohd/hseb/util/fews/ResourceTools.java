package ohd.hseb.util.fews;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.jfree.io.FileUtilities;

/**
 * Moves Resource Files from within the Jar file to a target folder outside of
 * the Jar file.
 * 
 * 
 */
public class ResourceTools
{
	/**
	 * Copies a file from a Jar file to a location outside the Jar
	 * 
	 * @param resourceFile
	 *            File that exists within the Jar
	 * @param dtFile
	 *            The new location outside of the Jar to place the file,
	 *            including filename.
	 * @throws Exception
	 */
	public static void copyResourcefile(String resourceFile, String dtFile) throws Exception
	{
		// Determine the inputStream of the resource
		// The class loader takes names without the leading "/" that copyFolder's names carry.
		String resourceName = resourceFile.startsWith("/") ? resourceFile.substring(1) : resourceFile;
		InputStream in = ResourceTools.class.getClassLoader().getResourceAsStream(resourceName);

		// If inputStream is null, that means the file couldn't be found
		if (in == null)
		{
			// A ClassLoader lookup that returns null means no resource of that name is on the
			// classpath.
			throw new Exception(
					"The resource file["
							+ resourceFile
							+ "] cannot be located by Java. It must be a relative path starting from any Java's classpath, but starting with \"/\", not \".\"");
		}

		// Open an output stream where you want to place the file
		OutputStream out = new FileOutputStream(new File(dtFile));

		byte[] buf = new byte[1024];
		int len;

		// read returns -1 at end of stream, which ends the loop. Each write covers only the len
		// bytes just read.
		while ((len = in.read(buf)) > 0)
		{
			out.write(buf, 0, len);
		}

		// Close the streams
		in.close();
		out.close();
	}

	public static void copyfile(String srFile, String dtFile) throws Exception
	{

		File f1 = new File(srFile);
		File f2 = new File(dtFile);

		InputStream in = new FileInputStream(f1);

		// For Overwrite the file.
		OutputStream out = new FileOutputStream(f2);

		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0)
		{
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Copies a folder and its sub-files/sub-folders from a Jar file to a
	 * location outside the Jar.
	 * 
	 * @param srcDirName
	 *            //Folder that exists within the Jar
	 * @param destDirName
	 *            //The folder and path where to place the folder.
	 * @throws Exception
	 */
	public static void copyFolder(String srcDirName, String destDirName) throws Exception
	{
		// A name without a leading '/' is resolved relative to this class's package. If no
		// resource is found, the next line throws NullPointerException.
		URL srcURL = ResourceTools.class.getResource(srcDirName);

		String resourcePath = srcURL.toString();

		if (resourcePath.startsWith("jar:"))
		{
			// For a URL like "jar:file:/lib/a.jar!/res", index 9 skips "jar:file:" and the cut at
			// '!' leaves "/lib/a.jar".
			String jarFile = resourcePath.substring(9, resourcePath.indexOf("!"));

			// Entries keep their full in-jar path, so they are copied under the parent. With
			// destDirName "/tmp/out/res", entry "res/x.txt" lands at "/tmp/out/res/x.txt".
			String parentDir = new File(destDirName).getParent();

			copyDirInJarFile(jarFile, srcDirName, parentDir);
		}
		else
		{
			copyDirInClasspath(srcDirName, destDirName);
		}
	}

	/**
	 * Copies a directory (including its sub-dirs and files inside it) within
	 * the Jar File to a location outside Jar file
	 * 
	 * @param jarName
	 *            The fullyqualified jar name including .jar
	 * @param dirNameInsideJar
	 *            The dir name which needs to be copied inside the Jar file
	 * @param destParentDirName
	 *            The dest folder's parent dir name
	 * @throws Exception
	 */
	public static void copyDirInJarFile(String jarName, String dirNameInsideJar, String destParentDirName)
			throws Exception
	{
		// Jar entry names carry no leading separator, so one is stripped before matching.
		if (dirNameInsideJar.startsWith("/") || dirNameInsideJar.startsWith("\\"))
		{
			dirNameInsideJar = dirNameInsideJar.substring(1);
		}
		if (!destParentDirName.endsWith(File.separator))
		{
			destParentDirName += File.separator;
		}

		JarFile jarFile = new JarFile(jarName);
		Enumeration<JarEntry> enume = jarFile.entries();

		while (enume.hasMoreElements())
		{
			JarEntry entry = enume.nextElement();

			// every entry name is like path1/path2/path3/filename
			String entryNameInJar = entry.getName();

			// All the entries inside the jar file will be checked whether it
			// matches the dirNameInsideJar. If matched, then copy the entry
			// to the dest folder
			if (entryNameInJar.contains(dirNameInsideJar))
			{
				String destName = destParentDirName + entryNameInJar;

				if (entry.isDirectory())
				{
					// mkdir creates one level only, so a directory's entry must come before its
					// children.
					new File(destName).mkdir();
				}
				else
				{
					// Reads through the class loader rather than from jarFile, so this jar must be
					// on the classpath.
					copyResourcefile(entryNameInJar, destName);
				}

			}
		}
	}

	/**
	 * Copies a directory (including its sub-dirs and files inside it) within
	 * the Classpath to a location outside the classpath. The "Classpath" can be
	 * jar file or any folder that the JVM identifies.
	 * 
	 * @param srcDir
	 *            //source dir inside the classpath
	 * @param destDir
	 *            //destination dir outside the classpath
	 * @throws Exception
	 */
	public static void copyDirInClasspath(String srcDir, String destDir) throws Exception
	{
		File srcFile = FileUtilities.findFileOnClassPath(srcDir);

		// srcDir must resolve to a directory, since listFiles returns null otherwise.
		File[] files = srcFile.listFiles();

		/* Go through all the files/subDirs inside the srcDir */
		for (File file : files)
		{

			/*
			 * Omit the .svn directories.
			 */
			if (!file.getPath().contains(".svn"))
			{
				/*
				 * When it encounters file sub-dir, call this method again to
				 * copy all sub dir/files inside this sub dir.
				 */
				if (file.isDirectory())
				{
					String newDirName = srcDir + File.separator + file.getName();
					String newDestDirName = destDir + File.separator + file.getName();
					copyDirInClasspath(newDirName, newDestDirName);
				}
				else
				{
					/*
					 * The destDir must exist before files are copied into it.
					 */
					File destDirFile = new File(destDir);
					if (!destDirFile.exists())
					{
						// Destination directories are created only when a file is copied into
						// them, so empty source directories are not recreated.
						destDirFile.mkdir();
					}

					/*
					 * Copy the file resource in folder srcDir to destDir
					 */

					String srcFileNameInClassPath = srcDir + File.separator + file.getName();
					String destFileName = destDir + File.separator + file.getName();

					copyResourcefile(srcFileNameInClassPath, destFileName);
				}
			}
		}
	}

	public static void deleteDir(String dirName) throws Exception
	{
		File directory = new File(dirName);

		if (!directory.exists())
		{
			return;
		}
		if (!directory.isDirectory())
		{
			throw new Exception(dirName + " is a file, not a directory");
		}

		File[] files = directory.listFiles();

		// A failed delete is only printed, not thrown.
		if (files.length == 0)
		{
			if (!directory.delete())
			{
				System.out.println("Failed to delete " + directory);
			}
			return;
		}
		for (File file : files)
		{
			if (file.isDirectory())
			{
				deleteDir(file.getAbsolutePath());
			}
			else
			{
				if (!file.delete())
				{
					System.out.println("Failed to delete " + file);
				}
			}
		}
		// With the children gone, this call finds the directory empty and deletes it.
		deleteDir(dirName);
	}
}
