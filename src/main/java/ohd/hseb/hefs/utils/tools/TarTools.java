package ohd.hseb.hefs.utils.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.hefs.utils.xml.XMLReadable;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWritable;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * This class will encapsulate convenience methods to allow easy piping in and out of tar.gz file handling
 */
public abstract class TarTools
{

    /**
     * Get the next entry in the tar archive
     * 
     * @param tarStream
     * @return
     * @throws IOException
     */
    public static TarArchiveEntry gotoNextEntry(TarArchiveInputStream tarStream) throws IOException
    {
        // Any unread data of the current entry is skipped. Null means the archive has no more
        // entries.
        return tarStream.getNextTarEntry();
    }

    /* ******************************************************************** */
    /* TAR ARCHIVE UTILITY METHODS */
    /* ******************************************************************** */

    /**
     * Goto entry with given name in tar gz archive provided. Returns null if that entry can not be found.
     * 
     * @param tarStream
     * @param entryName
     * @return
     * @throws IOException
     */
    public static TarArchiveEntry gotoTarArchiveEntry(TarArchiveInputStream tarStream, String entryName)
            throws IOException
    {
        // The stream must come from openTarArchiveForReading, because isCurrentEntry casts it to
        // OHDWrapperTarArchiveInputStream and any other TarArchiveInputStream throws
        // ClassCastException.
        if (isCurrentEntry(tarStream, entryName))
        {
            // Returning the current entry without advancing keeps a second lookup of the same name
            // from skipping past it. Reading then continues from wherever this entry's data
            // already stands, with no rewind.
            return ((OHDWrapperTarArchiveInputStream) tarStream).getOHDCurrentEntry();
        }

        // The search only moves forward, so an entry that lies before the current position is not
        // found. When this returns null the stream has been read to its end.
        TarArchiveEntry currentEntry = tarStream.getNextTarEntry();

        while (currentEntry != null)
        {
            if (currentEntry.getName().equals(entryName))
            {
                return currentEntry;
            }

            currentEntry = tarStream.getNextTarEntry();
        }

        return null;
    }

    /**
     * Open a tar stream for reading
     * 
     * @param tarFile
     * @param gzipped
     * @return
     * @throws IOException
     */
    public static TarArchiveInputStream openTarArchiveForReading(File tarFile, boolean gzipped) throws IOException
    {
        // Without preventClosing, close really closes the file, so the try/finally blocks in this
        // class release it.
        return openTarArchiveForReading(tarFile, gzipped, false);
    }

    /**
     * Open a tar stream for reading. If preventClosing is set to true, this stream will ignore the close operation,
     * which is sometimes desirable when wishing to continue to use a given inputStream.
     * 
     * @param tarFile
     * @param gzipped
     * @param preventClosing true to ignore closing
     * @return
     * @throws IOException
     */
    public static TarArchiveInputStream openTarArchiveForReading(File tarFile, boolean gzipped, boolean preventClosing)
            throws IOException
    {
        InputStream inputStream = new FileInputStream(tarFile);

        // if compressed, wrap in gzip input stream
        if (gzipped)
        {
            // GZIPInputStream reads the gzip header when it is constructed, so passing gzipped for
            // a file that is not gzipped throws here.
            inputStream = new GZIPInputStream(inputStream);
        }

        // wrap input stream with tar anthologizer
        TarArchiveInputStream tarStream = new OHDWrapperTarArchiveInputStream(inputStream, preventClosing);

        return tarStream;
    }

    /**
     * Open a tar stream for writing
     * 
     * @param tarFile
     * @param gzipped
     * @return
     * @throws IOException
     */
    public static TarArchiveOutputStream openTarArchiveForWriting(File tarFile, boolean gzipped) throws IOException
    {
        // The caller owns the returned stream. Closing it finishes the archive and writes the gzip
        // trailer, and an archive that is not closed is left truncated.
        OutputStream outputStream = new FileOutputStream(tarFile);

        // if compressed, wrap in gzip output stream
        if (gzipped)
        {
            outputStream = new GZIPOutputStream(outputStream);
        }

        // wrap output stream with tar anthologizer
        TarArchiveOutputStream tarStream = new TarArchiveOutputStream(outputStream);

        return tarStream;
    }

    /* ********************************************************************************************************* */
    /* XML AWARE TAR EXTRACT METHODS */
    /* ********************************************************************************************************* */

    /**
     * Read xml entry with given name from given gzipped tarfile.
     * 
     * @param gzippedTarFile
     * @param entryName
     * @param readable
     * @throws Exception
     */
    public static void readXMLFromGzippedTarFile(File gzippedTarFile, String entryName, XMLReadable readable)
            throws Exception
    {
        readXMLFromTarFile(gzippedTarFile, true, entryName, readable, false);
    }

    /**
     * Read XML entry with given name from given fastinfoset-encoded gzipped tarfile
     * 
     * @param gzippedTarFile
     * @param entryName
     * @param readable
     * @throws Exception
     */
    public static void readFastInfosetXMLFromGzippedTarFile(File gzippedTarFile, String entryName, XMLReadable readable)
            throws Exception
    {
        readXMLFromTarFile(gzippedTarFile, true, entryName, readable, true);
    }

    /**
     * Open tar file and feed its stream into given readable object
     * 
     * @param tarFile
     * @param gzipped
     * @param entryName
     * @param readable
     * @param fastInfoset
     * @throws Exception
     */
    public static void readXMLFromTarFile(File tarFile, boolean gzipped, String entryName, XMLReadable readable,
            boolean fastInfoset) throws Exception
    {
        TarArchiveInputStream tarStream = openTarArchiveForReading(tarFile, gzipped);

        try
        {
            readXMLFromTarStream(tarStream, gzipped, entryName, readable, fastInfoset);
        }
        finally
        {
            tarStream.close();
        }
    }

    /**
     * 
     * @param tarStream
     * @param gzipped
     * @param entryName
     * @param readable
     * @param fastInfoset
     * @throws Exception
     */
    public static void readXMLFromTarStream(TarArchiveInputStream tarStream, boolean gzipped, String entryName,
            XMLReadable readable, boolean fastInfoset) throws Exception
    {
        try
        {
            // goto the target entry - throw if it fails!
            TarArchiveEntry inputEntry = gotoTarArchiveEntry(tarStream, entryName);
            // Null means the scan reached the end of the archive without finding the name.
            if (inputEntry == null)
            {
                throw new Exception("Expected entry " + entryName + " was not found.");
            }

            // scan xml from current entry
            XMLTools.readXMLFromStream(tarStream, fastInfoset, readable);
            }
        catch (Exception e)
            {
            Exception relayed = new Exception("Unable to parse entry " + entryName + ": " + e.getMessage());
            // The original stack trace is copied so that the relayed exception still points at
            // where parsing failed.
            relayed.setStackTrace(e.getStackTrace());
            throw relayed;
            }
        }

    /* ********************************************************************************************************* */
    /* OPTIMIZED TIME SERIES EXTRACTION */
    /* ********************************************************************************************************* */

    /**
     * @param tarFile
     * @param gzipped
     * @param entryName
     * @throws Exception
     */
    public static TimeSeriesArrays readTimeSeriesFromTarFile(File tarFile, boolean gzipped, String entryName)
            throws Exception
    {
        TarArchiveInputStream tarStream = openTarArchiveForReading(tarFile, gzipped);

        try
        {
            // goto the target entry - throw if it fails!
            TarArchiveEntry inputEntry = gotoTarArchiveEntry(tarStream, entryName);
            if (inputEntry == null)
            {
                // The original exception is printed here, and then rethrown under a message that
                // names the entry.
                throw new Exception("Expected time series entry " + entryName + "  was not found.");
            }

            // scan xml from current entry
            String xmlTxt = IOUtils.toString(tarStream);
            // IOUtils.toString stops at the end of the current entry, so only the named entry's
            // XML is parsed, with times read in GMT.
            return TimeSeriesArraysTools.createTimeSeriesArraysFromXml(xmlTxt, TimeZone.getTimeZone("GMT"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Exception relayed = new Exception("Unable to parse time series entry " + entryName + ": " + e.getMessage());
            relayed.setStackTrace(e.getStackTrace());
            throw relayed;
        }
        finally
        {
            tarStream.close();
        }
    }

    /**
     * @param tarStream
     *            Ready for writing.
     * @param entryName
     * @param ts
     * @throws IOException
     */
    public static void addTimeSeriesEntryToTarArchive(TarArchiveOutputStream tarStream, String entryName,
            TimeSeriesArrays ts) throws IOException
    {
        // getBytes uses the platform default charset.
        byte[] bytes = TimeSeriesArraysTools.writeToString(ts).getBytes();

        TarArchiveEntry entry = new TarArchiveEntry(new File(entryName));
        // The size must be set before putArchiveEntry and must equal the number of bytes written,
        // or closeArchiveEntry fails. It is taken from the byte array rather than the string,
        // because one character can encode to several bytes.
        entry.setSize(bytes.length);

        // write the entry
        tarStream.putArchiveEntry(entry);

        // write the file contents
        tarStream.write(bytes);

        // now close the entry
        tarStream.closeArchiveEntry();
    }

    public static void addTimeSeriesEntryToTarArchive(TarArchiveOutputStream tarStream, String entryName,
            TimeSeriesArray ts) throws IOException
    {
        addTimeSeriesEntryToTarArchive(tarStream, entryName, new TimeSeriesArrays(ts));
    }

    /* ********************************************************************************************************* */
    /* WRITING XML TO TAR ARCHIVE UTILITIES */
    /* ********************************************************************************************************* */

    public static void addXMLEntryToTarArchive(TarArchiveOutputStream tarStream, String entryName,
            XMLWritable writable, boolean fastInfoset) throws Exception
    {
        byte[] bytes = null;

        // write out the xml
        if (!fastInfoset)
        {
            // The XML is written either as indented text or as a FastInfoset binary array. In both
            // cases the entry size is the length of the resulting bytes.
            bytes = XMLTools.writeXMLStringFromXMLWriterWithIndentation(writable).getBytes();
        }
        else
        {
            bytes = XMLTools.writeFISByteArrayFromXMLWriter(writable);

        }

        TarArchiveEntry entry = new TarArchiveEntry(new File(entryName));
        entry.setSize(bytes.length);

        // write the entry
        tarStream.putArchiveEntry(entry);

        // write the file contents
        tarStream.write(bytes);

        // now close the entry
        tarStream.closeArchiveEntry();
    }

    /**
     * Adds the given file, or a directory with all its contents, to the tar stream under the given base path.
     */
    private static void addFileToTar(TarArchiveOutputStream tOutputStream, File fileToTar, String base)
            throws IOException
    {
        String entryName = null;
        if (base.isEmpty())
        {
            // With an empty base the entry sits at the archive root under the bare file name.
            entryName = fileToTar.getName();
        }
        else
        {
            entryName = base + File.separator + fileToTar.getName();
        }

        TarArchiveEntry tarEntry = new TarArchiveEntry(fileToTar, entryName);
        // GNU long-file mode lets entry names exceed the 100-byte name field of a plain tar
        // header, which would otherwise make putArchiveEntry fail for deep paths.
        tOutputStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        tOutputStream.putArchiveEntry(tarEntry);

        if (fileToTar.isFile())
        {
            try (FileInputStream fileInput = new FileInputStream(fileToTar))
            {
                IOUtils.copy(fileInput, tOutputStream);
            }
            tOutputStream.closeArchiveEntry();
        }
        else
        {
            // Tar entries cannot nest, so the directory entry is closed before its children are
            // written as separate entries that follow it.
            tOutputStream.closeArchiveEntry();
            File[] children = fileToTar.listFiles();
            // listFiles returns null when the directory cannot be listed, and in that case only
            // the directory entry itself is written.
            if (children != null)
            {
                for (File child : children)
                {
                    addFileToTar(tOutputStream, child, entryName);
                }
            }
        }
    }

    public static void addFilesToTarArchive(TarArchiveOutputStream tarStream, List<File> fileList, String basePathToRemove) throws Exception{
        
        // Every file is checked before anything is written, so a single file outside the base path
        // aborts the call and no entries are added.
        for (File fileToTar : fileList)
        {
            if (!(fileToTar.getParent() + File.separator).startsWith(basePathToRemove))
            {
                throw new Exception(fileToTar.getName() + " does not reside in the base path passed in.  Aborting!");
            }

        }

        for (File fileToTar : fileList)
        {
            // The base is the parent path with basePathToRemove and the trailing separator removed.
            // For example, with basePathToRemove "/x/in/" the file "/x/in/a.txt" gives the parent
            // "/x/in/" and an empty base, so its entry is named "a.txt"; "/x/in/sub/b.txt" gives the
            // base "sub" and the entry "sub/b.txt".
            addFileToTar(tarStream, fileToTar, StringUtils.removeEnd(
                    (fileToTar.getParent() + File.separator).replace(basePathToRemove, ""), File.separator));
        }

        // This finishes and closes the caller's stream, so nothing more can be added to the
        // archive after this call.
        tarStream.finish();
        tarStream.close();
    }

    /**
     * Add a text entry to tar file. This encodes the string as bytes and calls
     * {@link TarTools#addByteEntryToTarArchive}
     * 
     * @param tarStream
     * @param entryName
     * @param text
     * @throws Exception
     */
    public static void addTextEntryToTarArchive(TarArchiveOutputStream tarStream, String entryName, String text)
            throws Exception
    {
        // let's get some bytes!
        byte[] bytes = text.getBytes();

        // delegate
        addByteEntryToTarArchive(tarStream, entryName, bytes);
    }

    /**
     * Add given byte entry as an entry with given name in the given tar stream
     * 
     * @param tarStream
     * @param entryName
     * @param bytes
     * @throws Exception
     */
    public static void addByteEntryToTarArchive(TarArchiveOutputStream tarStream, String entryName, byte[] bytes)
            throws Exception
    {
        TarArchiveEntry entry = new TarArchiveEntry(new File(entryName));
        // The size has to match the length of the array written below, for the same reason as in
        // the other add methods.
        entry.setSize(bytes.length);

        // write the entry
        tarStream.putArchiveEntry(entry);

        // write the file contents
        tarStream.write(bytes);

        // now close the entry
        tarStream.closeArchiveEntry();
    }

    /* ********************************************************************************************************* */
    /* OTHER UTILITIES */
    /* ********************************************************************************************************* */

    /**
     * Return list of entries
     * 
     * @param tarStream
     * @return
     */
    public static List<TarArchiveEntry> getListOfEntries(TarArchiveInputStream tarStream) throws IOException
    {
        List<TarArchiveEntry> entries = new ArrayList<TarArchiveEntry>();

        // reset the tar stream
        tarStream.reset();

        // iterate
        boolean hasMore = true;
        while (hasMore)
        {
            // getNextTarEntry skips each entry's data, so only the headers are collected.
            TarArchiveEntry entry = tarStream.getNextTarEntry();
            if (entry == null)
            {
                hasMore = false;
                continue;
            }

            entries.add(entry);
        }

        // reset the stream
        tarStream.reset();

        return entries;
    }

    /* ********************************************************************************************************* */
    /* ENTRY QUERIES */
    /* ********************************************************************************************************* */

    /**
     * Returns true if current entry in the archive is the given file
     * 
     * @param tarStream
     * @param entryName
     * @return
     */
    public static boolean isCurrentEntry(TarArchiveInputStream tarStream, String entryName)
    {
        // quick null check
        if (((OHDWrapperTarArchiveInputStream) tarStream).getOHDCurrentEntry() == null)
            return false;

        // The name must match exactly, with no path normalisation.
        return ((OHDWrapperTarArchiveInputStream) tarStream).getOHDCurrentEntry().getName().equals(entryName);
    }

    /**
     * Returns true if an entry with the given name can be reached in the tar stream. The stream is left positioned at
     * that entry when found.
     * 
     * @param tarStream
     * @param entryName
     * @return
     * @throws IOException
     */
    public static boolean isEntryPresent(TarArchiveInputStream tarStream, String entryName) throws IOException
    {
        // When the entry is found, the stream is left positioned at it. When it is missing, the
        // stream has been read to its end.
        TarArchiveEntry entry = gotoTarArchiveEntry(tarStream, entryName);
        return entry != null;
    }

    /**
     * Returns true if the given tar file contains an entry with the given name.
     * 
     * @param tarFile
     * @param gzipped
     * @param entryName
     * @return
     * @throws Exception
     */
    public static boolean isEntryPresent(File tarFile, boolean gzipped, String entryName) throws Exception
    {
        // A fresh stream is opened, so the search starts at the first entry and the file is closed
        // afterwards.
        TarArchiveInputStream tarStream = openTarArchiveForReading(tarFile, gzipped);
        try
        {
            return isEntryPresent(tarStream, entryName);
        }
        finally
        {
            tarStream.close();
        }
    }

    /**
     * Compares the entries and their contents of two tar files, in order. Mismatches are reported to standard error.
     * 
     * @param tarFile1
     * @param tarFile2
     * @param gzipped
     * @return true if both files hold equal entries with equal contents.
     * @throws IOException
     */
    public static boolean areTarFileContentsTheSame(File tarFile1, File tarFile2, boolean gzipped) throws IOException
    {
        // Both files are read with the same gzipped setting.
        TarArchiveInputStream stream1 = openTarArchiveForReading(tarFile1, gzipped);
        TarArchiveInputStream stream2 = openTarArchiveForReading(tarFile2, gzipped);
        try
        {
            boolean done = false;
            while (!done)
            {
                // Entries are compared pairwise in archive order, so two archives that hold the
                // same entries in a different order count as different.
                TarArchiveEntry entry1 = stream1.getNextTarEntry();
                TarArchiveEntry entry2 = stream2.getNextTarEntry();
                if (!GeneralTools.checkForFullEqualityOfObjects(entry1, entry2))
                {
                    System.err.println("Comparing " + tarFile1.getAbsolutePath() + " and " + tarFile2.getAbsolutePath()
                            + ": Found entry " + entry1 + " in first file, which does not match entry " + entry2 + ".");
                    return false;
                }

                // both archives ended at the same point
                if (entry1 == null)
                {
                    done = true;
                    continue;
                }

                // Each tar stream reports end of data at the boundary of its current entry, so
                // this compares only the contents of the current pair of entries and not the rest
                // of the archives.
                if (!IOUtils.contentEquals(stream1, stream2))
                {
                    System.err.println("Comparing " + tarFile1.getAbsolutePath() + " and " + tarFile2.getAbsolutePath()
                            + ": Entry with name " + entry1.getName() + " contents do not match.");
                    return false;
                }
            }
            return true;
        }
        finally
        {
            // Both streams are closed on every return path, including the early mismatch returns.
            stream1.close();
            stream2.close();
        }
    }

    /* ********************************************************************************************************* */
    /* EXTENSION PACKAGE ACCESSIBILITY */
    /* ********************************************************************************************************* */

    /**
     * Tar input stream that exposes its current entry and can optionally ignore close operations.
     */
    public static class OHDWrapperTarArchiveInputStream extends TarArchiveInputStream
    {

        /* instance variables */
        private final boolean _preventClosing;

        /**
         * @param is
         * @param blockSize
         * @param recordSize
         * @param encoding
         * @param preventClosing
         */
        public OHDWrapperTarArchiveInputStream(InputStream is, int blockSize, int recordSize, String encoding, boolean preventClosing)
        {
            super(is, blockSize, recordSize, encoding);
            _preventClosing = preventClosing;
        }

        /**
         * @param is
         * @param blockSize
         * @param recordSize
         * @param preventClosing
         */
        public OHDWrapperTarArchiveInputStream(InputStream is, int blockSize, int recordSize, boolean preventClosing)
        {
            super(is, blockSize, recordSize);
            _preventClosing = preventClosing;
        }

        /**
         * @param is
         * @param blockSize
         * @param encoding
         * @param preventClosing
         */
        public OHDWrapperTarArchiveInputStream(InputStream is, int blockSize, String encoding, boolean preventClosing)
        {
            super(is, blockSize, encoding);
            _preventClosing = preventClosing;
        }

        /**
         * @param is
         * @param blockSize
         * @param preventClosing
         */
        public OHDWrapperTarArchiveInputStream(InputStream is, int blockSize, boolean preventClosing)
        {
            super(is, blockSize);
            _preventClosing = preventClosing;
        }

        /**
         * @param is
         * @param encoding
         * @param preventClosing
         */
        public OHDWrapperTarArchiveInputStream(InputStream is, String encoding, boolean preventClosing)
        {
            super(is, encoding);
            _preventClosing = preventClosing;
        }

        /**
         * @param is
         * @param preventClosing
         */
        public OHDWrapperTarArchiveInputStream(InputStream is, boolean preventClosing)
        {
            super(is);
            _preventClosing = preventClosing;
        }

        public TarArchiveEntry getOHDCurrentEntry()
        {
            // This exposes the superclass's current entry so the static helpers can check which
            // entry the stream is positioned at.
            return super.getCurrentEntry();
        }

        /**
         * @see org.apache.commons.compress.archivers.tar.TarArchiveInputStream#close()
         */
        @Override
        public void close() throws IOException
        {
            // With _preventClosing set, close does nothing and reallyClose has to be used to
            // release the underlying stream.
            if(!_preventClosing)
            {
                super.close();
            }
        }
        
        public void reallyClose() throws IOException
        {
            super.close();
        }
    }
}
