package ohd.hseb.hefs.utils.filechooser;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 Handles the dialogs used for loading and saving CHPS data to a file.
 */
public class GenericFileChooser extends JFileChooser
{

	private static final long serialVersionUID = 1L;
	private final String _approveText;
    private final char _mnemonic;

    /**
     * Constructs a GenericFileChooser
     * @param approveText the approve button text
     * @param mnemonic the text mnemonic;
     */
    public GenericFileChooser( String approveText, char mnemonic )
    {
        // This constructor starts in the current working directory.
        super(".");

        _approveText = approveText;
        _mnemonic   = mnemonic;

        // The dialog is custom, so showDialogWithParent shows _approveText on the approve button.
        setDialogType( CUSTOM_DIALOG );
        setDialogTitle( "Choose a file" );
        setMultiSelectionEnabled( false );
        setApproveButtonText( _approveText );
        setApproveButtonMnemonic( _mnemonic );
        setApproveButtonToolTipText("Save to selected file, alt+S");
    }

    /**
     * Constructs a GenericFileChooser
     * @param approveText the approve button text
     * @param mnemonic the text mnemonic;
     * @param baseDir the base directory for chooser
     */
    public GenericFileChooser( String approveText, char mnemonic, String baseDir )
    {
        super(baseDir);

        _approveText = approveText;
        _mnemonic   = mnemonic;

        setDialogType( CUSTOM_DIALOG );
        setDialogTitle( "Choose a file" );
        setMultiSelectionEnabled( false );
        setApproveButtonText( _approveText );
        setApproveButtonMnemonic( _mnemonic );
        setApproveButtonToolTipText("Save to selected file, alt+S");
    }

    /**
     This method displays a save dialog box
     with the specified parent component
     @param aParent the parent component
     @return the selected file, or null
     */
    public File showSaveDialogWithParent( Component aParent )
    {
        File selectedFile = null;

        // Any result other than approve, such as cancel or error, leaves the result null.
        switch ( showSaveDialog( aParent ) )
        {
            case JFileChooser.APPROVE_OPTION:

                // The extension may be appended before the existence check, so the overwrite
                // question concerns the name that will actually be used.
                selectedFile = getSelectedFile(true);

                if (selectedFile.exists())
                {
                    int result = JOptionPane.showConfirmDialog(this,
                            "File " + selectedFile.getAbsolutePath() +
                            " exists. Do you want to over write it?",
                            "Confirm to save",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE,null);
                    // Only an explicit No drops the file. Closing the confirm dialog keeps it.
                    if (result == JOptionPane.NO_OPTION)
                        selectedFile = null;
                }

                break;
        }

        return selectedFile;
    }

    /**
     This method displays a open dialog box
     with the specified parent component
     @param aParent the parent component
     @return the selected file, or null
     */
    public File showOpenDialogWithParent( Component aParent )
    {
        File selectedFile = null;

        switch ( showOpenDialog( aParent ) )
        {
            case JFileChooser.APPROVE_OPTION:

                selectedFile = getSelectedFile();

                break;
        }

        return selectedFile;
    }

    public File showDialogWithParent( Component aParent )
    {
        File selectedFile = null;

        switch ( showDialog(aParent, _approveText) )
        {
            case JFileChooser.APPROVE_OPTION:

                selectedFile = getSelectedFile();

                break;
        }

        return selectedFile;
    }

    /**
     This method displays a dialog box with the error message.
     @param message the error message
     @param title the dialog title
     */
    public void errorMessageDialog( Object message, String title )
    {
        JOptionPane.
            showMessageDialog( this, message, title, JOptionPane.ERROR_MESSAGE );
    }


    public void addFileFilter(String extension, String fileType)
    {
        addChoosableFileFilter(new FileExtensionFileFilter(extension,fileType));
    }

    /**
     * Takes care of checking whether file is of a valid file type. If no
     * choosable filter accepts it, the extension of the current file filter
     * can be added to the file.
     * @param addExtension whether to append the current filter's extension
     * @return the selected file, possibly with the extension appended
     */
    public File getSelectedFile(boolean addExtension)
    {
        File file = getSelectedFile();

        // If any choosable filter accepts the file, it is returned unchanged. This includes the
        // accept-all filter when it is in the list.
        for (int i=0; i < this.getChoosableFileFilters().length; i++)
        {
            if (getChoosableFileFilters()[i].accept(file))
                return file;
        }
        if (addExtension)
        {
            // The current filter must be a FileExtensionFileFilter or the cast throws. The first
            // key from its getFilters() is used as the appended extension.
            FileExtensionFileFilter filter =  (FileExtensionFileFilter) getFileFilter();
            String newFileName = file.getAbsolutePath();
            newFileName+="."+(String)filter.getFilters().keys().nextElement();
            file = new File(newFileName);
        }
        return file;
    }





}
