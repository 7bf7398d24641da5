package ohd.hseb.charter.parameters.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.parameters.ThresholdListParameters;
import ohd.hseb.charter.parameters.ThresholdParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextField;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.gui.jtable.JLabelTableCellRenderer;
import ohd.hseb.hefs.utils.gui.jtable.JTableAddDeleteMouseListener;
import ohd.hseb.hefs.utils.gui.jtable.JTableDeleteProcessor;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.DialogHelper;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;

public class ThresholdParametersListPanel extends ChartParametersPanel implements GeneralPlugInPanelListener,
        ThresholdParametersListPanelTableModelListener, ThresholdParameterPanelListener, JTableDeleteProcessor
{

    private static final long serialVersionUID = 1L;
    private final ThresholdListParameters _defaultTLParameters;
    private JSplitPane _splitPanel = null;
    private final JButton _addNewThresholdButton = new JButton("Add New Threshold");
    private ThresholdParametersListPanelTableModel _defaultTableModel = null;
    private JTable _defaultThresholdListTable = null;
    private JScrollPane _defaultThresholdListScrollPane = null;
    private final JPanel _thresholdListPanel = new JPanel(new GridBagLayout());
    private ThresholdParametersListPanelTableModel _overRideTableModel = null;
    private JTable _overRideThresholdListTable = null;
    private JScrollPane _overRideThresholdListScrollPane = null;
    private JScrollPane _selectedThresholdScrollPane = null;
    private HashMap<Integer, int[]> _subPlotIndexToRangeAxisTypes = null;
    private final int _xAxisType;
    private final Map _defaultIdentifierToVisibileBooleanHashMap = new HashMap();
    private final DefaultThresholdListTableSelectionListener _defaultThresholdListTableSelectionListener = new DefaultThresholdListTableSelectionListener();
    private final OverRideThresholdListTableSelectionListener _overRideThresholdListTableSelectionListener = new OverRideThresholdListTableSelectionListener();

    public ThresholdParametersListPanel(ThresholdListParameters managedParameters, ThresholdListParameters defaultTLParameters,
            HashMap<Integer, int[]> subPlotIndexToRangeAxisTypes, int xAxisType)
    {
        setManagedParameters(managedParameters);
        _defaultTLParameters = defaultTLParameters;
        _subPlotIndexToRangeAxisTypes = subPlotIndexToRangeAxisTypes;
        _xAxisType = xAxisType;
        buildDefaultIdentifierToBooleanHashMap();
        // Without the axis-type map, no display is built and no listeners are added. Methods that
        // touch the tables or the editor pane require that map.
        if(subPlotIndexToRangeAxisTypes != null)
        {
            createDisplay();
            addListeners();
        }
    }

    private void buildDefaultIdentifierToBooleanHashMap()
    {
        for(int i = 0; i < _defaultTLParameters.getThresholdParametersList().size(); i++)
        {
            ThresholdParameters extractedParam = _defaultTLParameters.getThresholdParametersList().get(i);
            // Keys are evaluated identifiers, mapped to each default's visible flag.
            _defaultIdentifierToVisibileBooleanHashMap.put(getEvaluatedIdentifier(extractedParam.getIdentifier()),
                    extractedParam.getVisible());
        }
    }

    /**
     * Returns null when no override matches and no fallback panel applies.
     */
    private ThresholdParameters getOverrideParameterFromIdentifier(String identifier, boolean tableClicked)
    {
        String evaluatedIdentifier = getEvaluatedIdentifier(identifier);
        ThresholdParameters param = null;
        List<ThresholdParameters> overRideThresholdParametersList = getParameters().getThresholdParametersList();
        for(ThresholdParameters extractedOverrideParam : overRideThresholdParametersList)
        {
            // Both sides are compared after argument evaluation and without regard to case.
            if(extractedOverrideParam.getEvaluatedIdentifier().equalsIgnoreCase(evaluatedIdentifier))
            {
                param = extractedOverrideParam;
                break;
            }
        }
        // The override is not yet in the managed list, for example a new one that matches a
        // default. It is taken from the panel currently shown, but only when the lookup did not
        // come from a table click and that view is a ThresholdParameterPanel. Initially the view
        // is a blank JPanel.
        if(param == null && !tableClicked
                && _selectedThresholdScrollPane.getViewport().getView() instanceof ThresholdParameterPanel)
        {
            ThresholdParameterPanel panel = (ThresholdParameterPanel) _selectedThresholdScrollPane.getViewport().getView();
            param = panel.getOverRideParameters();
        }
        return param;
    }

    private ThresholdParameters getDefaultParametersFromIdentifier(String identifier)
    {
        ThresholdParameters param = null;
        List<ThresholdParameters> defaultThresholdParametersList = _defaultTLParameters.getThresholdParametersList();
        for(ThresholdParameters extractedDefaultParam : defaultThresholdParametersList)
        {
            // Only the lookup key is evaluated. Default identifiers are compared as stored.
            if(extractedDefaultParam.getIdentifier().equalsIgnoreCase(getEvaluatedIdentifier(identifier)))
            {
                param = extractedDefaultParam;
                break;
            }
        }
        return param;
    }

    private void createDisplay()
    {
        setupThresholdListTable();
        setupSelectedThresholdScrollPane();
        setupSplitPanel();
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = SwingTools.returnGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        add(_splitPanel, constraints);

    }

    private void setupSplitPanel()
    {
        // With single selection, getSelectedRow fully describes each table's selection.
        _defaultThresholdListTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _overRideThresholdListTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _selectedThresholdScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        _thresholdListPanel.setPreferredSize(new Dimension(300, 400));
        _splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _thresholdListPanel, _selectedThresholdScrollPane);
        _splitPanel.setOneTouchExpandable(true);
        // The list panel initially gets 225 pixels above the editor pane.
        _splitPanel.setDividerLocation(225);
    }

    private void setupSelectedThresholdScrollPane()
    {
        _selectedThresholdScrollPane = new JScrollPane(new JPanel());
        _selectedThresholdScrollPane.setPreferredSize(new Dimension(300, 140));
    }

    private void selectDefaultParameterInDefaultParametersTable(String evaluatedIdentifier)
    {
        for(int i = 0; i < _defaultTableModel.getRowCount(); i++)
        {
            // View column 1 of the default table is model column 3, because
            // setupColumnModelForDefaultTable keeps only model columns 2 and 3.
            String identifier = (String) _defaultThresholdListTable.getValueAt(i, 1);
            if(identifier.equalsIgnoreCase(evaluatedIdentifier))
            {
                _defaultThresholdListTable.setRowSelectionInterval(i, i);
            }
        }
    }

    private void selectOverrideParameterInOverrideParametersTable(String unevaluatedIdentifier)
    {
        for(int i = 0; i < _overRideTableModel.getRowCount(); i++)
        {
            // Model column 4 is compared against the unevaluated identifier, ignoring case.
            String identifier = (String) _overRideThresholdListTable.getValueAt(i, 4);
            if(identifier.equalsIgnoreCase(unevaluatedIdentifier))
            {
                _overRideThresholdListTable.setRowSelectionInterval(i, i);
            }
        }
    }

    private void setupColumnModelForDefaultTable()
    {
        // The default table only displays two of the model's columns.
        DefaultTableColumnModel model = new DefaultTableColumnModel();
        TableColumnModel masterCopy = _defaultThresholdListTable.getColumnModel();
        model.addColumn(masterCopy.getColumn(2));
        model.addColumn(masterCopy.getColumn(3));
        _defaultThresholdListTable.setColumnModel(model);
    }

    private void setupThresholdListTable()
    {
        JButton addButton = new JButton("Add New Threshold");
        GridBagConstraints constraints = SwingTools.returnGridBagConstraints(0, 0, 1, 2, 1.0, 4.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        addButton.setBackground(Color.RED);

        _defaultTableModel = new ThresholdParametersListPanelTableModel(this, getParameters(), _defaultTLParameters, false,
                getParameters().getArguments());
        _defaultThresholdListTable = new JTable(_defaultTableModel);
        _defaultThresholdListTable.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer());
        TableTools.setColumnFixedWidth(_defaultThresholdListTable.getColumnModel().getColumn(2), 50);
        // This must run after the fixed width is set on model column 2. Afterwards the table has
        // only two columns, so getColumn(2) would be out of range. The TableColumn objects are
        // reused, so the width carries over to view column 0.
        setupColumnModelForDefaultTable();
        _defaultThresholdListScrollPane = new JScrollPane(_defaultThresholdListTable);

        constraints = SwingTools.returnGridBagConstraints(0, 2, 1, 2, 1.0, 4.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        _overRideTableModel = new ThresholdParametersListPanelTableModel(this, getParameters(), _defaultTLParameters, true,
                getParameters().getArguments());
        _overRideThresholdListTable = new JTable(_overRideTableModel);
        _overRideThresholdListTable.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer());
        TableTools.setColumnFixedWidth(_overRideThresholdListTable.getColumnModel().getColumn(0),
                TableTools.getDeleteButtonFixedWidth());
        TableTools.setColumnFixedWidth(_overRideThresholdListTable.getColumnModel().getColumn(1),
                TableTools.getStatusColumnFixedWidth());
        TableTools.setColumnFixedWidth(_overRideThresholdListTable.getColumnModel().getColumn(2), 50);

        _overRideThresholdListTable.addMouseListener(new JTableAddDeleteMouseListener(_overRideThresholdListTable, this));
        _overRideThresholdListScrollPane = new JScrollPane(_overRideThresholdListTable);

        Border border = BorderFactory.createEmptyBorder(0, 0, 0, 0);
        _defaultThresholdListScrollPane.setViewportBorder(border);
        _defaultThresholdListScrollPane.setBorder(HSwingFactory.createTitledBorder(new EtchedBorder(), "Default Thresholds",
                null));
        _overRideThresholdListScrollPane.setViewportBorder(border);
        _overRideThresholdListScrollPane.setBorder(HSwingFactory.createTitledBorder(new EtchedBorder(),
                "Override Thresholds", null));

        JSplitPane tableSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _defaultThresholdListScrollPane,
                _overRideThresholdListScrollPane);
        // The inner divider is drawn one pixel thinner than the default.
        tableSplitPanel.setDividerSize(tableSplitPanel.getDividerSize() - 1);
        tableSplitPanel.setDividerLocation(100);

        constraints = SwingTools.returnGridBagConstraints(0, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        _thresholdListPanel.add(tableSplitPanel, constraints);

        constraints = SwingTools.returnGridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        _thresholdListPanel.add(_addNewThresholdButton, constraints);

    }

    private String getIdentifierFromDialog(String message, String initialValue)
    {
        JOptionPane newIdentifierPane = new JOptionPane();

        ArgumentsProcessor argProc = getParameters().getArguments();
        ArgumentInsertingTextField identifierTextField = new ArgumentInsertingTextField(argProc, "");
        identifierTextField.setColumns(15);
        identifierTextField.setText(initialValue);
        Object[] messageObjectArray =
        { message, identifierTextField };
        String identifier = null;

        newIdentifierPane.setMessage(messageObjectArray);
        newIdentifierPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        newIdentifierPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);

        // The dialog from createDialog is modal, so setVisible blocks until the user closes it.
        JDialog dialog = newIdentifierPane.createDialog(this, "Identifier");
        dialog.setVisible(true);
        dialog.dispose();

        // Cancelling or closing the dialog leaves the identifier as it was.
        if(newIdentifierPane.getValue() == null || ((Integer) (newIdentifierPane.getValue())).intValue() != JOptionPane.OK_OPTION)
        {
            identifier = initialValue;
        }
        else
        {
            identifier = identifierTextField.getText().trim();
        }
        return identifier;
    }

    private void addNewThreshold(String identifier)
    {
        String evaluatedIdentifier = null;
        ArgumentsProcessor argProc = getParameters().getArguments();
        if(identifier == null)
        {
            identifier = getIdentifierFromDialog("Enter an identifier:", "");
        }
        evaluatedIdentifier = getParameters().getArguments().replaceArgumentsInString(identifier);
        // A raw identifier can be non-empty yet evaluate to empty when its argument is undefined.
        // This branch and the error below key on the evaluated form.
        if(evaluatedIdentifier.isEmpty() == false)
        {

            // Override existence is checked before default existence, so an existing override is
            // reported and selected even if a default also exists.
            if(_overRideTableModel.doesOverrideExist(identifier) == false)
            {
                // When a default with this identifier exists, no override is created. The matching
                // default row's model column 2 is set to true, and the method returns early.
                if(_overRideTableModel.doesDefaultExist(identifier))
                {
                    DialogHelper.displayMessageDialog(null,
                            "Default Threshold Parameter already exists with the identifier " + argProc.replaceArgumentsInString(identifier));
                    selectDefaultParameterInDefaultParametersTable(argProc.replaceArgumentsInString(identifier));

                    for(int i = 0; i < _defaultTableModel.getRowCount(); i++)
                    {
                        // View column 1 here maps to model column 3, the same as in
                        // selectDefaultParameterInDefaultParametersTable.
                        String defaultidentifier = (String) _defaultThresholdListTable.getValueAt(i, 1);
                        if(defaultidentifier.equalsIgnoreCase(evaluatedIdentifier))
                        {
                            // setValueAt on the model takes model indices, so 2 is model column 2,
                            // the first column the default table displays.
                            _defaultTableModel.setValueAt(true, i, 2);
                            _overRideThresholdListTable.revalidate();
                            _defaultThresholdListTable.revalidate();
                            fireParametersChanged();
                            return;
                        }
                    }

                }
                else
                {
                    ThresholdParameterPanel panel = buildThresholdParameterPanelWithIdentifier(identifier, true);
                    panel.addGraphicsGeneratorPlugInPanelListener(this);
                    _selectedThresholdScrollPane.setViewportView(panel);
                    _defaultThresholdListTable.clearSelection();
                    selectOverrideParameterInOverrideParametersTable(identifier);
                }
            }
            else
            {
                DialogHelper.displayMessageDialog(null,
                        "Override Threshold Parameter already exists with the identifier " + argProc.replaceArgumentsInString(identifier));
                selectOverrideParameterInOverrideParametersTable(identifier);
            }
        }
        else
        {
            DialogHelper.displayErrorDialog(null, "Identifier cannot be empty when arguments are evaluated.\nMake sure the needed argument is defined",
                    "Empty Identifier");
        }
        _overRideThresholdListTable.revalidate();
        _defaultThresholdListTable.revalidate();
        fireParametersChanged();
    }

    private void highlightMatchingOverRideThresholdParameters(String identifier)
    {
        Integer row = _overRideTableModel.getRowNumber(identifier);
        if(row != null)
        {
            TableTools.selectRowAndScrollToIt(_overRideThresholdListTable, row.intValue());
        }
    }

    private void highlightMatchingDefaultThresholdParameters(String identifier)
    {
        Integer row = _defaultTableModel.getRowNumber(identifier);
        if(row != null)
        {
            TableTools.selectRowAndScrollToIt(_defaultThresholdListTable, row.intValue());
        }
    }

    private boolean validatedOverRideParameter(String identifier)
    {
        boolean validParameter = true;
        if(defaultParametersExist(identifier) == false)
        {
            ThresholdParameters paramToEval = getOverrideParameterFromIdentifier(identifier, false);
            validParameter = paramToEval.isValidOverRideParameter(getAxisType(paramToEval));
        }
        return validParameter;
    }

    @Override
    public int getAxisType(ThresholdParameters parms)
    {
        // The result is -1 when the subplot index is null or negative, or when the axis string is
        // null or unrecognized.
        Integer subPlotIndex = parms.getSubPlotIndex();
        String axisIdString = parms.getAxisIdString();
        if(subPlotIndex != null && subPlotIndex.intValue() >= 0)
        {
            if(axisIdString != null && ChartToolsAndConstants.determineAxisIndexFromString(axisIdString) != null)
            {
                // The domain axis uses the single x-axis type. Any other recognized axis indexes
                // into the range-axis types of its subplot.
                if(axisIdString.equalsIgnoreCase(ChartToolsAndConstants.DOMAIN_AXIS_STRING))
                {
                    return _xAxisType;
                }
                else
                {
                    int rangeAxisTypes[] = _subPlotIndexToRangeAxisTypes.get(subPlotIndex);
                    return rangeAxisTypes[ChartToolsAndConstants.determineAxisIndexFromString(axisIdString).intValue()];
                }
            }
            else
            {
                return -1;
            }
        }
        else
        {
            return -1;
        }
    }

    private boolean defaultParametersExist(String identifier)
    {
        boolean defaultExists = false;
        for(int i = 0; i < _defaultTLParameters.getThresholdParametersList().size(); i++)
        {
            ThresholdParameters params = _defaultTLParameters.getThresholdParametersList().get(i);
            if(params.getIdentifier().equalsIgnoreCase(identifier))
            {
                defaultExists = true;
                break;
            }
        }
        return defaultExists;
    }

    private void addListeners()
    {
        addTableListeners();

        _addNewThresholdButton.addActionListener(new AddNewThresholdButtonListener());
    }

    private void addTableListeners()
    {
        _defaultThresholdListTable.getSelectionModel().addListSelectionListener(_defaultThresholdListTableSelectionListener);
        _overRideThresholdListTable.getSelectionModel()
                .addListSelectionListener(_overRideThresholdListTableSelectionListener);
    }

    private void removeTableListeners()
    {
        _defaultThresholdListTable.getSelectionModel().removeListSelectionListener(_defaultThresholdListTableSelectionListener);
        _overRideThresholdListTable.getSelectionModel().removeListSelectionListener(
                _overRideThresholdListTableSelectionListener);
    }

    private class AddNewThresholdButtonListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            addNewThreshold(null);
        }
    }

    private class OverRideThresholdListTableSelectionListener implements ListSelectionListener
    {
        @Override
        public void valueChanged(ListSelectionEvent event)
        {

            if(event.getValueIsAdjusting() == false)
            {
                // Listeners are detached first because clearing the default table's selection
                // would otherwise fire that table's listener, which clears this table's selection
                // in turn. They are re-attached at the end of this block.
                removeTableListeners();
                _defaultThresholdListTable.clearSelection();
                int row = _overRideThresholdListTable.getSelectedRow();

                if(row >= 0)
                {
                    String identifier = (String) _overRideThresholdListTable.getValueAt(row, 3);
                    String evaluatedIdentifier = getEvaluatedIdentifier(identifier);
                    // defaultExists is computed before any rename. It is recomputed at the rename
                    // below.
                    boolean defaultExists = defaultParametersExist(evaluatedIdentifier);
                    boolean validParameter = validatedOverRideParameter(evaluatedIdentifier);

                    if(validParameter == false)
                    {
                        String newIdentifier = getIdentifierFromDialog("Invalid Threshold: " + evaluatedIdentifier
                                + " was an override for a default " + "\nthat no longer exists.  Please specify a new identifier.  "
                                + "\nIf the new identifier does not correspond to an existing " + "\ndefault threshold, then the threshold will be changed so"
                                + "\nthat unspecified parameters are given a default value.", identifier);
                        // A rename happens only if the entered identifier differs, ignoring case,
                        // from the current one.
                        if(newIdentifier.equalsIgnoreCase(evaluatedIdentifier) == false)
                        {
                            ThresholdParameters params = getOverrideParameterFromIdentifier(evaluatedIdentifier, false);
                            identifier = newIdentifier;
                            reactToIdentifierChange(params, newIdentifier);

                            defaultExists = defaultParametersExist(newIdentifier);

                            parameterChanged(params);
                        }
                    }
                    if(defaultExists)
                    {
                        highlightMatchingDefaultThresholdParameters(evaluatedIdentifier);
                    }
                    ThresholdParameterPanel panel = buildThresholdParameterPanelWithIdentifier(identifier, true);
                    _selectedThresholdScrollPane.setViewportView(panel);
                }
                // Hiding and reshowing the table forces it to repaint after the selection and
                // panel swap.
                _overRideThresholdListTable.setVisible(false);
                _overRideThresholdListTable.setVisible(true);
                addTableListeners();
            }
        }
    }

    private class DefaultThresholdListTableSelectionListener implements ListSelectionListener
    {
        @Override
        public void valueChanged(ListSelectionEvent event)
        {
            if(event.getValueIsAdjusting() == false)
            {
                removeTableListeners();
                _overRideThresholdListTable.clearSelection();
                int row = _defaultThresholdListTable.getSelectedRow();

                if(row >= 0)
                {
                    // The selected row is used directly as an index into the default list. This
                    // relies on the table rows being in list order.
                    String identifier = _defaultTLParameters.getThresholdParametersList().get(row).getIdentifier();

                    ThresholdParameterPanel panel = buildThresholdParameterPanelWithIdentifier(
                            getEvaluatedIdentifier(identifier), true);
                    // The override check uses the raw identifier, not the evaluated one.
                    boolean overRideExists = _overRideTableModel.doesOverrideExist(identifier);
                    if(overRideExists)
                    {
                        highlightMatchingOverRideThresholdParameters(identifier);
                    }
                    _selectedThresholdScrollPane.setViewportView(panel);
                    // Hiding and reshowing forces the scroll pane to repaint the new panel.
                    _selectedThresholdScrollPane.setVisible(false);
                    _selectedThresholdScrollPane.setVisible(true);

                }
                addTableListeners();
            }
        }
    }

    // Belongs to GeneralPlugInPanelListener
    /**
     * This method is called when an edit to the parameters of the ThresholdListPanel is made
     */
    @Override
    public void parameterChanged(GeneralPlugInParameters parameters)
    {
        ThresholdParameters params = (ThresholdParameters) parameters;
        ThresholdParameterPanel panel = buildThresholdParameterPanelWithIdentifier(params.getIdentifier(), false);
        // The view position is saved so that replacing the viewport view does not scroll the
        // editor back to the top.
        Point originalPosition = _selectedThresholdScrollPane.getViewport().getViewPosition();
        if(panel != null)
        {
            // An override that now differs from its default becomes managed and is added to the
            // list. One that still matches the default is not added.
            boolean newOverRide = panel.isOverRideParametersDifferentFromDefaultParameters();
            if(newOverRide)
            {
                panel.setManagedParameters(params);
                getParameters().addThreshold(params);
            }
            // The default selection is cleared with listeners detached so that it does not trigger
            // a panel rebuild.
            removeTableListeners();
            _defaultThresholdListTable.clearSelection();
            addTableListeners();
            highlightMatchingOverRideThresholdParameters(params.getIdentifier());
            highlightMatchingDefaultThresholdParameters(params.getIdentifier());
            panel.makePanelReflectParameters();
            _selectedThresholdScrollPane.setViewportView(panel);
            _selectedThresholdScrollPane.getViewport().setViewPosition(originalPosition);
            // Hiding and reshowing forces relayout of the whole panel after the view swap.
            setVisible(false);
            setVisible(true);
            fireParametersChanged();
        }
    }

    private String getEvaluatedIdentifier(String identifier)
    {
        return getParameters().getArguments().replaceArgumentsInString(identifier);
    }

    private ThresholdListParameters getParameters()
    {
        return (ThresholdListParameters) getManagedParameters();
    }

    @Override
    public void makePanelReflectParameters()
    {
    }

    @Override
    public void disableSubPanel()
    {
    }

    @Override
    public void enableSubPanel()
    {
    }

    private ThresholdParameterPanel buildThresholdParameterPanelWithIdentifier(String identifier, boolean tableClicked)
    {
        ThresholdParameterPanel panel = null;
        ThresholdParameters defaultParameters = getDefaultParametersFromIdentifier(identifier);
        ThresholdParameters overRideParameters = getOverrideParameterFromIdentifier(identifier, tableClicked);

        // With neither an override nor a default, a fresh override is created and added to the
        // managed list immediately.
        if(overRideParameters == null && defaultParameters == null)
        {
            overRideParameters = new ThresholdParameters(identifier);
            getParameters().addThreshold(overRideParameters);
        }
        // With a default but no override, the new override is not added here. parameterChanged
        // adds it only once it differs from the default.
        if(defaultParameters != null && overRideParameters == null)
        {
            overRideParameters = new ThresholdParameters(identifier);
        }
        // An override with no default has nothing to inherit from, so its unset fields get default
        // values.
        if(defaultParameters == null && overRideParameters != null)
        {
            overRideParameters.setupDefaultValuesForNonOverriddenParameters();
        }
        boolean isNew;
        if(defaultParameters == null)
        {
            isNew = true;
        }
        else
        {
            isNew = false;
        }
        panel = new ThresholdParameterPanel(this, defaultParameters, overRideParameters, isNew, _subPlotIndexToRangeAxisTypes,
                _xAxisType);
        panel.addGraphicsGeneratorPlugInPanelListener(this);
        return panel;
    }

    @Override
    public void argumentsChanged()
    {
        // Evaluated identifiers can change when arguments change, so the parameters' map is
        // rebuilt first.
        getParameters().rebuildMap();
        int row = _overRideThresholdListTable.getSelectedRow();
        if(row >= 0)
        {
            String identifier = (String) _overRideThresholdListTable.getValueAt(row, 3);
            selectOverrideParameterInOverrideParametersTable(identifier);
            highlightMatchingDefaultThresholdParameters(identifier);
        }
    }

    @Override
    public void reactToVisibleChanged(ThresholdParametersListPanelTableModel source, String identifier)
    {

        // Listeners stay detached while both selections are cleared. They are re-attached before
        // the reselect so that selecting a row rebuilds the editor panel.
        removeTableListeners();
        Point scrollPosition = _selectedThresholdScrollPane.getViewport().getViewPosition();
        _overRideThresholdListTable.clearSelection();
        _defaultThresholdListTable.clearSelection();
        _overRideThresholdListTable.revalidate();
        _defaultThresholdListTable.revalidate();

        addTableListeners();
        Integer overrideRowToSelect = _overRideTableModel.getRowNumber(identifier);
        Integer defaultRowToSelect = _defaultTableModel.getRowNumber(identifier);
        // An override row is preferred. The default row is selected only when no override has this
        // identifier.
        if(overrideRowToSelect != null)
        {
            TableTools.selectRowAndScrollToIt(_overRideThresholdListTable, overrideRowToSelect.intValue());
        }
        else if(defaultRowToSelect != null)
        {
            TableTools.selectRowAndScrollToIt(_defaultThresholdListTable, defaultRowToSelect.intValue());
        }
        // The editor's scroll position is restored after the reselect has replaced its view.
        _selectedThresholdScrollPane.getViewport().setViewPosition(scrollPosition);
        fireParametersChanged();

    }

    @Override
    public void reactToIdentifierChange(ThresholdParameters parameters, String newIdentifier)
    {
        // When an override is renamed away from a default to an identifier with no default, it is
        // filled in from a clone of the old default. Only its overridden fields are kept, so it
        // stays complete on its own. The clone keeps the default itself unchanged.
        if(_overRideTableModel.doesDefaultExist(parameters.getIdentifier())
                && !_overRideTableModel.doesDefaultExist(newIdentifier))
        {
            ThresholdParameters newParms = (ThresholdParameters) _defaultTLParameters
                    .retrieveThresholdParameters(parameters.getIdentifier()).clone();
            newParms.copyOverriddenParameters(parameters);
            parameters.copyFrom(newParms);
        }

        // The rename is applied before parameterChanged, which then looks the threshold up by its
        // new identifier.
        getParameters().renameThreshold(parameters.getIdentifier(), newIdentifier);
        parameterChanged(parameters);
    }

    @Override
    public Object getPanelStatus()
    {
        // The status is a list with the selected override row (-1 when none) at index 0 and the
        // editor view position at index 1. resetPanelStatus reads it in that order.
        List<Object> status = new ArrayList<Object>();
        status.add(_overRideThresholdListTable.getSelectedRow());
        status.add(_selectedThresholdScrollPane.getViewport().getViewPosition());
        return status;
    }

    @Override
    public void resetPanelStatus(Object status)
    {
        int indexOfSelectedOverrideThreshold = ((List<Integer>) status).get(0);
        Point pos = ((List<Point>) status).get(1);
        // The selection is restored only if that row index is still below the current row count,
        // since the list may have shrunk.
        if(indexOfSelectedOverrideThreshold < _overRideThresholdListTable.getRowCount())
        {
            TableTools.selectRowAndScrollToIt(_overRideThresholdListTable, indexOfSelectedOverrideThreshold);
            _selectedThresholdScrollPane.getViewport().setViewPosition(pos);
        }
    }

    @Override
    public void processDeleteAction(Object source, int displayRowIndex)
    {
        int row = _overRideThresholdListTable.convertRowIndexToModel(displayRowIndex);
        String identifier = (String) _overRideThresholdListTable.getValueAt(row, 4);
        int option = JOptionPane.showConfirmDialog(_overRideThresholdListTable,
                "Are you sure you want to delete this override Threshold", "Delete Threshold", JOptionPane.YES_NO_OPTION);
        if(option == JOptionPane.YES_OPTION)
        {
            getParameters().removeThreshold(identifier);
            // updateUI refreshes the table after a row was removed from the underlying parameters.
            _overRideThresholdListTable.updateUI();
            // If a default with this identifier remains after the override is removed, the editor
            // shows that default. Otherwise it shows a blank panel.
            if(_overRideTableModel.doesDefaultExist(identifier))
            {
                ThresholdParameterPanel panel = buildThresholdParameterPanelWithIdentifier(
                        getEvaluatedIdentifier(identifier), true);
                _defaultThresholdListTable.updateUI();
                _selectedThresholdScrollPane.setViewportView(panel);
            }
            else
            {
                _selectedThresholdScrollPane.setViewportView(new JPanel());
            }
            _overRideThresholdListTable.clearSelection();
            fireParametersChanged();
        }
    }

}
