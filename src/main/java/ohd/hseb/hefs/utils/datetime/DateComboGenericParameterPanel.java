package ohd.hseb.hefs.utils.datetime;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.plaf.basic.BasicArrowButton;

import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.DefaultArgumentsProcessor;
import ohd.hseb.hefs.utils.gui.components.ArrowButton;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanel;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.tools.StringTools;
import ohd.hseb.util.misc.HCalendar;

/**
 * The DateComboGenericParameterPanel class is a Plug in panel component used
 * primarily to allow for the selection of plug in related parameters, based on
 * super class functionality. The display is usually tightly coupled with
 * common functions within the class.
 */
@SuppressWarnings("serial")
public class DateComboGenericParameterPanel extends GeneralPlugInPanel
        implements ActionListener, HDateChooserListener, ItemListener,
        FocusListener {
    private static final long serialVersionUID = 1L;
    public static final String SET_TO_DEFAULT = "Set to Default";
    public static final String SET_TO_FIXED = "Set to Fixed Date";
    public static final String SET_TO_RELATIVE = "Set to Relative Date";
    public static final String SET_TO_TIMESERIES_ENDTIME = "Set to Time Series End Time";
    public static final String SET_TO_TIMESERIES_STARTTIME = "Set to Time Series Start Time";
    public static final String[] DEFAULT_OPERATION_CHOICES = { SET_TO_DEFAULT,
            SET_TO_FIXED, SET_TO_RELATIVE, SET_TO_TIMESERIES_STARTTIME,
            SET_TO_TIMESERIES_ENDTIME };

    // The base TimeSeriesArrays that can be used within the operations.
    private TimeSeriesArrays _baseTimeSeries = null;

    private ArgumentsProcessor _argumentsProcessor = null;
    /**
     * The type of date choices allowed
     */
    private String[] _dateTypeChoices = null;

    /**
     * Default value used within panel if box is unchecked.
     */
    private String _defaultValueIfUnchecked = null;

    /**
     * CheckBox indicating this parameter should be added to plugins
     * parameterlist.
     */
    private final JCheckBox _includeInListCheckBox = HSwingFactory
            .createJCheckBox("Override Parameter", null, false);

    /**
     * Increase button indicating increase date value function.
     */
    private final JButton _increaseButton = new ArrowButton(BasicArrowButton.NORTH, 1, 6);
    /**
     * Decrease button indicating decrease date value function.
     */
    private final JButton _decreaseButton = new ArrowButton(BasicArrowButton.SOUTH, 1, 6);

    /**
     * Name of the parameter to manage/edit
     */
    private String _nameOfParameterToManage;

    /**
     * Specific time operation options to add to JCombo.
     */
    private String[] _timeOptions = null;

    /**
     * The main drop down option.
     */
    private JComboBox _timeOptionsBox = null;

    /**
     * Default Choice name.
     */
    private String _selectedTimeOption = null;

    /**
     * Text display to hold date value/criterion.
     */
    private final JTextField _valueTextField;

    // whether to show the decrease and increase button.
    private boolean _arrowButtonAvailable = false;

    /**
     * Constructor that builds the panel populated with edit components and
     * subcomponent group. Parameter specified/selected must be a Date Chooser
     * Panel.
     * @param parameters
     *            list to update as a result of changes in this component.
     * @param nameOfParameterToManage
     * @param defaultValueIfUnchecked
     */
    public DateComboGenericParameterPanel(
            GeneralPlugInParameters parameters,
            String nameOfParameterToManage,
            DefaultArgumentsProcessor argumentsProcessor,
            String defaultValueIfUnchecked) {
        // Null operation choices mean DEFAULT_OPERATION_CHOICES, and null date types mean the full
        // relative basis set.
        this(parameters, nameOfParameterToManage, argumentsProcessor,
                defaultValueIfUnchecked, null, null);
    }

    /**
     * Constructor that builds the panel populated with edit components and
     * subcomponent group. Parameter specified/selected must be a Date Chooser
     * Panel.
     * @param parameters
     *            list to update as a result of changes in this component.
     * @param nameOfParameterToManage
     * @param defaultValueIfUnchecked
     * @param selectedOperationChoice
     */
    public DateComboGenericParameterPanel(
            GeneralPlugInParameters parameters,
            String nameOfParameterToManage,
            ArgumentsProcessor argumentsProcessor,
            String defaultValueIfUnchecked, String selectedOperationChoice) {
        this(parameters, nameOfParameterToManage, argumentsProcessor,
                defaultValueIfUnchecked, null, selectedOperationChoice);
    }

    /**
     * Constructor that builds the panel populated with edit components and
     * subcomponent group. Parameter specified/selected must be a Date Chooser
     * Panel.
     * @param parameters
     *            list to update as a result of changes in this component.
     * @param nameOfParameterToManage
     * @param defaultValueIfUnchecked
     * @param operationChoices
     * @param selectedOperationChoice
     */
    public DateComboGenericParameterPanel(
            GeneralPlugInParameters parameters,
            String nameOfParameterToManage,
            ArgumentsProcessor argumentsProcessor,
            String defaultValueIfUnchecked, String[] operationChoices,
            String selectedOperationChoice) {
        this(parameters, nameOfParameterToManage, argumentsProcessor,
                defaultValueIfUnchecked, operationChoices,
                selectedOperationChoice, null);
    }
    
    /**
     * Constructor that builds the panel populated with edit components and
     * sub component group. Parameter specified/selected must be a Date Chooser
     * Panel.
     * @param parameters
     *            list to update as a result of changes in this component.
     * @param nameOfParameterToManage
     * @param defaultValueIfUnchecked
     * @param operationChoices
     * @param selectedOperationChoice
     * @param dateTypeChoices
     *            - Date types that can be chosen in relative date chooser
     */
    public DateComboGenericParameterPanel(
            GeneralPlugInParameters parameters,
            String nameOfParameterToManage,
            ArgumentsProcessor argumentsProcessor,
            String defaultValueIfUnchecked, String[] operationChoices,
            String selectedOperationChoice, String[] dateTypeChoices) {
        this(parameters, nameOfParameterToManage, argumentsProcessor,
                defaultValueIfUnchecked, operationChoices,
                selectedOperationChoice, dateTypeChoices, false);
    }
    
    /**
     * Constructor that builds the panel populated with edit components and
     * sub component group. Parameter specified/selected must be a Date Chooser
     * Panel.
     * @param parameters
     *            list to update as a result of changes in this component.
     * @param nameOfParameterToManage
     * @param defaultValueIfUnchecked
     * @param operationChoices
     * @param selectedOperationChoice
     * @param dateTypeChoices
     *            - Date types that can be chosen in relative date chooser
     * @param arrowButtonAvailable
     *            - Need show the increase and decrease button
     */
    public DateComboGenericParameterPanel(
            GeneralPlugInParameters parameters,
            String nameOfParameterToManage,
            ArgumentsProcessor argumentsProcessor,
            String defaultValueIfUnchecked, String[] operationChoices,
            String selectedOperationChoice, String[] dateTypeChoices,
            boolean arrowButtonAvailable) {
        // create text field.
        _valueTextField = new JTextField(16) {
            // The tooltip is recomputed on every hover from the current text. It is empty when the
            // text cannot be resolved to a time.
            @Override
            public String getToolTipText(MouseEvent e) {
                Calendar cal = determineFixedDateValue();
                if (cal == null)
                    return "";

                return HCalendar.buildDateTimeTZStr(cal);
            }
        };

        // Register text field with tool tip manager so tool tip will show
        // immediately
        ToolTipManager.sharedInstance().registerComponent(_valueTextField);

        // Order matters. The setters run while _timeOptionsBox is still null, so they only store
        // values. createDisplay then builds the combo from those values.
        // makePanelReflectParameters must come last because it dereferences _timeOptionsBox.
        setManagedParameters(parameters);
        setNameOfParameterToManage(nameOfParameterToManage);
        setArgumentsProcessor(argumentsProcessor);
        setDefaultValueIfUnchecked(defaultValueIfUnchecked);
        setOperationChoices(operationChoices);
        setSelectedOperationChoice(selectedOperationChoice);
        setDateTypeChoices(dateTypeChoices);
        setArrowButtonAvailable(arrowButtonAvailable);
        createDisplay();
        makePanelReflectParameters();

    }

    /**
     * adjust increase/decrease button status for specific date
     */
    public void adjustButtonStatus() {
        // Button states only matter when the arrows are shown. Without a base series, with empty
        // text or with text that resolves to no time, the current states are left as they are.
        if (!_arrowButtonAvailable)
            return;

        if (getBaseTimeSeries() != null && !getBaseTimeSeries().isEmpty()) {
            String dateString = _valueTextField.getText().trim();
            if (dateString.length() <= 0)
                return;
            Long currDate = HEFSDateTools.computeTime(getSystemTime(),
                    getBaseTimeSeries().get(0),
                    dateString);
            if (currDate != null)
                adjustButtonStatus(currDate);
        }
    }

    /**
     * adjust increase/decrease button status for specific date
     * 
     * @param currDate
     *            ,specific date in millisecond
     */
    public void adjustButtonStatus(long currDate) {
        // Without a base series the bounds are Long.MIN_VALUE and Long.MAX_VALUE, so both arrows
        // stay enabled for any ordinary date.
        if (currDate > getTimeSeriesStartTime())
            _decreaseButton.setEnabled(true);
        else
            _decreaseButton.setEnabled(false);

        if (currDate < getTimeSeriesEndTime())
            _increaseButton.setEnabled(true);
        else
            _increaseButton.setEnabled(false);

    }

    /**
     * Resolves text to epoch milliseconds against the first base series when there is one. It may
     * return null.
     */
    private Long convertStringToDate(String dateString) {
        Long dateValue = null;
        if (getBaseTimeSeries() != null && !getBaseTimeSeries().isEmpty())
            dateValue = HEFSDateTools.computeTime(getSystemTime(),
                    getBaseTimeSeries().get(0),
                    dateString);
        else
            dateValue = HEFSDateTools.computeTime(getSystemTime(),
                    null,
                    dateString);

        return dateValue;
    }

    /**
     * Create main and sub-panel displays
     */
    public void createDisplay() {
        // The parameter name is inserted into HTML markup as is.
        _includeInListCheckBox.setText("<html>Override " + _nameOfParameterToManage + "</html>");
        _valueTextField.addActionListener(this);
        _valueTextField.addFocusListener(this);

        // create combo with items based on specific choices.
        _timeOptionsBox = HSwingFactory.createJComboBox(getOperationChoices(),
                null);

        // show desired item choice.
        if (getSelectedOperationChoice() != null)
            _timeOptionsBox.setSelectedItem(getSelectedOperationChoice());

        // Listeners are attached only after the initial selection, so building the display does
        // not run an option's action.
        _timeOptionsBox.addItemListener(this);
        _timeOptionsBox.addActionListener(this);

        _increaseButton.addActionListener(this);
        _decreaseButton.addActionListener(this);
    }

    /**
     * Disable the chosen checkbox.
     */
    public void disableCheckBox() {
        _includeInListCheckBox.setEnabled(false);
    }

    /**
     * check if the operator combobox include the input type
     * 
     * @param type
     * @return true if find it, otherwise false
     */
    private boolean doesOperationIncludeType(String type) {
        for (String oper : getOperationChoices()) {
            if (oper.equals(type))
                return true;
        }

        return false;
    }

    /**
     * @return increase and decrease button availability
     */
    public boolean isArrowButtonAvailable() {
        return _arrowButtonAvailable;
    }

    /**
     * Make the panel reflect its parameters.
     */
    public void makePanelReflectParameters() {
        // Listeners are detached while the widgets are set from the stored parameter. Otherwise
        // setSelected and setSelectedItem would call back into itemStateChanged and
        // actionPerformed, which write the parameter back and can open the fixed or relative date
        // chooser dialogs. The listeners are re-attached at the end. This method is the only place
        // the checkbox listener is attached, and removing before adding keeps it attached at most
        // once.
        _includeInListCheckBox.removeItemListener(this);
        _timeOptionsBox.removeItemListener(this);
        _timeOptionsBox.removeActionListener(this);
        GenericParameter existingParameter = getParameters().getParameterWithName(
                _nameOfParameterToManage);

        if (existingParameter != null) {
            _includeInListCheckBox.setSelected(true);
            _valueTextField.setText(existingParameter.getValue());
            // Maps the stored value's basis to a combo option. Where the preferred option is not
            // offered, SET_TO_RELATIVE is used. If that option is not offered either,
            // setSelectedItem on this non-editable combo leaves the selection unchanged.
            String dateType = HEFSDateTools.computeRelativeDateBasisStr(existingParameter.getValue());
            if (dateType == null) { // Fixed date
                if (doesOperationIncludeType(SET_TO_DEFAULT))
                    _timeOptionsBox.setSelectedItem(SET_TO_DEFAULT);
            } else if (dateType.equals("fixedTime")) {
                if (doesOperationIncludeType(SET_TO_FIXED))
                    _timeOptionsBox.setSelectedItem(SET_TO_FIXED);
            } else if (dateType.equals("T0")) {
                if (doesOperationIncludeType(SET_TO_DEFAULT))
                    _timeOptionsBox.setSelectedItem(SET_TO_DEFAULT);
                else
                    _timeOptionsBox.setSelectedItem(SET_TO_RELATIVE);
            } else if (dateType.equals("tsStartTime")) {
                if (doesOperationIncludeType(SET_TO_TIMESERIES_STARTTIME))
                    _timeOptionsBox.setSelectedItem(SET_TO_TIMESERIES_STARTTIME);
                else
                    _timeOptionsBox.setSelectedItem(SET_TO_RELATIVE);
            } else if (dateType.equals("tsEndTime")) {
                if (doesOperationIncludeType(SET_TO_TIMESERIES_ENDTIME))
                    _timeOptionsBox.setSelectedItem(SET_TO_TIMESERIES_ENDTIME);
                else
                    _timeOptionsBox.setSelectedItem(SET_TO_RELATIVE);
            } else
                _timeOptionsBox.setSelectedItem(SET_TO_RELATIVE);

        } else {
            // initial text field value using default value when the parameter
            // is removed.
            _includeInListCheckBox.setSelected(false);
            // Only the display shows the default. Nothing is stored while the box is unchecked.
            _valueTextField.setText(getDefaultValueIfUnchecked());
        }

        _timeOptionsBox.addItemListener(this);
        _timeOptionsBox.addActionListener(this);
        _includeInListCheckBox.addItemListener(this);
    }

    /**
     * Make the parameters updated with panels selections and entries.
     */
    protected void makeParametersReflectPanel() {
        // Unchecked means the parameter is removed from the list. Checked means it is added or
        // updated with the raw, untrimmed field text.
        if (!_includeInListCheckBox.isSelected()) {
            getParameters().removeParameters(_nameOfParameterToManage);
        } else {
            // parameter list does not contain parameter
            if (getParameters().getParameterWithName(_nameOfParameterToManage) == null)
                getParameters().addParameter(_nameOfParameterToManage,
                        _valueTextField.getText());
            else
                getParameters().getParameterWithName(_nameOfParameterToManage).setValue(
                        _valueTextField.getText());
        }
    }

    /**
     * Process user adjust the date value.
     * 
     * @param factor
     *            significance of increase or decrease
     */
    private void processAdjustDate(int factor) {
        // Steps the date one slot up (factor > 0) or down (factor < 0). An empty field is treated
        // as "T0". With a base series, a date past either end snaps to that end. A date between
        // samples whose closest sample lies in the step direction snaps to that sample. Otherwise
        // the index moves by one and stops at the first or last sample. Example with samples at
        // 00, 06 and 12 h: if the closest index to 05 h is 1 (06 h), increase gives 06 h and
        // decrease gives 00 h. Without a base series the date moves by 6 h.
        Long origDate = null;
        String dateString = _valueTextField.getText().trim();
        if (dateString.length() <= 0)
            dateString = "T0";
        // convert it to millisecond
        Long currentDate = convertStringToDate(dateString);
        boolean isFixedDate = false;

        // The basis token is everything before the first space. For a bare "T0" it is the whole
        // string. Text without a basis, such as "2 days", counts from T0.
        String dateType = dateString.split(" ")[0];
        if (!HEFSDateTools.isRelativeDateBasisStrValid(dateType))
            dateType = "T0";

        // if this is a fixed date, the basis would be null
        if (HEFSDateTools.computeFixedDate(dateString) != null)
            isFixedDate = true;

        if (currentDate != null) {
            Date nextDate = null;

            // if the time series is not null
            if (getBaseTimeSeries() != null && !getBaseTimeSeries().isEmpty()) {
                // get time series
                TimeSeriesArray baseTS = getBaseTimeSeries().get(0);
                // get closest time index
                int currentIndex = baseTS.closestIndexOfTime(currentDate);
                // next time change to the one after currentTime
                if (currentDate > baseTS.getTime(baseTS.size() - 1)) {
                    nextDate = HCalendar.computeCalendarFromMilliseconds(
                            baseTS.getTime(baseTS.size() - 1)).getTime();
                } else if (currentDate < baseTS.getTime(0)) {
                    nextDate = HCalendar.computeCalendarFromMilliseconds(
                            baseTS.getTime(0)).getTime();
                    // if the increase or decrease greater than time slot
                } else if (((factor > 0) && (currentDate < baseTS.getTime(currentIndex))) ||
                        ((factor < 0) && (currentDate > baseTS.getTime(currentIndex)))) {
                    nextDate = HCalendar.computeCalendarFromMilliseconds(
                            baseTS.getTime(currentIndex)).getTime();
                } else {

                    // not at the last position, should not decrease
                    if (((factor > 0) && (currentIndex < (baseTS.size() - 1))) ||
                            ((factor < 0) && (currentIndex > 0))) {
                        if (factor > 0)
                            currentIndex++;
                        else
                            currentIndex--;
                    }

                    nextDate = HCalendar.computeCalendarFromMilliseconds(
                            baseTS.getTime(currentIndex)).getTime();
                }
            } else {
                // adjust currentDate with 6 hours
                nextDate = HCalendar.computeCalendarFromMilliseconds(
                        currentDate.longValue() + factor * 6 * 60 * 60
                                * 1000L).getTime();
            }

            long nextMillis = HCalendar.computeCalendarFromDate(nextDate).getTimeInMillis();

            // need adjust increase/decrease button status
            adjustButtonStatus(nextMillis);

            // A fixed date is rewritten as a GUI date/time string. A relative date keeps its
            // leading basis token, dateType, and is rebuilt as an offset from that basis's time to
            // the new date.
            String value = "";
            // fixed date
            if (isFixedDate) {
                value = HCalendar.buildDateStr(
                        HCalendar.computeCalendarFromDate(nextDate),
                        HEFSDateTools.getGUIDateTimeFormat());
            } else {
                if (getBaseTimeSeries() != null
                        && !getBaseTimeSeries().isEmpty()) {
                    origDate = HEFSDateTools.computeTime(getSystemTime(),
                            getBaseTimeSeries().get(0),
                            dateType);
                } else
                    origDate = HEFSDateTools.computeTime(getSystemTime(),
                            null, dateType);
                Date prevDate = HCalendar.computeCalendarFromMilliseconds(
                        origDate.longValue()).getTime();

                value = HEFSDateTools.buildFormattedRelativeDate(prevDate,
                        nextDate, dateType);
            }

            _valueTextField.setText(value);
        }

        // These run even when currentDate is null and the text is unchanged. The parameter is then
        // removed or rewritten to match the checkbox state, and listeners are notified.
        updateTimeOptionsBox();
        makeParametersReflectPanel();
        fireParametersChanged();
    }

    /**
     * Process Default value choice.
     */
    private void processDefault() {
        // "T0" is the value that getDateType maps back to SET_TO_DEFAULT.
        _valueTextField.setText("T0");
        makeParametersReflectPanel();
        fireParametersChanged();
    }

    /**
     * Process choice to use end time of the first (or only) time series.
     */
    private void processEndTime() {
        // Does nothing without a base series, so the field keeps its previous value while the
        // combo shows the end-time option.
        if (getBaseTimeSeries() != null && !getBaseTimeSeries().isEmpty()) {
            _valueTextField.setText(HCalendar.buildDateStr(
                    HCalendar.computeCalendarFromMilliseconds(
                            getBaseTimeSeries().get(0).getEndTime()),
                    HEFSDateTools.getGUIDateTimeTZFormat()));
            makeParametersReflectPanel();
            fireParametersChanged();
        }
    }

    /**
     * Initialize the date chooser component with the current date if
     * appropriate. Getting the default current value if possible.
     */
    private Calendar determineFixedDateValue() {
        String value = _valueTextField.getText().trim();
        Calendar cal = null;
        Long millis = null;
        // Returns null when the text cannot be resolved. The text String.valueOf(Long.MIN_VALUE)
        // is special-cased only when there is no base series, and computeTime is then called with
        // a null date string.
        if (getBaseTimeSeries() != null && !getBaseTimeSeries().isEmpty()) {
            millis = HEFSDateTools.computeTime(getSystemTime(),
                    getBaseTimeSeries().get(0),
                    value);

            if (millis != null)
                cal = HCalendar.computeCalendarFromMilliseconds(millis.longValue());

        } else if (value.equalsIgnoreCase(String.valueOf(Long.MIN_VALUE)))
            cal = HCalendar.computeCalendarFromMilliseconds(
                    HEFSDateTools.computeTime(getSystemTime(), null,
                            null).longValue());
        else {
            millis = HEFSDateTools.computeTime(getSystemTime(), null,
                    value);

            if (millis != null)
                cal = HCalendar.computeCalendarFromMilliseconds(millis.longValue());
        }

        return cal;
    }

    // user selected the "Set to Fixed Date" combo box option
    private void processFixedDate() {
        // The chooser is seeded with the field's current resolved time, which may be null.
        HEFSDateTools.createFixedDateChooser(_timeOptionsBox, this,
                determineFixedDateValue());
    }

    // user selected the "Set to Relative Date " combo box option
    private void processRelativeDate() {
        HEFSDateTools.createRelativeDateChooser(_timeOptionsBox, this,
                _valueTextField.getText().trim(), getDateTypeChoices());
    }

    /**
     * Process choice to use start time of the first (or only) time series.
     */
    private void processStartTime() {
        // Does nothing without a base series, so the field keeps its previous value while the
        // combo shows the start-time option.
        if (getBaseTimeSeries() != null && !getBaseTimeSeries().isEmpty()) {
            _valueTextField.setText(HCalendar.buildDateStr(
                    HCalendar.computeCalendarFromMilliseconds(
                            getBaseTimeSeries().get(0).getStartTime()),
                    HEFSDateTools.getGUIDateTimeTZFormat()));
            makeParametersReflectPanel();
            fireParametersChanged();
        }
    }

    /**
     * The user changed the contents of the text field It should be updated to
     * reflect the default if it isn't legal otherwise the parameters list may
     * need to be changed.
     */
    protected void processTextFieldChange() {
        // Invalid text reverts to the stored value, or to the default when nothing is stored.
        // Valid text is written and announced only when nothing is stored yet or the trimmed text
        // differs. This runs both on Enter and on focus loss, so an unchanged value is not
        // announced twice.
        GenericParameter parm = getParameters().getParameterWithName(
                _nameOfParameterToManage);

        if (!HEFSDateTools.isDateStringValid(getValueTextFieldText().trim())) {
            if (parm == null)
                _valueTextField.setText(getDefaultValueIfUnchecked());
            else
                _valueTextField.setText(parm.getValue());
        } else {
            if ((parm == null) ||
                    (!getValueTextFieldText().trim().equals(parm.getValue()))) {
                makeParametersReflectPanel();
                fireParametersChanged();
            }
        }
    }

    private void updateTimeOptionsBox() {
        // Listeners are suspended so that resyncing the combo to the field text does not trigger
        // the selected option's action, such as reopening a chooser dialog.
        _timeOptionsBox.removeItemListener(this);
        _timeOptionsBox.removeActionListener(this);
        String dateStr = _valueTextField.getText().trim();
        String dateType = null;
        if (getBaseTimeSeries() != null && !getBaseTimeSeries().isEmpty())
            dateType = getDateType(dateStr, getBaseTimeSeries().get(0));
        else
            dateType = getDateType(dateStr, null);

        // The option is selected only if the combo offers it. A default-type value falls back to
        // SET_TO_RELATIVE. Any other unmatched type leaves the current selection as it is.
        List<String> options = getTimeOptionList();
        if (options.contains(dateType))
            _timeOptionsBox.setSelectedItem(dateType);
        else if (dateType.equals(SET_TO_DEFAULT))
            if (options.contains(SET_TO_RELATIVE))
                _timeOptionsBox.setSelectedItem(SET_TO_RELATIVE);
        _timeOptionsBox.addItemListener(this);
        _timeOptionsBox.addActionListener(this);
    }

    /**
     * @return the _argumentsProcessor
     */
    public ArgumentsProcessor getArgumentsProcessor() {
        return _argumentsProcessor;
    }

    /**
     * @return the _dateTypeChoices
     */
    public String[] getDateTypeChoices() {
        // A null value means the full RELATIVE_DATE_BASIS_STRINGS set, so passing null restores
        // the default.
        if (_dateTypeChoices == null)
            _dateTypeChoices = HEFSDateTools.RELATIVE_DATE_BASIS_STRINGS;

        return _dateTypeChoices;
    }

    /**
     * @return the defaultValueIfUnchecked
     */
    public String getDefaultValueIfUnchecked() {
        // A null value means "T0", so passing null restores that default.
        if (_defaultValueIfUnchecked == null)
            _defaultValueIfUnchecked = "T0";

        return _defaultValueIfUnchecked;
    }

    /**
     * Get the editing subcomponent group panel.
     * 
     * @return the JPanel representing the main panel
     */
    public JPanel getEditingDisplayPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = null;
        Insets theinsets = new Insets(2, 2, 2, 2);
        int gridx = 0;
        // Columns are [decrease] text [increase] combo when the arrows are shown, and text combo
        // otherwise. The arrows' inner insets are 0 so they sit flush against the text field.
        if (isArrowButtonAvailable()) {
            constraints = SwingTools.returnGridBagConstraints(gridx, 0, 1, 1, 0,
                    1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new Insets(2, 2, 2, 0), 0, 0);
            result.add(_decreaseButton, constraints);

            gridx++;
        }
        constraints = SwingTools.returnGridBagConstraints(gridx, 0, 1, 1, 0, 1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                theinsets, 0, 0);
        result.add(_valueTextField, constraints);

        gridx++;
        if (isArrowButtonAvailable()) {
            constraints = SwingTools.returnGridBagConstraints(gridx, 0, 1, 1, 0,
                    1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new Insets(2, 0, 2, 2), 0, 0);
            result.add(_increaseButton, constraints);

            gridx++;
        }
        
        constraints = SwingTools.returnGridBagConstraints(gridx, 0, 1, 1, 0, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, theinsets, 0,
                0);
        result.add(_timeOptionsBox, constraints);
        // adjust increase/decrease button status
        adjustButtonStatus();

        return result;
    }

    /**
     * Get the subcomponent check box as a component.
     */
    public JCheckBox getIncludeInListCheckBox() {
        return _includeInListCheckBox;
    }

    /**
     * Get the parameter name being managed by this component
     */
    protected String getNameOfParameterToManage() {
        return _nameOfParameterToManage;
    }

    /**
     * @return the operationChoices
     */
    public String[] getOperationChoices() {
        // When unset, this returns the shared DEFAULT_OPERATION_CHOICES array itself.
        if (_timeOptions == null)
            _timeOptions = DEFAULT_OPERATION_CHOICES;

        return _timeOptions;
    }

    /**
     * Get the parameter objects that this is managing.
     */
    protected GenericParameterList getParameters() {
        // The managed parameters must be a GenericParameterList, or this cast throws
        // ClassCastException.
        return (GenericParameterList) getManagedParameters();
    }

    /**
     * @return the selectedTimeOption
     */
    public String getSelectedOperationChoice() {
        return _selectedTimeOption;
    }

    /**
     * @return the system time according to the arguments processor.
     */
    private Calendar getSystemTime() {
        return GeneralTools.getSystemTime(getArgumentsProcessor());
    }

    /**
     * @return the list of current options.
     */
    private List<String> getTimeOptionList() {
        List<String> options = new ArrayList<String>();
        // Read from the combo rather than _timeOptions, so the list reflects the items actually
        // present.
        for (int i = 0, num = _timeOptionsBox.getItemCount(); i < num; i++)
            options.add((String) _timeOptionsBox.getItemAt(i));

        return options;
    }

    /**
     * @return the _timeOptionsBox
     */
    public JComboBox getTimeOptionsBox() {
        return _timeOptionsBox;
    }

    /**
     * @return end time in milliseconds of the given timeSeries
     */
    private long getTimeSeriesEndTime() {
        // Long.MAX_VALUE keeps the increase arrow enabled when there is no series to bound it.
        if (getBaseTimeSeries() != null && !getBaseTimeSeries().isEmpty()) {
            // return the endTime of the 1st time series.
            return getBaseTimeSeries().get(0).getEndTime();
        } else
            return Long.MAX_VALUE;
    }

    /**
     * @return start time in milliseconds of the given timeSeries
     */
    private long getTimeSeriesStartTime() {
        // Long.MIN_VALUE keeps the decrease arrow enabled when there is no series to bound it.
        if (getBaseTimeSeries() != null && !getBaseTimeSeries().isEmpty()) {
            // return the startTime of the 1st time series.
            return getBaseTimeSeries().get(0).getStartTime();
        } else
            return Long.MIN_VALUE;
    }

    /**
     * Get the subcomponent text field.
     * 
     * @return the value textField.
     */
    public JTextField getValueTextField() {
        return _valueTextField;
    }

    /**
     * This function returns this panel's edit entry text.
     * 
     * @return the date string typed/selected in this panel.
     */
    public String getValueTextFieldText() {
        if (_valueTextField == null)
            return null;

        return _valueTextField.getText();
    }

    public void setBaseTimeSeries(TimeSeriesArrays ts) {
        _baseTimeSeries = ts;
    }

    /**
     * @return the baseTimeSeries
     */
    public TimeSeriesArrays getBaseTimeSeries() {
        return _baseTimeSeries;
    }

    /**
     * Sets the Arguments Processor to use in this panel.
     * 
     * @param argumentsProcessor
     *            the argumentsProcessor to use.
     */
    public void setArgumentsProcessor(ArgumentsProcessor argumentsProcessor) {
        _argumentsProcessor = argumentsProcessor;
    }

    /**
     * @param arrowButtonAvailable
     *            the _arrowButtonAvailable to set
     */
    public void setArrowButtonAvailable(boolean arrowButtonAvailable) {
        _arrowButtonAvailable = arrowButtonAvailable;
    }

    /**
     * Sets the Date Types that can be chosen in relative chooser
     * 
     * @param dateTypeChoices
     *            the dateTypeChoices to use.
     */
    public void setDateTypeChoices(String[] dateTypeChoices) {
        _dateTypeChoices = dateTypeChoices;
    }

    /**
     * @param defaultValueIfUnchecked
     *            the defaultValueIfUnchecked to set
     */
    public void setDefaultValueIfUnchecked(String defaultValueIfUnchecked) {
        _defaultValueIfUnchecked = defaultValueIfUnchecked;
    }

    /** Set the name of the parameter being managed by this panel */
    protected void setNameOfParameterToManage(String nameOfParameterToManage) {
        _nameOfParameterToManage = nameOfParameterToManage;
    }

    /**
     * Sets the operation Time Options to use in this panel.
     * 
     * @param operationChoices
     *            the timeTypes to use.
     */
    public void setOperationChoices(String[] operationChoices) {
        if (operationChoices == null || operationChoices.length <= 0)
            return;

        // Only entries also present in DEFAULT_OPERATION_CHOICES are kept. A null or empty
        // argument, or one with no acceptable entries, leaves the previous choices in place.
        String[] validOptions = StringTools
                .buildArrayOfStringsFromAcceptableArray(operationChoices,
                        DEFAULT_OPERATION_CHOICES);
        if (validOptions == null || validOptions.length <= 0)
            return;

        _timeOptions = validOptions;
        if (_timeOptionsBox != null) {
            // removeAllItems and addItem change the selection and would fire the handlers, so the
            // listeners are detached while the items are rebuilt.
            _timeOptionsBox.removeItemListener(this);
            _timeOptionsBox.removeActionListener(this);
            _timeOptionsBox.removeAllItems();
            for (String type : validOptions)
                _timeOptionsBox.addItem(type);

            _timeOptionsBox.addItemListener(this);
            _timeOptionsBox.addActionListener(this);
        }
    }

    /**
     * @param selectedOperationChoice
     *            the selectedTimeOption to set
     */
    public void setSelectedOperationChoice(String selectedOperationChoice) {
        // Null or empty input is ignored and the previous choice is kept.
        if (selectedOperationChoice == null
                || selectedOperationChoice.length() <= 0)
            return;

        _selectedTimeOption = selectedOperationChoice;
        if (_timeOptionsBox != null) {
            // Listeners are detached so that a programmatic selection does not run the option's
            // action.
            _timeOptionsBox.removeItemListener(this);
            _timeOptionsBox.removeActionListener(this);
            _timeOptionsBox.setSelectedItem(selectedOperationChoice);
            _timeOptionsBox.addItemListener(this);
            _timeOptionsBox.addActionListener(this);
        }
    }

    /**
     * Respond to triggered actions from buttons or drop down lists.
     * 
     * @param evt
     *            the triggered action
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // Choosing an option applies it immediately. The same selection also reaches
        // itemStateChanged, which writes the current text to the parameters.
        if (evt.getSource() == _timeOptionsBox) {
            String selectedItem = ((String) _timeOptionsBox.getSelectedItem()).trim();
            if (selectedItem.equals(SET_TO_DEFAULT))
                processDefault();
            else if (selectedItem.equals(SET_TO_FIXED))
                processFixedDate();
            else if (selectedItem.equals(SET_TO_RELATIVE))
                processRelativeDate();
            else if (selectedItem.equals(SET_TO_TIMESERIES_STARTTIME))
                processStartTime();
            else if (selectedItem.equals(SET_TO_TIMESERIES_ENDTIME))
                processEndTime();

            // adjust increase/decrease button status
            adjustButtonStatus();
        } else if (evt.getSource() == _decreaseButton)
            processAdjustDate(-1);
        else if (evt.getSource() == _increaseButton)
            processAdjustDate(1);
        else if (evt.getSource() == _valueTextField)
            processTextFieldChange();
    }

    /**
     * User cancelled the dialog box or messed up the dialog so nothing
     * happened. The time options box is updated to match the current text
     * field value.
     * 
     * @param caller
     *            the dialog that was cancelled out of.
     */
    @Override
    public void dateChooseCancelled(JDialog caller) {
        updateTimeOptionsBox();
    }

    /**
     * User chose a date based on a Date Chooser Dialog. Process the caller
     * values and makes the parameters reflect the values from the panel. Fires
     * parameter changed event in order to update the rest of the tabs with the
     * new parameters.
     * 
     * @param caller
     *            the dialog that was chosen so data can be extracted.
     */
    @Override
    public void dateChosen(JDialog caller) {
        // Any other caller leaves the text untouched, but the parameters are still written and
        // listeners notified.
        if (caller instanceof HDateChooserDialog) {
            Calendar dateChosen = HCalendar.computeCalendarFromDate(((HDateChooserDialog) caller).getDate());
            String dateStr = HCalendar.buildDateStr(dateChosen,
                    HEFSDateTools.getGUIDateTimeTZFormat());
            _valueTextField.setText(dateStr);
            updateTimeOptionsBox();
        } else if (caller instanceof HRelativeDateChooserDialog) {
            String dateString = ((HRelativeDateChooserDialog) caller).getDateString();
            _valueTextField.setText(HEFSDateTools.cleanUpAndReformatRelativeDateString(dateString));
            updateTimeOptionsBox();
        }
            
        makeParametersReflectPanel();
        fireParametersChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ohd.hseb.hefs.utils.plugins.GeneralPlugInPanel#disableSubPanel()
     */
    @Override
    public void disableSubPanel() {
        _includeInListCheckBox.setEnabled(false);
        _decreaseButton.setEnabled(false);
        _valueTextField.setEnabled(false);
        _increaseButton.setEnabled(false);
        _timeOptionsBox.setEnabled(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ohd.hseb.hefs.utils.plugins.GeneralPlugInPanel#enableSubPanel()
     */
    @Override
    public void enableSubPanel() {
        _includeInListCheckBox.setEnabled(true);
        // Both arrows are enabled regardless of the series bounds. They are not range-checked
        // until adjustButtonStatus next runs.
        _decreaseButton.setEnabled(true);
        _valueTextField.setEnabled(true);
        _increaseButton.setEnabled(true);
        _timeOptionsBox.setEnabled(true);
    }

    /**
     * Respond to item changes.
     * 
     * @param evt
     *            the item event.
     */
    @Override
    public void itemStateChanged(ItemEvent evt) {
        // Called for both the checkbox and the combo. A combo change delivers a DESELECTED and a
        // SELECTED event, so this runs twice per change.
        makeParametersReflectPanel();
        fireParametersChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    @Override
    public void focusGained(FocusEvent e) {
        // Selecting everything on focus lets a typed value replace the old one in a single edit.
        if (e.getSource() == _valueTextField)
            _valueTextField.selectAll();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    @Override
    public void focusLost(FocusEvent e) {
        if (e.getSource() == _valueTextField)
            processTextFieldChange();
    }

    /**
     * Maps a date string to a combo option label and never returns null for non-blank input. Blank
     * or null input gives SET_TO_DEFAULT. The keywords are matched case-insensitively. The string
     * counts as relative when its first space-separated token contains any basis string as a
     * substring. With a series, a fixed time exactly equal to the series start or end maps to that
     * option.
     */
    public static String getDateType(String dateStr, TimeSeriesArray oneTimeSeries) {
        if (dateStr != null && dateStr.trim().length() > 0) {
            if (dateStr.equalsIgnoreCase("T0"))
                return SET_TO_DEFAULT;
            else if (dateStr.equalsIgnoreCase("tsStartTime"))
                return SET_TO_TIMESERIES_STARTTIME;
            else if (dateStr.equalsIgnoreCase("tsEndTime"))
                return SET_TO_TIMESERIES_ENDTIME;
            else {
                String[] dateArray = dateStr.split(" ");
                for (String type : HEFSDateTools.RELATIVE_DATE_BASIS_STRINGS)
                    if (dateArray[0].indexOf(type) >= 0)
                        return SET_TO_RELATIVE;

                // now fixed date or blank
                if (oneTimeSeries == null)
                    return SET_TO_FIXED;

                // A null system time is passed because only series-relative or fixed values reach
                // this point.
                Long cal = HEFSDateTools.computeTime(null, oneTimeSeries,
                        dateStr);
                // Text that does not resolve to a time is taken as a fixed date.
                if (cal == null)
                    return SET_TO_FIXED;
                if (cal.longValue() == oneTimeSeries.getStartTime())
                    return SET_TO_TIMESERIES_STARTTIME;
                else if (cal.longValue() == oneTimeSeries.getEndTime())
                    return SET_TO_TIMESERIES_ENDTIME;

                return SET_TO_FIXED;
            }
        } else
            return SET_TO_DEFAULT;
    }
}
