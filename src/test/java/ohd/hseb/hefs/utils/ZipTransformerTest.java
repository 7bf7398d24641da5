/*
 * Builds a two-entry zip and runs ZipTransformer over it with two transformers: one entry
 * transformer drops skip.txt, and one data transformer rewrites the bytes of each kept entry. The
 * test then reopens the result to check that only the changed keep.txt remains.
 */
package ohd.hseb.hefs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.common.base.Function;
import com.google.common.io.ByteStreams;

public class ZipTransformerTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void copiesZipWithDataChangedAndOneEntrySkipped() throws Exception
	{
		File in = _folder.newFile("in.zip");
		// The try block closes the stream before transform runs, so the zip's central directory is
		// on disk when the file is read.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(in)))
		{
			for (String name : new String[] {"keep.txt", "skip.txt"})
			{
				out.putNextEntry(new ZipEntry(name));
				out.write(("data of " + name).getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}

		ZipTransformer transformer = new ZipTransformer();
		// The skip target is given as a relative File, and the assertions expect it to match the
		// root entry skip.txt.
		transformer.addEntryTransformer(ZipTransformer.getSkipFileTransformer(new File("skip.txt")));
		transformer.addDataTransformer(new Function<InputStream, InputStream>()
		{
			@Override
			public InputStream apply(InputStream input)
			{
				try
				{
					String text = new String(ByteStreams.toByteArray(input), StandardCharsets.UTF_8);
					return new ByteArrayInputStream((text.toUpperCase() + "!").getBytes(StandardCharsets.UTF_8));
				}
				catch (Exception e)
				{
					// Function.apply cannot throw checked exceptions, so read failures are
					// wrapped.
					throw new RuntimeException(e);
				}
			}
		});
		File outFile = _folder.newFile("out.zip");
		transformer.transform(in, outFile);

		try (ZipFile zip = new ZipFile(outFile))
		{
			assertEquals(1, zip.size());
			assertNull(zip.getEntry("skip.txt"));
			byte[] data = ByteStreams.toByteArray(zip.getInputStream(zip.getEntry("keep.txt")));
			// "data of keep.txt" becomes uppercase with one exclamation mark added, showing the
			// data transformer ran once on this entry.
			assertEquals("DATA OF KEEP.TXT!", new String(data, StandardCharsets.UTF_8));
		}
	}
}
