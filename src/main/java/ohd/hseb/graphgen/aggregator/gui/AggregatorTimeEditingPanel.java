package ohd.hseb.graphgen.aggregator.gui;

import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorParameters;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.hefs.utils.datetime.DateComboGenericParameterPanel;
import ohd.hseb.hefs.utils.datetime.DateTools;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;

/**
 * Edits either the start or the end date string of the parameters. The name "startTime", matched
 * without regard to case, picks the start date, and any other name picks the end date.
 */
public class AggregatorTimeEditingPanel extends DateComboGenericParameterPanel {
    
    /*-------------------------------------------------------------------------*\
     *	Class Attribute Block
    \*-------------------------------------------------------------------------*/
    
	private static final long serialVersionUID = 1L;
    
    /*-------------------------------------------------------------------------*\
     * 	Constructor
    \*-------------------------------------------------------------------------*/

    public AggregatorTimeEditingPanel( TimeSeriesAggregatorParameters parameters,
                                       String nameOfParameterToManage,
                                       String selectedItem  )
    {
        super( parameters, nameOfParameterToManage, null, selectedItem );
        // This constructor also forces the hidden include checkbox on.
        getIncludeInListCheckBox().setSelected( true );
        getIncludeInListCheckBox().setVisible(false);
    }
    
    public AggregatorTimeEditingPanel( TimeSeriesAggregatorParameters parameters,
                                       String nameOfParameterToManage,
                                       GraphGenArgumentsProcessor argumentsProcessor,
                                       String selectedItem )
    {
        super( parameters, nameOfParameterToManage, argumentsProcessor, selectedItem );
        getIncludeInListCheckBox().setVisible(false);
    }

    /*-------------------------------------------------------------------------*\
     * 	Methods
    \*-------------------------------------------------------------------------*/

    /**
     * Gets the modified parameter value.
     */
    private String getModifiedParameterValue() {
        if (getNameOfParameterToManage().equalsIgnoreCase("startTime")) {
            String dateStr = ((TimeSeriesAggregatorParameters) getManagedParameters()).getStartDateStr();
            return DateTools.formatDateStr(dateStr, HEFSDateTools.getGUIDateTimeFormat());
        }
        else {
            String dateStr = ((TimeSeriesAggregatorParameters) getManagedParameters()).getEndDateStr();
            return DateTools.formatDateStr(dateStr, HEFSDateTools.getGUIDateTimeFormat());
        }
    }

    /**
     * Sets the modified parameter value.
     */
    private void setModifiedParameterValue(String value) {
        if (getNameOfParameterToManage().equalsIgnoreCase("startTime")) {
            ((TimeSeriesAggregatorParameters) getManagedParameters()).setStartDateStr(value);
        }
        else {
            ((TimeSeriesAggregatorParameters) getManagedParameters()).setEndDateStr(value);
        }
    }
    
    @Override
    public void makePanelReflectParameters() {
        // The action listener is detached around the programmatic update so the new text is not
        // handled as a user edit.
        getValueTextField().removeActionListener(this);
        getValueTextField().setText( getModifiedParameterValue() );
        getValueTextField().addActionListener(this);

        // A blank value leaves the current operation choice as it is.
        if ( getModifiedParameterValue()!=null &&
             getModifiedParameterValue().trim().length() > 0 ) {
            
            String dateString = getModifiedParameterValue().trim();
            String dateType;
            
            // With no base series, or an empty one, the date type is worked out without a
            // reference series. Otherwise the first series in the base is used.
            if ((getBaseTimeSeries() == null) || (getBaseTimeSeries().isEmpty())) dateType = getDateType(dateString, null);
            else dateType = getDateType( dateString, getBaseTimeSeries().get(0));
            
            setSelectedOperationChoice( dateType );
        }
    }

    @Override
    protected void makeParametersReflectPanel() {
        
        // Set the value from the text field
        setModifiedParameterValue(getValueTextField().getText());
    }

    @Override
    protected void processTextFieldChange() {
        // The text is trimmed before it is checked and stored.
        String fieldString = getValueTextFieldText().trim();

        if ( HEFSDateTools.isDateStringValid( fieldString ) )
        {
            // Stores the text and fires a change only when it differs from the stored value,
            // ignoring case, or nothing is stored, so re-entering the same date fires nothing.
            if( ! fieldString.equalsIgnoreCase( getModifiedParameterValue() ) )
            {
                setModifiedParameterValue( fieldString );
                fireParametersChanged();
            }
        }
        else
        {
            // Invalid text is thrown away, and the field reverts to the stored value.
            makePanelReflectParameters();
        }
    }

}
