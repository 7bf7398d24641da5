package ohd.hseb.hefs.utils;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Helper to apply transformations data and/or entries in zip-files.
 * <p>
 * The transformer can be used in 'transform-in-place' or 'transform to copy' mode.
 */
@SuppressWarnings("deprecation")
public class ZipTransformer
{
    /**
     * Entry transformers run in the order they were added, each receiving the previous one's
     * result. Returning null marks the entry as skipped, and any later transformers then receive
     * that null.
     */
    private final List<Function<ZipEntry, ZipEntry>> _entryTransformers = Lists.newArrayList();
    private final List<Function<InputStream, InputStream>> _dataTransformers = Lists.newArrayList();

    public void addEntryTransformer(Function<ZipEntry, ZipEntry> transformer)
    {
        _entryTransformers.add(transformer);
    }

    public void addDataTransformer(Function<InputStream, InputStream> transformer)
    {
        _dataTransformers.add(transformer);
    }

    public static Function<ZipEntry, ZipEntry> getSetTimeTransformer(final long time)
    {
        return new Function<ZipEntry, ZipEntry>()
        {
            @Override
            public ZipEntry apply(ZipEntry input)
            {
                // This changes the passed entry itself and returns that same object.
                input.setTime(time);
                return input;
            }
        };
    }

    public static Function<ZipEntry, ZipEntry> getSkipFileTransformer(final File file)
    {
        return new Function<ZipEntry, ZipEntry>()
        {
            // The full entry name inside the zip is compared with the bare file name. An entry
            // "dir/a.txt" therefore does not match a file "a.txt", while a top-level "a.txt" does.
            @Override
            public ZipEntry apply(ZipEntry input)
            {
                // Use name in zip-file to test.
                if (input.getName().equals(file.getName()))
                    return null;
                else
                    return input;
            }
        };
    }

    public void transform(File file) throws IOException
    {
        // The result is written to a temporary file first, then moved over the original, so the
        // input is never read and written at once.
        File tmpFile = File.createTempFile("ziptrans", ".zip");
        transform(file, tmpFile);
        com.google.common.io.Files.move(tmpFile, file);
    }

    public void transform(File inFile, File outFile) throws IOException
    {
        // Opening the output truncates outFile before inFile is read, so the two must be different
        // files; the one-argument transform uses a temporary file for this reason.
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)));
        try
        {
            ZipFile zip = new ZipFile(inFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = entries.nextElement();
                // The data stream is taken from the entry as read, before any entry transformer
                // replaces or renames it.
                InputStream in = zip.getInputStream(entry);

                for (Function<ZipEntry, ZipEntry> function : _entryTransformers)
                {
                    entry = function.apply(entry);
                }

                for (Function<InputStream, InputStream> function : _dataTransformers)
                {
                    in = function.apply(in);
                }

                // Skipped file?
                if (entry == null)
                    continue;

                out.putNextEntry(entry);
                ByteStreams.copy(in, out);
                out.closeEntry();
            }
        }
        finally
        {
            // Closing writes the zip directory; it runs in finally so the output stream is closed
            // even when copying fails.
            out.close();
        }
    }

}
