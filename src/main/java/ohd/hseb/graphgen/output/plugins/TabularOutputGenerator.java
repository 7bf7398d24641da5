package ohd.hseb.graphgen.output.plugins;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorParameters;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.output.DefaultOutputGenerator;
import ohd.hseb.graphgen.output.OutputGeneratorException;
import ohd.hseb.graphgen.output.OutputGeneratorParameters;
import ohd.hseb.graphgen.output.gui.GeneralFileOutputGeneratorPanel;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.tools.FileTools;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.util.misc.HCalendar;

import org.jfree.chart.JFreeChart;

@SuppressWarnings("serial")
public class TabularOutputGenerator extends DefaultOutputGenerator
{
    public static final String[] REQUIRED_PARAMETERS =
    {
        OutputGeneratorParameters.OUTPUT_FILE_NAME_PARAMETER_NAME
    }; 
    
    //  Column width for data.
    public static final int DATA_COL_WIDTH = 24;
    
    public TabularOutputGenerator()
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
    
    /**
     * Utility function that will attempt to construct the identifying components for the 
     * specified list of time series using the TimeSeriesArraysTools.retrieveListOfUniqueIdentifyingComponentsForAllTimeSeries()
     * function.  This section of the header should be the output from that method.
     */
    private void outputTimeSeriesIdentificationHeaderSection( StringBuffer buffer, 
                                                              TimeSeriesArrays selectedTimeSeriesForSource )
        throws IOException
    {
        // Each array is read by position, 0 through 4: location id, name, description, parameter
        // id, ensemble id. Each array must therefore hold at least five entries.
        List<String[]> identifyingComponents = TimeSeriesArraysTools.retrieveListOfUniqueIdentifyingComponentsForAllTimeSeries( selectedTimeSeriesForSource );
        
        for( int i = 0; i < identifyingComponents.size(); i++ )
        {
            buffer.append( "  Location #" + ( i + 1 ) + ":" ).append( "\n" );
            buffer.append( "    Location id: " + identifyingComponents.get( i )[ 0 ] ).append( "\n" );
            buffer.append( "    Location name: " + identifyingComponents.get( i )[ 1 ] ).append( "\n" );
            buffer.append( "    Location description: " + identifyingComponents.get( i )[ 2 ] ).append( "\n" );
            buffer.append( "    Parameter id: " + identifyingComponents.get( i )[ 3 ] ).append( "\n" );
            
            // A null or empty ensemble id marks a series that is not an ensemble, and is printed
            // as "NOT AN ENSEMBLE" rather than as a blank value.
            if( identifyingComponents.get( i )[ 4 ] == null || identifyingComponents.get( i )[ 4 ].length() == 0 )
            {
                buffer.append( "    Ensemble id: NOT AN ENSEMBLE" );
            }
            else
            {
                buffer.append( "    Ensemble id: " + identifyingComponents.get( i )[ 4 ] );   
            }
            
            buffer.append( "\n" );
        }
    }    
    
    private void outputAggregatorHeaderSection( StringBuffer buffer,
                                                ChartSeriesParameters parameters,
                                                TimeSeriesArrays selectedTimeSeries )
        throws IOException
    {
        buffer.append( "Aggregations Performed In Order:" ).append( "\n" );
        
        for( int i = 0; i < parameters.getAggregatorParameters().size(); i++ )
        {
            TimeSeriesAggregatorParameters params = (TimeSeriesAggregatorParameters) parameters.getAggregatorParameters().get( i ); 
            
            buffer.append( "  Aggregator #" + ( i + 1 ) + ":" ).append( "\n" );
            buffer.append( "    Type: " + params.getAggregatorClassName() ).append( "\n" );
            
            for( int j = 0; j < params.getOtherParameters().getParameters().size(); j++ )
            {
                // The sub-heading is printed only on the first pass, so an aggregator with no
                // extra parameters gets no empty "Type-specific parameters" heading.
                if( j == 0 )
                {
                    buffer.append( "    Type-specific parameters: " ).append( "\n" );
                }
                
                buffer.append( "      " + ( (GenericParameter) params.getOtherParameters().getParameters().get( j ) ).getName() + ": " + ( (GenericParameter) params.getOtherParameters().getParameters().get( j ) ).getValue() ).append( "\n" );
            }
            
            // The calendar is fixed to GMT, so the printed period times do not depend on the
            // machine's default time zone.
            Calendar cal = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) );
            String dateFormat = HEFSDateTools.getXmlDateFormat() + " hh TZC";
            
            // Start and end times are resolved against the first selected series only, so the
            // source needs at least one series. With several aggregators, every one is resolved
            // against that same first series.
            cal.setTimeInMillis( params.getStartDate( getArgumentsProcessor(), selectedTimeSeries.get( 0 ) ) );
            buffer.append( "    Period start time: " + HCalendar.buildDateStr( cal, dateFormat ) ).append( "\n" );
            
            cal.setTimeInMillis( params.getEndDate( getArgumentsProcessor(), selectedTimeSeries.get( 0 ) ) );
            buffer.append( "    Period end time: " + HCalendar.buildDateStr( cal, dateFormat ) ).append( "\n" );
            
            buffer.append( "    Time step: " + params.getTimeStepStr() ).append( "\n" );
        }        
    }
    
    private void outputCalculatorHeaderSection( StringBuffer buffer,
                                                ChartSeriesParameters parameters )
        throws IOException
    {
        buffer.append( "Calculations Performed:" ).append( "\n" );
        buffer.append( "  Name: " + parameters.getCalculatorParameters().getCalculatorName() ).append( "\n" );
        
        for( int j = 0; j < parameters.getCalculatorParameters().getParameters().size(); j++ )
        {
            // As with aggregators, the heading appears only when the calculator has at least one
            // parameter.
            if( j == 0 )
            {
                buffer.append( "    Calculator-specific parameters: " ).append( "\n" );
            }

            buffer.append( "      " + ( (GenericParameter) parameters.getCalculatorParameters().getParameters().get( j ) ).getName() + ": " + ( (GenericParameter) parameters.getCalculatorParameters().getParameters().get( j ) ).getValue() ).append( "\n" );
        }       
    }
    
    /**
     * 
     * Append the header describing the input time series, aggregations and calculations of one data source.
     */
    private void outputDataSourceHeaderToFile( StringBuffer buffer, 
                                               ChartSeriesParameters parameters,
                                               TimeSeriesArrays selectedTimeSeriesForSource )
        throws IOException
    {
        // The sections appear in a fixed order: input series, then aggregations in the order
        // applied, then the calculator. A blank line separates each section.
        buffer.append( "Input Time Series:" ).append( "\n" );
        outputTimeSeriesIdentificationHeaderSection( buffer, selectedTimeSeriesForSource );
        buffer.append( "\n" );
        
        outputAggregatorHeaderSection( buffer, parameters, selectedTimeSeriesForSource );
        buffer.append( "\n" );
        
        outputCalculatorHeaderSection( buffer, parameters );
        buffer.append( "\n" );
    }
    
    private void outputTableColumnHeadersAndData( StringBuffer buffer,
                                                  XYChartDataSource source,
                                                  DataSourceDrawingParameters drawingParms )
    {
        // The column headers and data rows come from the source's own generator, so the table
        // layout is decided per source, not here.
        StringBuffer calculatorOutput = source.getGenerator().generateOutputString( source, drawingParms );
    
        buffer.append( calculatorOutput );
    }
    
    private String generateOutputString( ProductTemplateParameters parameters, 
                                         List<XYChartDataSource> dataSources, 
                                         List<TimeSeriesArrays> selectedTimeSeriesForEachSource, 
                                         List<ChartSeriesParameters> parametersYieldingDataSources, 
                                         GraphicsGeneratorEngine graphGenEngine, 
                                         JFreeChart chart )
        throws OutputGeneratorException
    {
        // Both the file output and the summary panel pass through here, so this check covers both.
        if( dataSources == null || dataSources.size() == 0 )
        {
            throw new OutputGeneratorException( "No chart series were calculated.  Cannot generate output." );
        }
        
                
        try
        {
            StringBuffer buffer = new StringBuffer();
            
            // The four lists are read in parallel by index: dataSources,
            // parametersYieldingDataSources, selectedTimeSeriesForEachSource and the chart's data
            // source parameters. Entry i of each must describe the same source, and each must hold
            // at least dataSources.size() entries.
            for( int i = 0; i < dataSources.size(); i++ )
            {
                buffer.append( "\n" ).append( "===============================" );
                buffer.append( "\n" ).append( "DATA SOURCE #" + ( i + 1 ) );
                buffer.append( "\n" ).append( "===============================" + "\n" );
                
                outputDataSourceHeaderToFile( buffer, 
                                              parametersYieldingDataSources.get( i ), 
                                              selectedTimeSeriesForEachSource.get( i ) );

                outputTableColumnHeadersAndData( buffer, 
                                                 dataSources.get( i ), 
                                                 graphGenEngine.getChartEngine().getChartParameters().getDataSourceParameters( i ) );
            }
            
            return buffer.toString();
        }
        catch( IOException e )
        {
            throw new OutputGeneratorException( "Unable to generate tabular file contents." );
        }
    }

    @Override
    public File generateOutput( ProductTemplateParameters parameters, 
                                List<XYChartDataSource> dataSources, 
                                List<TimeSeriesArrays> selectedTimeSeriesForEachSource, 
                                List<ChartSeriesParameters> parametersYieldingDataSources, 
                                GraphicsGeneratorEngine engine, 
                                JFreeChart chart )
        throws OutputGeneratorException
    {
        //  Generate the output to a string.
        String output = generateOutputString( parameters, 
                                              dataSources, 
                                              selectedTimeSeriesForEachSource, 
                                              parametersYieldingDataSources, 
                                              engine, 
                                              chart );

        //  Write this out to a file
        File outputFile = null;

        try
        {
            // Unlike the PI XML generator, a bare file name gets no "./" prefix here; only the
            // base output directory is prepended.
            String fileName = getParameters().getParameterWithName( OutputGeneratorParameters.OUTPUT_FILE_NAME_PARAMETER_NAME ).getValue();
            fileName = getArgumentsProcessor().replaceArgumentsInString( fileName );
            
            outputFile = new File( prependBaseOutputDirectoryToFileName( fileName ) );            

            FileTools.ensureParentDirectoryExists( outputFile );
            
            //  Write out the file.
            FileWriter fileWriter = new FileWriter( outputFile );
            BufferedWriter bufferedWriter = new BufferedWriter( fileWriter );
            bufferedWriter.write( output );
            // close() flushes the buffered text to disk; returning before it could leave the file
            // short.
            bufferedWriter.close();

            return outputFile;

        }
        catch( IOException e )
        {
            // Failures while resolving the name or writing the file end here with the path but
            // without the underlying message.
            throw new OutputGeneratorException( "Unable to generate tabular format file " + outputFile.getAbsolutePath() );
        }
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
                                         GraphicsGeneratorEngine engine, 
                                         JFreeChart chart )
        throws OutputGeneratorException
    {
        // Only the product parameters are checked here; empty or null source lists are rejected
        // inside generateOutputString.
        if( parameters == null )
        {
            throw new OutputGeneratorException( "No parameters have been provided.  INTERNAL ERROR!" );
        }
        
        try
        {
            JTextArea text = new JTextArea( generateOutputString( parameters, 
                                                                  dataSources, 
                                                                  selectedTimeSeriesForEachSource, 
                                                                  parametersYieldingDataSources, 
                                                                  engine, 
                                                                  chart ) );
            
            // A monospaced font keeps the fixed-width columns of the table lined up in the text
            // area.
            text.setFont( new Font( "Courier", Font.PLAIN, 10 ) );
            text.setEditable( false );
            
            JScrollPane scrollPane = new JScrollPane( text );
            
            JPanel panel = new JPanel( new BorderLayout() );
            panel.add( scrollPane,  BorderLayout.CENTER );
            
            return panel;
        }
        catch( OutputGeneratorException e )
        {
            // The message is rewrapped with a prefix saying it came from building the summary
            // panel.
            throw new OutputGeneratorException( "Unable to generate tabular content: " + e.getMessage() ); 
        }
    }
}
