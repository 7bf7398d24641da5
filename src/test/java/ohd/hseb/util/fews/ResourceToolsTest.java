/*
 * Checks that ResourceTools copies files and folders found on the class path, copies a folder
 * listed in a jar, and deletes directories. Before each test a uniquely named folder with a file
 * and a subfolder is written into the class path folder that holds this test class. That folder is
 * removed after each test. The tests then copy from it by class path name and check the copies and
 * the error messages for a missing resource and for deleting a file.
 */
package ohd.hseb.util.fews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Copies resources (L8) that the test puts into the class path folder of its own class.
 */
public class ResourceToolsTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Class path name of the resource folder, made for each test and removed after it.
	 */
	private String _resourceDir;
	private File _resourceDirFile;

	@Before
	public void makeResources() throws Exception
	{
		// The nanosecond suffix gives each test its own folder name, so leftovers of one run do
		// not mix with the next.
		_resourceDir = "resourceToolsTest" + System.nanoTime();
		// The folder from which this class was loaded; writing into it puts the files on the class
		// path.
		File classes = new File(ResourceToolsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		_resourceDirFile = new File(classes, _resourceDir);
		// Commons IO creates the parent folders, here the resource folder and its sub folder.
		FileUtils.writeStringToFile(new File(_resourceDirFile, "top.txt"), "top", StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(_resourceDirFile, "sub/inner.txt"), "inner", StandardCharsets.UTF_8);
	}

	@After
	public void removeResources() throws Exception
	{
		FileUtils.deleteDirectory(_resourceDirFile);
	}

	@Test
	public void resourceFileAndFoldersAreCopiedOutOfTheClassPathAndDeleted() throws Exception
	{
		File single = new File(_folder.getRoot(), "single.txt");
		// The leading slash makes the name absolute on the class path.
		ResourceTools.copyResourcefile("/" + _resourceDir + "/sub/inner.txt", single.getPath());
		assertEquals("inner", FileUtils.readFileToString(single, StandardCharsets.UTF_8));

		File copy = new File(_folder.getRoot(), "copy");
		ResourceTools.copyFolder("/" + _resourceDir, copy.getPath());
		assertEquals("top", FileUtils.readFileToString(new File(copy, "top.txt"), StandardCharsets.UTF_8));
		assertEquals("inner", FileUtils.readFileToString(new File(copy, "sub/inner.txt"), StandardCharsets.UTF_8));

		// A jar listing the folder: its entries are copied under the destination parent by full name.
		File jar = new File(_folder.getRoot(), "resources.jar");
		// Try-with-resources closes the jar so its entries are complete before it is read.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
		{
			// A directory entry followed by a file entry under it.
			out.putNextEntry(new JarEntry(_resourceDir + "/"));
			out.putNextEntry(new JarEntry(_resourceDir + "/top.txt"));
			out.write("top".getBytes(StandardCharsets.UTF_8));
		}
		File fromJar = _folder.newFolder("fromJar");
		// The copy lands under the destination by the entry's full name, including the resource
		// folder.
		ResourceTools.copyDirInJarFile(jar.getPath(), "/" + _resourceDir, fromJar.getPath());
		assertEquals("top", FileUtils.readFileToString(new File(fromJar, _resourceDir + "/top.txt"), StandardCharsets.UTF_8));

		ResourceTools.deleteDir(copy.getPath());
		assertFalse(copy.exists());
	}

	@Test
	public void missingResourceAndDeletingAFileAreRejected() throws Exception
	{
		// The catch takes only Exception, so the AssertionError from fail still reaches JUnit.
		try
		{
			ResourceTools.copyResourcefile("/" + _resourceDir + "/absent.txt", new File(_folder.getRoot(), "x").getPath());
			fail("A missing resource was copied.");
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("cannot be located by Java"));
		}
		// A failed copy must leave no output file.
		assertFalse(new File(_folder.getRoot(), "x").exists());

		File file = _folder.newFile("file.txt");
		try
		{
			ResourceTools.deleteDir(file.getPath());
			fail("A file was deleted as a directory.");
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("is a file, not a directory"));
		}
		// The rejected delete must leave the file in place.
		assertTrue(file.exists());
	}
}
