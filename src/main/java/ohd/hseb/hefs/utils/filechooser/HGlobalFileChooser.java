package ohd.hseb.hefs.utils.filechooser;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import ohd.hseb.util.misc.MiscTools;

/**
 * This class manages the creation of file choosers for various types of files throughout the
 * application. This is done so that each file chooser can maintain state throughout the program,
 * such as the last opened file for that type.
 */
public class HGlobalFileChooser
{
    static final String CLASSNAME   = "VerificationGroupPanel";
    /**
     * The choosers are shared by the whole program and keyed by identifier. The map is created on
     * first use by initializeChooser.
     */
    private static HashMap<String, HGlobalFileChooser> GLOBAL_CHOOSERS;

    public static final String DATA_FILE_CHOOSER = "DataFileChooser";
    public static final String TEMPLATE_FILE_CHOOSER = "TemplateFileChooser";
    public static final String IMAGE_FILE_CHOOSER = "ImageFileChooser";
    public static final String BATCH_FILE_CHOOSER = "BatchFileChooser";

    private String _baseDir;
    /**
     * The last chosen file is remembered, so the next dialog opens in its directory.
     */
    private File _previousFile;
    private final List _filters;
    private String _dialogTitle;
    private String _approveButtonText = null;

    public HGlobalFileChooser (String directory)
    {
        _filters = new ArrayList();
        _baseDir = directory;
    }

    public File chooseFile (Component parent)
    {
        // Mode 0 is JFileChooser.FILES_ONLY.
        return chooseFile(0, null, parent);
    }

    /**This method will bring up the dialog for the user to choose a file to open.
     * same as the chooseFile (parent) method, except that this method accepts an
     * initial selected file for the JFileChooser.
     * @param parent the parent component of the dialog
     * @param initialFile the file selected initially
     * @return The file that was selected
     */
    public File chooseFile (File initialFile, Component parent)
    {
        return chooseFile(0, initialFile, parent);
    }

    public File chooseFile (int fileSelectionMode, Component parent)
    {
        return chooseFile (fileSelectionMode, null, parent);
    }

    public File chooseFile (int fileSelectionMode, File initialFile, Component parent)
    {

        // A new Swing chooser is built on every call. Only the fields of this class carry state
        // from one dialog to the next.
        GenericFileChooser chooser;
        // The directory of the last chosen file takes precedence over _baseDir.
        if (_previousFile != null)
            chooser = new GenericFileChooser ("Approve", 's', _previousFile.getParent());
        else
            chooser = new GenericFileChooser ("Approve", 's', _baseDir);

        if (initialFile != null)
            chooser.setSelectedFile(initialFile);
        if (_dialogTitle != null)
            chooser.setDialogTitle(_dialogTitle);
        for (int i = 0; i < _filters.size(); i++)
            chooser.addChoosableFileFilter((FileFilter) _filters.get(i));
        if (_approveButtonText != null)
            chooser.setApproveButtonText(_approveButtonText);
        chooser.setFileSelectionMode(fileSelectionMode);
        File theFile = chooser.showOpenDialogWithParent(parent);
        // A cancelled dialog leaves the remembered file unchanged.
        if (theFile == null)
            return null;
        _previousFile = theFile;
        return theFile;
    }

    /**This method will bring up the dialog for the user to save a file.  Make sure
     * {@link #setDialogTitle}, {@link #addFileFilter}, etc.
     * are called before
     * calling this method as to the initial states of the JFileChooser.
     * @param parent the parent component of the dialog
     * @return the file that was chosen for saving.
     */
    public File saveFile (Component parent)
    {
        return saveFile (0, parent);
    }

    public File saveFile (File initialFile, Component parent)
    {
        return saveFile (0, initialFile, parent);
    }

    public File saveFile (int fileSelectionMode, Component parent)
    {
        return saveFile (fileSelectionMode, null, parent);
    }

    public File saveFile (int fileSelectionMode, File initialFile, Component parent)
    {
        GenericFileChooser chooser;
        if (_previousFile != null)
            chooser = new GenericFileChooser ("Approve", 's', _previousFile.getParent());
        else
            chooser = new GenericFileChooser ("Approve", 's', _baseDir);

        if (initialFile != null)
            chooser.setSelectedFile(initialFile);
        if (_dialogTitle != null)
            chooser.setDialogTitle(_dialogTitle);
        for (int i = 0; i < _filters.size(); i++)
            chooser.addChoosableFileFilter((FileFilter) _filters.get(i));
        chooser.setFileSelectionMode(fileSelectionMode);
        File theFile = chooser.showSaveDialogWithParent(parent);
        if (theFile == null)
            return null;
        else
        {
            _previousFile = theFile;
            return theFile;
        }
    }

    public String getBaseDir ()
    {
        return _baseDir;
    }


    public void setBaseDir (String dir)
    {
        _baseDir = dir;
    }


    public void setDialogTitle (String title)
    {
        _dialogTitle = title;
    }


    public void setApproveButtonText (String text)
    {
        _approveButtonText = text;
    }


    public void addFileFilter(String extension, String fileType)
    {
        // Filters accumulate and are never removed. Adding the same extension twice lists it twice
        // in every later dialog.
        _filters.add(new FileExtensionFileFilter(extension,fileType));
    }

    /**
     * @param dialogTitle the title of the chooser dialog
     * @param identifier the key under which the chooser is stored
     * @param dirToken apps defaults token giving the base directory; "." is used if it is not set
     */
    public static void initializeChooserUsingToken (String dialogTitle, String identifier, String dirToken)
    {
        String baseDir = MiscTools.getAppsDefaults(dirToken);
        // If the token is unset, the current directory is used.
        if (baseDir == null)
        {
            baseDir = ".";
        }
        initializeChooser(dialogTitle, identifier, baseDir);
    }

    /**
     * @param dialogTitle the title of the chooser dialog
     * @param identifier the key under which the chooser is stored
     * @param subDir directory appended to the directory that is attained by
     * via a apps defaults token
     * @param dirToken apps defaults token giving the base directory; "." is used if it is not set
     */
    public static void initializeChooserUsingToken (String dialogTitle, String identifier, String dirToken, String subDir)
    {
        String baseDir = MiscTools.getAppsDefaults(dirToken);
        if (baseDir == null)
        {
            baseDir = ".";
        }
        else
        {
            // subDir is appended only when the token is set. Without the token, subDir is ignored
            // and "." is used.
            baseDir = baseDir + "/" + subDir;
        }
        initializeChooser(dialogTitle, identifier, baseDir);
    }
    //---------------------------------------------------------------------------

    /**
     * @param dialogTitle the title of the chooser dialog
     * @param identifier the key under which the chooser is stored
     * @param directory the base directory of the chooser
     */
    public static void initializeChooser (String dialogTitle, String identifier, String directory)
    {
        if (GLOBAL_CHOOSERS == null)
            GLOBAL_CHOOSERS = new HashMap();
        HGlobalFileChooser chooser;
        chooser = new HGlobalFileChooser(directory);
        chooser.setDialogTitle(dialogTitle);
        // This replaces any chooser already stored under the identifier, dropping its remembered
        // file and filters.
        GLOBAL_CHOOSERS.put (identifier, chooser);
    }

    public static HGlobalFileChooser getFileChooser (String identifier)
    {
        // An unknown identifier gets a default chooser rooted at "." with no title, so this method
        // never returns null.
        if (GLOBAL_CHOOSERS == null || GLOBAL_CHOOSERS.get(identifier) == null)
        {
            HGlobalFileChooser.initializeChooser(null, identifier, ".");
        }
        return GLOBAL_CHOOSERS.get (identifier);
    }
}
