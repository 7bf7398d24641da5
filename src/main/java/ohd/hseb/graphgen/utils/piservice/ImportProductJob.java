package ohd.hseb.graphgen.utils.piservice;

import java.io.File;

import ohd.hseb.hefs.utils.jobs.GenericJob;
import ohd.hseb.hefs.utils.xml.XMLTools;

/**
 * Reads a products file written by {@link ExportProductJob} (XML, FastInfoset if the name ends
 * .fi, gzip if it ends .gz) and saves every template and product in it to the PI service, as a
 * job. The products keep the parameters read with them, and listeners of the PI service provider
 * are told of the import. endTask runs only on success; any failure is reported through
 * fireProcessJobFailure.
 */
public class ImportProductJob extends GenericJob
{
	private final File _inputFile;

	public ImportProductJob( File inputFile )
	{
		_inputFile = inputFile;
	}

	@Override
	public void run()
	{
		try
		{
			setIndeterminate( true );

			updateNote( "Reading the products from file ... " );
			AllProductsInfo importedProducts = new AllProductsInfo();
			// The parameters of each product are kept with it, so they can be saved.
			importedProducts.setRememberParameters( true );
			XMLTools.readXMLFromFile( _inputFile, importedProducts );
			if( importedProducts.isEmpty() )
			{
				throw new Exception( "No products or templates were found in " + _inputFile.getAbsolutePath() + "." );
			}
			// Cancellation is checked only between steps; once saving has started, it runs to
			// the end.
			if( isCanceled() )
			{
				throw new InterruptedException( "User cancelled during reading the products" );
			}

			updateNote( "Saving " + importedProducts.getTemplates().size() + " templates and "
					+ importedProducts.getProducts().size() + " products ... " );
			GraphGenFewsPiServiceProvider.importProducts( importedProducts );
		}
		catch( Exception e )
		{
			fireProcessJobFailure( new Exception( "Failed to import products:\n" + e.getMessage() ), true );
			return;
		}
		endTask();
	}
}
