/*
 * Runs as a background job that writes an AllProductsInfo collection to an XML file. It posts
 * progress notes and checks for cancellation around the write. Any failure, cancellation included,
 * goes to fireProcessJobFailure, and the job returns without calling endTask.
 */
package ohd.hseb.graphgen.utils.piservice;

import java.io.File;

import ohd.hseb.hefs.utils.jobs.GenericJob;
import ohd.hseb.hefs.utils.xml.XMLTools;

public class ExportProductJob extends GenericJob {

    private File _outputFile = null;
    private final AllProductsInfo _exportedProducts;

    public ExportProductJob(File outputFile, AllProductsInfo exportedProducts) {
        _outputFile = outputFile;
        _exportedProducts = exportedProducts;
    }

    @Override
    public void run() {
        try {
            setIndeterminate(true);
            
            updateNote("Collecting the products info ... ");
            // Pauses 100 ms between steps, and cancellation is checked only at these points.
            Thread.sleep(100);
            if (isCanceled())
                throw new InterruptedException("User cancelled during collecting products");
            Thread.sleep(100);
          
            updateNote("Exporting the products to file ... ");
            // The write itself is not stopped by cancelling, so a cancel during it is noticed only
            // after the file is written.
            XMLTools.writeXMLFileFromXMLWriter(_outputFile,_exportedProducts, true);
            if (isCanceled())
                throw new InterruptedException("User cancelled during exporting the products");
            Thread.sleep(100);
        } catch (InterruptedException e) {
            fireProcessJobFailure(new Exception("Failed to export products:\n" + e.getMessage()), true);
            return;
        } catch (Exception e) {
            fireProcessJobFailure(new Exception("Failed to export products:\n" + e.getMessage()), true);
            return;
        }
        // Reached only when no exception was thrown.
        endTask();
    }
    
    @Override
    public void endTask() {
        super.endTask();
    }
    
}
