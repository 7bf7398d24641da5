package ohd.hseb.hefs.utils.tools;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

/**
 * Utility class for performing common file-based operations. Formats the output from various Java methods, allowing for better readability of the code as well as less boilerplate handling of Exceptions.
 * 
 */
public abstract class FileTools
{
    public static Predicate<File> DOES_FILE_EXIST = new Predicate<File>()
    {
        @Override
        public boolean apply( File input )
        {
            return input.exists();
        }
    };

    /**
     * This method computes the relative path of the file relative to the basedDirectory. If the file is not under the baseDirectory, the absolute path to the file is returned.
     * 
     * @param baseDirectory
     * @param file
     * @return
     */
    public static String determineFileNameRelativeToBaseDirectory( File baseDirectory, File file )
    {
        String absPath = file.getAbsolutePath();
        String relPath = baseDirectory.getAbsolutePath();

        if( absPath.startsWith( relPath ) )
        {
            String result = absPath.substring( relPath.length() );
            if( result.startsWith( File.separator ) )
            {
                return result.substring( 1 );
            }
            else
            {
                return result;
            }
        }
        else
        {
            return file.getAbsolutePath();
        }
    }

    public static void deleteFiles( List<File> files ) throws IOException
    {
        for( File file : files )
        {
            FileUtils.forceDelete( file );
        }
    }

    public static void deleteFiles( File dir, FilenameFilter filter ) throws IOException
    {
        if( !dir.isDirectory() )
        {
            throw new IOException( "File " + dir.getAbsolutePath() + " is not a directory." );
        }

        String[] fileNames = dir.list( filter );

        for( String fileName : fileNames )
        {
            File toRemove = new File( dir.getAbsolutePath() + File.separator + fileName );
            FileUtils.forceDelete( toRemove );
        }
    }

    public static void deleteFiles( File dir, final String fileExtensionToRemove ) throws IOException
    {
        deleteFiles( dir, new FilenameFilter()
        {
            @Override
            public boolean accept( File dir, String name )
            {
                if( fileExtensionToRemove.isEmpty() )
                {
                    return true;
                }
                else
                {
                    return name.endsWith( fileExtensionToRemove );
                }
            }
        } );
    }

    public static void deleteFilesIn( File directory ) throws IOException
    {
        Preconditions.checkArgument( directory.isDirectory(), "%s is not a directory", directory );
        for( File file : directory.listFiles() )
        {
            FileUtils.forceDelete( file );
        }
    }

    public static void deleteVisibleFilesIn( File directory ) throws IOException
    {
        Preconditions.checkArgument( directory.isDirectory(), "%s is not a directory", directory );
        for( File file : directory.listFiles() )
        {
            if( !file.getName().startsWith( "." ) )
            {
                FileUtils.forceDelete( file );
            }
        }
    }

    public static Predicate<File> makePredicate( final FileFilter filter )
    {
        return new Predicate<File>()
        {
            @Override
            public boolean apply( File input )
            {
                return filter.accept( input );
            }
        };
    }

    public static Predicate<File> makePredicate( final FilenameFilter filter )
    {
        return new Predicate<File>()
        {
            @Override
            public boolean apply( File input )
            {
                return filter.accept( input.getParentFile(), input.getName() );
            }
        };
    }

    /**
     * Make a FileFilter accepting files based upon their file extension.
     * 
     * @param extensions
     *            A collection of Strings representing a whitelist of extensions. Only files with these extensions will be accepted. These should be provided without the preceding dot.
     * @return A file filter that accepts files with the specified extensions.
     */
    public static FileFilter makeExtensionFilter( Collection<String> extensions )
    {
        final Set<String> extSet = ImmutableSet.copyOf( extensions );
        return new FileFilter()
        {
            @Override
            public boolean accept( File pathname )
            {
                String name = pathname.getName();
                String extension = name.substring( name.lastIndexOf( '.' ) + 1 );
                return extSet.contains( extension );
            }
        };
    }

    public static FileFilter makeSuffixFilter( final String suffix )
    {
        return new FileFilter()
        {
            @Override
            public boolean accept(
                    File pathname )
            {
                return pathname.getAbsolutePath().endsWith( suffix );
            }
        };
    }

    public static FileFilter makePrefixFilter( final String prefix )
    {
        return new FileFilter()
        {
            @Override
            public boolean accept( File pathname )
            {
                return pathname.getName().startsWith( prefix );
            }
        };
    }

    public static Set<File> listFiles( File base )
    {
        return Sets.newHashSet( base.listFiles() );
    }

    public static Set<File> listFiles( File base, FileFilter filter )
    {
        return Sets.newHashSet( base.listFiles( filter ) );
    }

    public static Set<File> listFiles( File base, FilenameFilter filter )
    {
        return Sets.newHashSet( base.listFiles( filter ) );
    }

    public static Set<File> listFilesWithSuffix( File base, String fileNameSuffix )
    {
        return Sets.newHashSet( base.listFiles( makeSuffixFilter( fileNameSuffix ) ) );
    }

    public static Set<File> listFilesWithPrefix( File base, String fileNamePrefix )
    {
        return Sets.newHashSet( base.listFiles( makePrefixFilter( fileNamePrefix ) ) );
    }

    /**
     * List the non-directory files recursively from the base directory, returned as a set.
     * 
     * @param base
     * @return
     */
    public static Set<File> listFilesRecursively( File base )
    {
        Set<File> set = new HashSet<File>();

        for( File f : base.listFiles() )
        {
            if( f.isDirectory() )
            {
                set.addAll( listFilesRecursively( f ) );
            }
            else
            {
                set.add( f );
            }
        }

        return set;
    }

    public static Set<File> listFilesRecursively( File base, FileFilter filter )
    {
        return Sets.newHashSet( Sets.filter( listFilesRecursively( base ), makePredicate( filter ) ) );
    }

    public static Set<File> listFilesRecursively( File base, FilenameFilter filter )
    {
        return Sets.newHashSet( Sets.filter( listFilesRecursively( base ), makePredicate( filter ) ) );
    }

    public static Set<File> listFilesRecursivelyWithSuffix( File base, String fileNameSuffix )
    {
        return listFilesRecursively( base, makeSuffixFilter( fileNameSuffix ) );
    }

    public static Set<File> listFilesRecursivelyWithPrefix( File base, String fileNamePrefix )
    {
        return listFilesRecursively( base, makePrefixFilter( fileNamePrefix ) );
    }

    /**
     * Recursively delete all files under baseDir, leaving directory structure intact.
     * 
     * @param baseDir
     * @throws IOException
     */
    public static void deleteFilesRecursively( File baseDir ) throws IOException
    {
        if( !baseDir.exists() ) { return; }
        for( File file : listFilesRecursively( baseDir ) )
        {
            FileUtils.forceDelete( file );
        }
    }

    /**
     * Ensure that all parents of the file exist.
     * 
     * @param file
     * @throws IOException
     */
    public static void ensureParentDirectoryExists( File file ) throws IOException
    {
        File parent = file.getAbsoluteFile().getParentFile();
        mkdirIfItDoesNotExist( parent );
    }

    /**
     * If the directory does not exist, then it is created. If it already exists as a directory, nothing is done. If it does exist, but is not a directory, it throws an error.
     * 
     * @param dir
     * @throws IOException
     */
    public static void mkdirIfItDoesNotExist( File dir ) throws IOException
    {
        if( !dir.exists() )
        {
            try
            {
                FileUtils.forceMkdir( dir );
            }
            catch( Exception e )
            {
                throw new IOException( "Unable to create the directory " + dir.getAbsolutePath() + "." );
            }
        }
        else
        {
            if( !dir.isDirectory() )
            {
                throw new IOException( "File exists by the name " + dir.getAbsolutePath() + " and is not a directory." );
            }
        }
    }

    /**
     * If the specified destination file exists, it will be deleted. Then the specified source file will be renamed to the destination file name. If the destination file cannot be deleted an exception
     * will be thrown. If the file was successfully deleted, but the source file could not be renamed, it is possible that the destination file will not exist.
     * 
     * @param fromFile
     * @param toFile
     * @throws IOException
     */
    public static void renameFileReplaceExisting( File fromFile, File toFile ) throws IOException
    {
        // delete the destination file if it exists
        if( toFile.exists() )
        {
            if( !toFile.delete() )
            {
                throw new IOException( "Failed to delete file " + toFile.getAbsolutePath() );
            }
        }
        Files.move( fromFile, toFile );
    }

    /**
     * Moves the contents of file {@code fromFile} into file {@code toFile} or swaps the contents of {@code fromFile} and {@code toFile}, depending on whether {@code swapFiles} is true.
     * 
     * @param fromFile
     * @param toFile
     * @param swapFiles
     *            True if files should be swapped; false to simply move the file, replacing any existing destination file.
     * @throws IOException
     */
    public static void moveOrSwapFiles( File fromFile, File toFile, boolean swapFiles ) throws IOException
    {
        if( fromFile.exists() )
        {
            Files.createParentDirs( toFile );
            if( swapFiles && toFile.exists() )
            {
                File tmpFile = new File( toFile.getAbsolutePath() + "." + Thread.currentThread().getName() );

                // 1. (to) -> (tmp)
                FileTools.renameFileReplaceExisting( toFile, tmpFile );
                // 2. (from) -> (to)
                FileTools.renameFileReplaceExisting( fromFile, toFile );
                // 3. (tmp) -> (from)
                FileTools.renameFileReplaceExisting( tmpFile, fromFile );
            }
            else
            {
                FileTools.renameFileReplaceExisting( fromFile, toFile );
            }
        }
        else if( toFile.exists() && swapFiles )
        {
            Files.createParentDirs( fromFile );
            // 1. (to) -> (from)
            FileTools.renameFileReplaceExisting( toFile, fromFile );
        }
    }

    public static void moveFile( File fromFile, File toFile ) throws IOException
    {
        moveOrSwapFiles( fromFile, toFile, false );
    }

    public static void swapFiles( File file0, File file1 ) throws IOException
    {
        moveOrSwapFiles( file0, file1, true );
    }

    public static File newFile( Object... components ) throws NullPointerException
    {
        Preconditions.checkElementIndex( 0, components.length, "Must supply at least 1 path component." );
        if( components.length == 1 )
        {
            return new File( components[0].toString() );
        }
        File file = new File( StringTools.nullOrStringValue( components[0] ), StringTools.nullOrStringValue( components[1] ) );
        for( int i = 2; i < components.length; i++ )
        {
            file = new File( file, StringTools.nullOrStringValue( components[i] ) );
        }
        return file;
    }

    public static File newAbsoluteFile( Object... components ) throws NullPointerException
    {
        return newFile( components ).getAbsoluteFile();
    }

    public static String getDirPath( File file )
    {
        return file.getPath() + File.separator;
    }

    public static File firstExisting( File... files )
    {
        for( int i = 0; i < files.length; i++ )
        {
            if( files[i].exists() )
            {
                return files[i];
            }
        }
        return null;
    }

    /**
     * Returns the relative file path from one file to another within the same file system.
     * 
     * @param directory
     * @param file
     * @return
     */
    @SuppressWarnings("javadoc")
    public static File getRelativeFile( File directory, File file )
    {

        return new File( directory.toURI().relativize( file.toURI() ).toString() );
    }

    /**
     * Returns the relative file path from one file to another within the same file system.
     * 
     * @param directory
     * @param file
     * @return
     */
    @SuppressWarnings("javadoc")
    public static String getRelativeFile( String directory, String file )
    {

        return new File( directory ).toURI().relativize( new File( file ).toURI() ).toString();
    }

    /**
     * Transform a file that references an ancestor directory (oldParent) such that its ancestor directory is replaced with another directory (newParent).
     * 
     * @param oldParent
     * @param newParent
     * @return
     */
    public static Function<File, File> constructFileWithNewAncestor( final File oldParent, final File newParent )
    {
        return new Function<File, File>()
        {
            @Override
            public File apply( File input )
            {
                return FileTools.newFile( newParent, getRelativeFile( oldParent, input ) );
            }
        };
    }

    /**
     * Transform a file that references an ancestor directory (oldParent) such that its ancestor directory is replaced with another directory (newParent).
     * 
     * @param oldParent
     * @param newParent
     * @param file
     * @return
     */
    public static File constructFileWithNewAncestor( File oldParent, File newParent, File file )
    {
        return constructFileWithNewAncestor( oldParent, newParent ).apply( file );
    }

    public static String getBaseName( File file )
    {
        String name = file.getName();
        return name.substring( 0, name.lastIndexOf( '.' ) );
    }

    public static String getExtension( File file )
    {
        String name = file.getName();
        return name.substring( name.lastIndexOf( '.' ) + 1 );
    }

    /**
     * Ensures that the file has one of the prescribed extensions; if it does not, add the default extension.
     * 
     * @param file
     *            The input file
     * @param allowableExtensions
     *            A list of allowable extensions (may be empty). If {@code file} has one of these extensions, it is kept unchanged.
     * @param defaultExtension
     * @return
     */
    public static File ensureValidExtension( File file, String[] allowableExtensions, String defaultExtension )
    {
        String fileName = file.getAbsolutePath();
        String extension;
        int indexOfLastDot = fileName.lastIndexOf( '.' );
        if( indexOfLastDot >= 0 )
        {
            extension = fileName.substring( indexOfLastDot + 1, fileName.length() ).toUpperCase();
            List<String> validFormatNames = Arrays.asList( allowableExtensions );
            if( validFormatNames.indexOf( extension ) < 0 )
            {
                fileName += "." + defaultExtension; // user typed something that
                                                    // they think is a file
                                                    // extension that is not a
                                                    // valid choice, but will
                                                    // treat as part of the file
                                                    // name and add an extension
            }

        }
        else
        // no extension
        {
            fileName += "." + defaultExtension;
        }
        return new File( fileName );
    }

    /**
     * Does a text file contain a particular string.
     * 
     * @param file
     * @param text
     * @return True if and only if a line in the file contains {@code text}.
     * 
     * @throws IOException
     */
    public static boolean doesFileContainText( File file, String text ) throws IOException
    {
        LineIterator iter = FileUtils.lineIterator( file, "UTF-8" );
        try
        {
            while( iter.hasNext() )
            {
                String line = iter.nextLine();
                if( line.contains( text ) ) { return true; }
            }
            return false;
        }
        finally
        {
            LineIterator.closeQuietly( iter );
        }
    }

    public static void writeObjectToFile( File file, Object obj ) throws IOException
    {
        FileOutputStream fileStream = new FileOutputStream( file );
        ObjectOutputStream objStream = new ObjectOutputStream( fileStream );
        try
        {
            objStream.writeObject( obj );
        }
        finally
        {
            objStream.close();
        }
    }

    /**
     * 
     * This is a generic method to read an object from a file. It includes an object as a formal parameter, which is otherwise unused. The purpose of this is to enable a generic return type for the sake
     * of convenience without having to cast the resulting object every time this method is used.
     * 
     * @param file
     * @param type
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("unchecked")
    public static <T> T readObjectFromFile( File file, T type ) throws IOException, ClassNotFoundException
    {
        FileInputStream fileStream = new FileInputStream( file );
        ObjectInputStream objStream = new ObjectInputStream( fileStream );
        try
        {
            return (T) objStream.readObject();
        }
        finally
        {
            objStream.close();
        }
    }
}
