/*
 * Builds a three-row form for editing the period start time, period end time and period time step
 * of a TimeSeriesAggregatorParameters object. Each row pairs a label with an editor sub-panel, and
 * all three editors share the same parameters object. This panel registers itself as a listener on
 * every editor and relays their changes to its own listeners. Calls to setBaseTimeSeries and
 * setArgumentsProcessor reach only the start and end editors. setParameters swaps the parameters
 * object in all three editors and redraws them.
 */
package ohd.hseb.graphgen.aggregator.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorParameters;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;

//------------------------------------------------------------------------------
public class AggregatorPeriodAndDurationPanel extends GraphicsGeneratorPlugInPanel
                                          implements GeneralPlugInPanelListener
{

    //--------------------------- Variables ----------------------------------------
    
    private static final long serialVersionUID = 1L;
    
    public static final String[] TIMEUNIT_CHOICES = {"Monthly","week","day","hour","minute"};
    public static final int[] SPECIAL_INDICES = {0};
    
    /**
     * The start date label.
     */
    private final JLabel _startDateLabel = new JLabel(" Period Start:");
    
    /**
     * The end date label.
     */
    private final JLabel _endDateLabel   = new JLabel(" Period End:");
    
    /**
     * The time step label.
     */
    private final JLabel _timeStepLabel  = new JLabel(" Period Time Step:");
    
    /**
     * The start date panel.
     */
    private AggregatorTimeEditingPanel _startDatePanel;
    
    /**
     * The end date panel.
     */
    private AggregatorTimeEditingPanel _endDatePanel;
    
    /**
     * The time step panel.
     */
    private AggregatorTimeStepEditingPanel _timeStepPanel;
    
    /**
     * The managed parameters.
     */
    private TimeSeriesAggregatorParameters _parameters;
    
    /**
     * Stays null until setArgumentsProcessor is called; the constructor never sets it.
     */
    private GraphGenArgumentsProcessor _argumentsProcessor = null;


    //--------------------------- Constructors ----------------------------------------

    //---------------------------------------------------------------------------------
    public AggregatorPeriodAndDurationPanel( TimeSeriesAggregatorParameters parameters )
    {
        _parameters = parameters;
        // The parameters must be stored first, because createDisplay hands _parameters to each
        // editor it builds.
        createDisplay();
    }


    //--------------------------- Public Methods ----------------------------------------

    //---------------------------------------------------------------------------------
    public void createDisplay()
    {
        Insets theinsets = new Insets(2,2,2,2);

        setBorder(new BevelBorder(BevelBorder.RAISED));
        
        _startDatePanel = new AggregatorTimeEditingPanel( _parameters, "startTime", "Set to Time Series Start Time" );
        // The base series is whatever the superclass holds when the constructor runs. Later
        // setBaseTimeSeries calls push newer series to both date editors.
        _startDatePanel.setBaseTimeSeries(getBaseTimeSeries());

        _endDatePanel = new AggregatorTimeEditingPanel( _parameters, "endTime", "Set to Time Series End Time" );
        _endDatePanel.setBaseTimeSeries(getBaseTimeSeries());

        _timeStepPanel = new AggregatorTimeStepEditingPanel( _parameters );
        
        // The time step editor is registered here too, so changes from any of the three editors
        // arrive in parameterChanged.
        _startDatePanel.addGraphicsGeneratorPlugInPanelListener( this );
        _endDatePanel.addGraphicsGeneratorPlugInPanelListener( this );
        _timeStepPanel.addGraphicsGeneratorPlugInPanelListener( this );
        
        setLayout(new GridBagLayout());

        // The label column has weightx 0 and the editor column weightx 1.0, so any extra width
        // goes to the editors. All cells are anchored WEST.
        GridBagConstraints theGBC = SwingTools.returnGridBagConstraints(0,0,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,theinsets,0,0);

        add(_startDateLabel,theGBC);

        // The date editors use fill NONE, so they keep their preferred size instead of stretching.
        theGBC = SwingTools.returnGridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,theinsets,0,0);

        add(_startDatePanel.getEditingDisplayPanel(),theGBC);

        theGBC = SwingTools.returnGridBagConstraints(0,1,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,theinsets,0,0);

        add(_endDateLabel,theGBC);

        theGBC = SwingTools.returnGridBagConstraints(1,1,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,theinsets,0,0);

        add(_endDatePanel.getEditingDisplayPanel(),theGBC);

        theGBC = SwingTools.returnGridBagConstraints(0,2,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,theinsets,0,0);

        add(_timeStepLabel,theGBC);

        // Unlike the two date editors, the time step editor uses fill BOTH and stretches to fill
        // its cell.
        theGBC = SwingTools.returnGridBagConstraints(1,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,theinsets,0,0);

        add(_timeStepPanel.getEditingDisplayPanel(),theGBC);

        // Each line border is drawn in the sub-panel's own background colour, so it cannot be seen
        // and only adds a one-pixel margin.
        _startDatePanel.setBorder( BorderFactory.createLineBorder( _startDatePanel.getBackground() ) );
        _endDatePanel.setBorder( BorderFactory.createLineBorder( _endDatePanel.getBackground() ) );
        _timeStepPanel.setBorder( BorderFactory.createLineBorder( _timeStepPanel.getBackground() ) );
    }

    /**
     * Overrides disableSubPanel in class GraphicsGeneratorPlugInPanel.
     */
    @Override
    public void disableSubPanel()
    {
        // Only the three labels and three editor sub-panels are switched here; this panel's own
        // enabled state is left alone.
        _startDateLabel.setEnabled(false);
        _endDateLabel.setEnabled(false);
        _timeStepLabel.setEnabled(false);

        _startDatePanel.setEnabled(false);
        _endDatePanel.setEnabled(false);
        _timeStepPanel.setEnabled(false);
    }

    //---------------------------------------------------------------------------------

    /**
     * Overrides enableSubPanel in class GraphicsGeneratorPlugInPanel.
     */
    @Override
    public void enableSubPanel()
    {
        // This mirrors disableSubPanel and touches the same six components.
        _startDateLabel.setEnabled(true);
        _endDateLabel.setEnabled(true);
        _timeStepLabel.setEnabled(true);

        _startDatePanel.setEnabled(true);
        _endDatePanel.setEnabled(true);
        _timeStepPanel.setEnabled(true);
    }

    /**
     * Get the arguments processor.
     * @return The arguments processor.
     */
    public GraphGenArgumentsProcessor getArgumentsProcessor()
    {
    	return _argumentsProcessor;
    }

    @Override
    public void parameterChanged(GeneralPlugInParameters parameters) {
        // The argument is ignored. Every change from any editor leads to one fireParametersChanged
        // call from this panel.
        fireParametersChanged();
    }
    //---------------------------------------------------------------------------------

    /**
     * Set the arguments processor.
     * @param argumentsProcessor The arguments processor.
     * @see #getArgumentsProcessor
     */
    public void setArgumentsProcessor( GraphGenArgumentsProcessor argumentsProcessor )
    {
        // The time step editor never gets the processor; only the two date editors do.
        _argumentsProcessor = argumentsProcessor;
        _startDatePanel.setArgumentsProcessor( argumentsProcessor );
        _endDatePanel.setArgumentsProcessor( argumentsProcessor );
    }
    
    @Override
    public void setBaseTimeSeries(TimeSeriesArrays ts) {
      // The superclass is updated first, so getBaseTimeSeries returns the new series. Only the two
      // date editors receive it.
      super.setBaseTimeSeries(ts);
      _startDatePanel.setBaseTimeSeries(ts);
      _endDatePanel.setBaseTimeSeries(ts);
    }
    
    /**
     * Set the managed parameters.
     * @param params The managed parameters.
     */
    public void setParameters( TimeSeriesAggregatorParameters params )
    {
        // Every editor gets the new object before any of them redraws, so each one shows values
        // from the same parameters. Listeners added in createDisplay stay registered.
        _parameters = params;

        _startDatePanel.setManagedParameters( _parameters );
        _endDatePanel.setManagedParameters( _parameters );
        _timeStepPanel.setManagedParameters( _parameters );
        
        _startDatePanel.makePanelReflectParameters();
        _endDatePanel.makePanelReflectParameters();
        _timeStepPanel.makePanelReflectParameters();
    }

    //-------------------------------------------------------------------------------
}
//------------------------------------------------------------------------------
