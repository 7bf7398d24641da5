/*
 * Stores a java.io.File as the text of a one-line XML element. Reading turns the element text into
 * a File. When the flag given to the constructor is set, reading rejects a path that does not
 * exist or cannot be read.
 */
package ohd.hseb.hefs.utils.xml.vars;

import java.io.File;

import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLVariable;

public class XMLFile extends XMLVariable<File>
{
    public static final String DEFAULT_TAG = "file";

    private boolean _checkForExistenceAndReadability = false;

    public XMLFile( boolean checkForExistenceAndReadability )
    {
        super( DEFAULT_TAG );
        _checkForExistenceAndReadability = checkForExistenceAndReadability;
    }

    public XMLFile( String tag, boolean checkForExistenceAndReadability )
    {
        super( tag );
        _checkForExistenceAndReadability = checkForExistenceAndReadability;
    }

    public XMLFile( String tag, File value, boolean checkForExistenceAndReadability )
    {
        super( tag, value );
        _checkForExistenceAndReadability = checkForExistenceAndReadability;
    }

    @Override
    protected File readVariable( String text ) throws XMLReaderException
    {
        // Null text yields a null File and skips the existence check.
        if( text == null )
        {
            return null;
        }
        else
        {
            File file = new File( text );
            // The check runs only when reading, so a File passed to a constructor or to set() is
            // never checked.
            if( _checkForExistenceAndReadability && (!file.exists() || !file.canRead()) )
            {
                throw new XMLReaderException( "Either the file, " + file.getAbsolutePath() + ", does not exist or cannot be read." );
            }
            return file;
        }
    }
}
