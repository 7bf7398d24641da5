package ohd.hseb.graphgen.output.plugins;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.datasource.instances.TimeSeriesArraysXYChartDataSource;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.output.DefaultOutputGenerator;
import ohd.hseb.graphgen.output.OutputGeneratorException;
import ohd.hseb.graphgen.output.OutputGeneratorParameters;
import ohd.hseb.graphgen.output.gui.GeneralFileOutputGeneratorPanel;
import ohd.hseb.hefs.utils.tools.FileTools;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

import org.apache.commons.io.FileUtils;
import org.jfree.chart.JFreeChart;

@SuppressWarnings("serial")
public class PiTimeSeriesXMLOutputGenerator extends DefaultOutputGenerator
{
    public static final String[] REQUIRED_PARAMETERS =
    {
        OutputGeneratorParameters.OUTPUT_FILE_NAME_PARAMETER_NAME
    }; 
    
    
    public PiTimeSeriesXMLOutputGenerator()
    {
        super();
        
        setRequiredParameters( REQUIRED_PARAMETERS );
    }
    
    @Override
    public String[] getUsedParameters()
    {
        String[] usedParameters = 
        {
            OutputGeneratorParameters.OUTPUT_FILE_NAME_PARAMETER_NAME, 
        };
        
        return usedParameters;
    }
    
    //  Collects the time series of every data source into one TimeSeriesArrays; each source
    //  must be a TimeSeriesArraysXYChartDataSource.
    private TimeSeriesArrays buildTimeSeriesAssumingAllDataSourcesAreSeries( List<XYChartDataSource> dataSources )
    {
        TimeSeriesArrays results = null;
        
        for( int i = 0; i < dataSources.size(); i++ )
        {
            // The cast throws ClassCastException for any other source type. generateOutput checks
            // the types first; in getOutputSummaryPanel the exception is caught and rewrapped as
            // an OutputGeneratorException.
            TimeSeriesArraysXYChartDataSource tsSource = (TimeSeriesArraysXYChartDataSource) dataSources.get( i );
            
            // The result is created on the first source, so an empty list returns null. Both
            // public callers reject empty lists before calling.
            if( results == null )
            {
                results = new TimeSeriesArrays( DefaultTimeSeriesHeader.class, 1 );
            }
            
            results.addAll( tsSource.getTimeSeries() );
        }
        
        return results;
    }

    @Override
    public File generateOutput( ProductTemplateParameters parameters,   
                                List<XYChartDataSource> dataSources, 
                                List<TimeSeriesArrays> selectedTimeSeriesForEachSource, 
                                List<ChartSeriesParameters> parametersYieldingDataSources, 
                                GraphicsGeneratorEngine engine, JFreeChart chart )
        throws OutputGeneratorException
    {        
        // Empty or null source lists are rejected before the file name is resolved, so nothing is
        // created for them.
        if( dataSources == null || dataSources.size() == 0 )
        {
            throw new OutputGeneratorException( "No chart series were calculated.  Cannot generate output." );
        }
        
        //  Retrieve the file name.
        File outputFile = null;
                
        try
        {
            //  Retrieve the output file name, have the argument processor replace 
            //  all of the arguments in the string, and prepend it with the output directory 
            //  if necessary.
            
            String fileName = getParameters().getParameterWithName( OutputGeneratorParameters.OUTPUT_FILE_NAME_PARAMETER_NAME ).getValue();
            // Arguments are replaced before the base output directory is prepended, so only the
            // configured name is run through the argument processor.
            fileName = getArgumentsProcessor().replaceArgumentsInString( fileName );
            fileName = prependBaseOutputDirectoryToFileName( fileName );

            // A name with no forward or back slash gets a "./" prefix, so "out.xml" becomes
            // "./out.xml" and getParent() yields "." instead of null. A name holding either
            // separator passes unchanged.
            if( ( fileName.indexOf( "/" ) < 0 ) && ( fileName.indexOf( "\\" ) < 0 ) )
            {
                //  Does NOT appear to be a relative or absolute path, assume relative path and prepend
                //  a ./
                
                fileName = "./" + fileName;
            }

            outputFile = new File( fileName );
            
            //  Check if all of the chart series are time series.
            for( int i = 0; i < dataSources.size(); i++ )
            {
                // Every source is checked before any directory is created or anything is written.
                // A list with even one non-time-series source therefore leaves nothing on disk.
                if( dataSources.get( i ) instanceof TimeSeriesArraysXYChartDataSource == false )
                {
                    throw new OutputGeneratorException( "Unable to generate Pi-TimeSeries XML file " + 
                                                        outputFile.getAbsolutePath() + ": " +
                                                        "At least one chart series is not a time series." );
                }
            }
            
            //  Create the parent directory if necessary.
            FileTools.ensureParentDirectoryExists( outputFile );
            
            //  Output the time series.
            TimeSeriesArraysTools.writeToFile( outputFile, 
                                               buildTimeSeriesAssumingAllDataSourcesAreSeries( dataSources ) );
            
        }
        catch( Exception e )
        {
            // Every failure in the try, including the non-time-series OutputGeneratorException
            // above, is rewrapped here. Only the message is kept; the original exception is not
            // chained as the cause.
            throw new OutputGeneratorException( "Unable to generate Pi-TimeSeries XML file " + 
                                                ( outputFile == null ? "" : outputFile.getAbsolutePath() ) + ": " +
                                                e.getMessage() );
        }
        
        return outputFile;
    }

    @Override
    public GraphicsGeneratorPlugInPanel buildPlugInPanel()
    {
        return new GeneralFileOutputGeneratorPanel( getArgumentsProcessor(), 
                                                    OutputGeneratorParameters.OUTPUT_FILE_NAME_PARAMETER_NAME, 
                                                    this.getParameters() );
    }

    @Override
    public void checkParametersForValidity()
        throws OutputGeneratorException
    {
        super.checkParametersForValidity();
    }

    @Override
    public String getDescriptiveName()
    {
        return "PiTimeSeries XML";
    }

    @Override
    public JPanel getOutputSummaryPanel( ProductTemplateParameters parameters, 
                                         List<XYChartDataSource> dataSources, 
                                         List<TimeSeriesArrays> selectedTimeSeriesForEachSource, 
                                         List<ChartSeriesParameters> parametersYieldingDataSources, 
                                         GraphicsGeneratorEngine engine, JFreeChart chart )
        throws OutputGeneratorException
    {
        if( dataSources == null || dataSources.size() == 0 )
        {
            throw new OutputGeneratorException( "No chart series were calculated.  Cannot generate output." );
        }
        
        //  Note:  PI_TS XML writer only outputs data to files, so output this to a temp file, read
        //         the contents of the temp file, put this into a text area, and delete the temp file.
        
        File xmlFile = new File( "./tmpTSOutput.xml" );
        
        // The temp file has a fixed name in the working directory. A leftover copy is removed
        // first, and the method fails before writing if it cannot be removed.
        if( xmlFile.exists() )
        {
            if( xmlFile.delete() == false )
            {
                throw new OutputGeneratorException( "The file " + xmlFile.getAbsolutePath() + " exists and cannot be removed.  " + 
                                                    "Temp file for outputting time series XML cannot be constructed." );
            }
        }
        
        try
        {
            // This writes to the same path as xmlFile, so the read below and the cleanup in
            // finally act on this file.
            TimeSeriesArraysTools.writeToFile( new File( "./tmpTSOutput.xml" ), 
                                               buildTimeSeriesAssumingAllDataSourcesAreSeries( dataSources ) );
         
            //  Read the XML into a string; the temp file is removed in the finally block.
            String xmlString = FileUtils.readFileToString( xmlFile );

            // Construct and return the Panel
            JTextArea text = new JTextArea( xmlString );
            text.setEditable( false );
            
            JScrollPane scrollPane = new JScrollPane( text );
            
            JPanel panel = new JPanel( new BorderLayout() );
            panel.add( scrollPane,  BorderLayout.CENTER );
            
            return panel;
        }
        catch( Exception e )
        {
            // OutOfMemoryError is an Error, not an Exception, so it is not caught here and needs
            // its own clause below.
            throw new OutputGeneratorException( "Error constructing temporary file to read in PI-timeseries XML: " + e.getMessage() );
        }
        catch( OutOfMemoryError e )
        {
            //  Very large time series may not fit into memory as a single string.
            throw new OutputGeneratorException( "Ran out of memory attempting to read in PI-timeseries XML from temporary file." );
        }
        finally
        {
            // This runs on success and on failure, so no temp file is left behind either way. The
            // result of delete() is not checked.
            if( xmlFile.exists() )
            {
                xmlFile.delete();
            }
        }
    }
}
