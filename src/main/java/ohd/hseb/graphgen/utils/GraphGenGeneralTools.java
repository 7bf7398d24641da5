/*
 * Holds one lazily built file chooser shared by import and export, filtered to fi and xml files.
 * Each getter relabels the title and approve button before returning it.
 */
package ohd.hseb.graphgen.utils;

import ohd.hseb.hefs.utils.filechooser.HGlobalFileChooser;

public abstract class GraphGenGeneralTools {
    //================================================TOOLS FOR ACCESSING GLOBAL FILE CHOOSER
    private static HGlobalFileChooser IMPORT_EXPORT_FILE_CHOOSER = null;

    /**
     * Builds the chooser at most once, starting in the current directory, and later calls reuse
     * it.
     */
    private static void initializeImportExportFileChooserIfNecessary() {
        if(IMPORT_EXPORT_FILE_CHOOSER == null) {
            IMPORT_EXPORT_FILE_CHOOSER = new HGlobalFileChooser(".");
            IMPORT_EXPORT_FILE_CHOOSER.addFileFilter("fi", "FastInfoset File");
            IMPORT_EXPORT_FILE_CHOOSER.addFileFilter("xml", "XML File");
        }
    }
    /**
     * Both getters return the same instance. A caller still holding the import chooser sees its
     * labels switch to export after getExportFileChooser runs.
     */
    public static HGlobalFileChooser getImportFileChooser() {
        initializeImportExportFileChooserIfNecessary();
        IMPORT_EXPORT_FILE_CHOOSER.setDialogTitle("Select Import File");
        IMPORT_EXPORT_FILE_CHOOSER.setApproveButtonText("Import");
        return IMPORT_EXPORT_FILE_CHOOSER;
    }
    public static HGlobalFileChooser getExportFileChooser() {
        initializeImportExportFileChooserIfNecessary();
        IMPORT_EXPORT_FILE_CHOOSER.setDialogTitle("Select Export File");
        IMPORT_EXPORT_FILE_CHOOSER.setApproveButtonText("Export");
        return IMPORT_EXPORT_FILE_CHOOSER;
    }

}
