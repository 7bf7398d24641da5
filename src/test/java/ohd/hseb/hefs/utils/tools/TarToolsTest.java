/*
 * Checks TarTools writing and reading tar archives. One case fills a gzipped archive with XML,
 * Fast Infoset, time series, text and byte entries and reads each back. Another tars files
 * relative to a base path, checks entry names and compares archives by content. The last lists
 * files under a folder by name prefix through FileTools.
 */
package ohd.hseb.hefs.utils.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.SimpleEquidistantTimeStep;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.hefs.utils.junit.TimeSeriesComparisonUtilities;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;

import com.google.common.collect.Sets;

import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TarToolsTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void writesAndReadsEntriesOfGzippedArchive() throws Exception
	{
		GenericParameterList params = new GenericParameterList();
		// "&" and "<" must survive the XML and Fast Infoset round trips.
		params.addParameter("river", "Big & <Small>");
		// Hourly series, 3600000 ms per step, whose second value is NaN.
		TimeSeriesArray ts = new TimeSeriesArray(new DefaultTimeSeriesHeader());
		((DefaultTimeSeriesHeader) ts.getHeader()).setLocationId("LOC1");
		((DefaultTimeSeriesHeader) ts.getHeader()).setParameterId("QIN");
		((DefaultTimeSeriesHeader) ts.getHeader()).setTimeStep(SimpleEquidistantTimeStep.getInstance(3600000L));
		ts.put(0L, 1.5f);
		ts.put(3600000L, Float.NaN);
		byte[] bytes = {0, 1, (byte) 0xff, '\n'};

		File archive = new File(_folder.getRoot(), "all.tar.gz");
		// true selects gzip compression; the readers below are given true as well.
		TarArchiveOutputStream out = TarTools.openTarArchiveForWriting(archive, true);
		TarTools.addXMLEntryToTarArchive(out, "params.xml", params, false);
		// The same parameters once as plain XML and once with the Fast Infoset flag set.
		TarTools.addXMLEntryToTarArchive(out, "params.fi", params, true);
		TarTools.addTimeSeriesEntryToTarArchive(out, "dir/ts.xml", ts);
		TarTools.addTextEntryToTarArchive(out, "note.txt", "hello");
		TarTools.addByteEntryToTarArchive(out, "data.bin", bytes);
		// Closing writes the tar end and the gzip trailer; reading before it would see an
		// incomplete archive.
		out.close();

		// Zero tolerance: the series, including its NaN value, must come back exactly.
		TimeSeriesComparisonUtilities.assertTimeSeriesEqual("", new TimeSeriesArrays(ts),
			TarTools.readTimeSeriesFromTarFile(archive, true, "dir/ts.xml"), 0.0);

		GenericParameterList read = new GenericParameterList();
		TarTools.readXMLFromGzippedTarFile(archive, "params.xml", read);
		assertEquals(params, read);
		read = new GenericParameterList();
		TarTools.readFastInfosetXMLFromGzippedTarFile(archive, "params.fi", read);
		assertEquals(params, read);

		// On a stream, isEntryPresent leaves it at the entry found, so reading the stream next
		// gives that entry's bytes.
		TarArchiveInputStream in = TarTools.openTarArchiveForReading(archive, true);
		try
		{
			assertTrue(TarTools.isEntryPresent(in, "note.txt"));
			assertEquals("hello", IOUtils.toString(in, "UTF-8"));
			// Searched after note.txt, matching the order the entries were written.
			assertTrue(TarTools.isEntryPresent(in, "data.bin"));
			assertArrayEquals(bytes, IOUtils.toByteArray(in));
		}
		finally
		{
			in.close();
		}
		// This form opens the archive file itself.
		assertFalse(TarTools.isEntryPresent(archive, true, "absent.txt"));
	}

	@Test
	public void tarsFilesUnderBasePathAndComparesArchives() throws Exception
	{
		File base = _folder.newFolder("base");
		File sub = new File(base, "sub");
		sub.mkdir();
		Files.write(new File(base, "a.txt").toPath(), "A".getBytes("UTF-8"));
		Files.write(new File(sub, "b.txt").toPath(), "B".getBytes("UTF-8"));
		// The trailing separator makes entry names relative, as "a.txt" and "sub/" below show.
		String basePath = base.getAbsolutePath() + File.separator;

		File first = new File(_folder.getRoot(), "first.tar");
		// Given the directory sub, the archive gets a "sub/" entry.
		TarTools.addFilesToTarArchive(TarTools.openTarArchiveForWriting(first, false),
			Arrays.asList(new File(base, "a.txt"), sub), basePath);
		File second = new File(_folder.getRoot(), "second.tar");
		TarTools.addFilesToTarArchive(TarTools.openTarArchiveForWriting(second, false),
			Arrays.asList(new File(base, "a.txt"), sub), basePath);

		assertTrue(TarTools.isEntryPresent(first, false, "a.txt"));
		assertTrue(TarTools.isEntryPresent(first, false, "sub/"));
		File third = new File(_folder.getRoot(), "third.tar");
		// A single file below sub is named with its relative path "sub/b.txt".
		TarTools.addFilesToTarArchive(TarTools.openTarArchiveForWriting(third, false),
			Arrays.asList(new File(sub, "b.txt")), basePath);
		assertTrue(TarTools.isEntryPresent(third, false, "sub/b.txt"));
		// Archives built from the same files compare equal.
		assertTrue(TarTools.areTarFileContentsTheSame(first, second, false));
		// sub/b.txt changes from B to C and second is rebuilt, so the archives now differ in
		// content.
		Files.write(new File(sub, "b.txt").toPath(), "C".getBytes("UTF-8"));
		TarTools.addFilesToTarArchive(TarTools.openTarArchiveForWriting(second, false),
			Arrays.asList(new File(base, "a.txt"), sub), basePath);
		assertFalse(TarTools.areTarFileContentsTheSame(first, second, false));

		try
		{
			// outside.txt sits in the temporary root, not under base, so it must be rejected.
			TarTools.addFilesToTarArchive(TarTools.openTarArchiveForWriting(new File(_folder.getRoot(), "x.tar"),
				false), Arrays.asList(_folder.newFile("outside.txt")), basePath);
			fail("A file outside the base path must be rejected.");
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage().contains("does not reside in the base path"));
		}
	}

	@Test
	public void listsFilesByTheirNamePrefix() throws Exception
	{
		// Creates both base and base/sub.
		File sub = _folder.newFolder("base", "sub");
		File b = new File(sub, "b.txt");
		Files.write(b.toPath(), "B".getBytes("UTF-8"));
		Files.write(new File(sub, "c.txt").toPath(), "C".getBytes("UTF-8"));
		// The search starts at base; the prefix "b" picks b.txt and not c.txt.
		assertEquals(Sets.newHashSet(b), FileTools.listFilesRecursivelyWithPrefix(sub.getParentFile(), "b"));
	}
}
