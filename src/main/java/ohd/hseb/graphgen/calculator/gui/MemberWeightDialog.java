package ohd.hseb.graphgen.calculator.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorParameters;
import ohd.hseb.hefs.utils.gui.jtable.SingleClickSelectAllJTableDefaultEditor;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;

/**
 * A dialog which allows a user to assign member weights to a particular
 * time series in a percentile computation. 
 */
public class MemberWeightDialog extends JDialog implements TableModelListener,
		ChangeListener, ActionListener {
	private static final long serialVersionUID = 1L;

	private JTable _weightTable;
	private final MemberWeightTableModel _weightModel;
	private final JSpinner _startIndexSpinner = HSwingFactory.createJSpinner(
			null, 6, 1900, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
	private final JSpinner _endIndexSpinner = HSwingFactory.createJSpinner(
			null, 6, 2000, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);

	private final JButton _okButton = HSwingFactory.createJButton("OK", null, this);
	private final JButton _cancelButton = HSwingFactory
			.createJButton("Cancel", null, this);
	private final JButton _resetButton = HSwingFactory
	.createJButton("Reset", null, this);
	
	/**
	 * This stays false unless Cancel is pressed. Hiding the dialog from its window frame also
	 * leaves it false.
	 */
	private boolean _wasCancelled = false;

	/**
	 * Construct a dialog to edit the member weight parameters of a
	 * time series percentile calculation defined by parameters.
	 * 
	 * @param baseTimeSeries
	 * @param parametersToManage
	 */
	public MemberWeightDialog(TimeSeriesArrays baseTimeSeries,
			ChartSeriesCalculatorParameters parametersToManage) {
		// The model reads the bounds and weights from the parameters and the base series, and
		// everything below takes its values from it.
		_weightModel = new MemberWeightTableModel(baseTimeSeries,
				parametersToManage);

		// This rewrites the member weight parameters in the model's own form right away. If every
		// weight in range is one, they are removed entirely.
		_weightModel.updateParametersToBeForMemberIndexWeights();
		// This runs before createDisplay so that the spinners show the model's bounds rather than
		// their initial values.
		updateSpinnerToMatchParameters();
		createDisplay();

		setModal(true);
		setSize(300, 400);
		setTitle("Edit Member Weights");
	}

	private void createDisplay() {
		_startIndexSpinner.addChangeListener(this);
		_endIndexSpinner.addChangeListener(this);

		JPanel indexPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = SwingTools.returnGridBagConstraints(0, 0,
				1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0);
		indexPanel.add(new JLabel("Start Member Index: "), constraints);

		constraints = SwingTools.returnGridBagConstraints(0, 1, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2,
						2), 0, 0);
		indexPanel.add(new JLabel("End Member Index: "), constraints);

		constraints = SwingTools.returnGridBagConstraints(1, 0, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
						2, 2, 2), 0, 0);
		indexPanel.add(_startIndexSpinner, constraints);

		constraints = SwingTools.returnGridBagConstraints(1, 1, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
						2, 2, 2), 0, 0);
		indexPanel.add(_endIndexSpinner, constraints);

		_weightTable = new JTable(_weightModel);

		_weightTable.getModel().addTableModelListener(this);
		_weightTable.setFillsViewportHeight(true);
		_weightTable.setDefaultEditor(Float.class,
				new SingleClickSelectAllJTableDefaultEditor(_weightTable,
						Float.class));
		JScrollPane tablePane = new JScrollPane(_weightTable);

		tablePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		JPanel middleButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		middleButtonPanel.add(_resetButton);
		
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(middleButtonPanel, BorderLayout.NORTH);
		tablePanel.add(tablePane, BorderLayout.CENTER);

		tablePanel.setBorder(HSwingFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED), "Weights by Member Index",
				null));

		JPanel southButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		southButtonPanel.add(_okButton);
		southButtonPanel.add(_cancelButton);

		this.setLayout(new BorderLayout());
		this.add(indexPanel, BorderLayout.NORTH);
		this.add(tablePanel, BorderLayout.CENTER);
		this.add(southButtonPanel, BorderLayout.SOUTH);

	}

	/**
	 * Clear the member weight parameters in the parameter set.
	 */
	public void clearMemberWeightParameters() {
		_weightModel.clearMemberWeightParameters();
	}

	private void updateSpinnerToMatchParameters() {
		// Listeners are detached so that setting the values does not loop back through
		// stateChanged into the model. It also avoids setting start against a stale end and
		// failing the start <= end check.
		_startIndexSpinner.removeChangeListener(this);
		_endIndexSpinner.removeChangeListener(this);
		_startIndexSpinner.setValue(_weightModel.getMemberWeightStart());
		_endIndexSpinner.setValue(_weightModel.getMemberWeightEnd());
		_startIndexSpinner.addChangeListener(this);
		_endIndexSpinner.addChangeListener(this);
	}

	private void refreshTable() {
		// The model fires no event when the bounds change, so toggling visibility is what makes
		// the table pick up the new row count.
		_weightTable.setVisible(false);
		_weightTable.setVisible(true);
	}
	
	public boolean wasCancelled() {
		return _wasCancelled;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent
	 * )
	 */
	public void tableChanged(TableModelEvent event) {

		// Only events from the weight model trigger a refresh. Any cell edit or reset changes the
		// normalized column of every row, so the whole table is redrawn.
		if (event.getSource() == _weightModel) {
			refreshTable();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent
	 * )
	 */
	public void stateChanged(ChangeEvent event) {
		if (event.getSource() == _startIndexSpinner) {
			try {
				// The model throws if start would exceed end. The spinner is then put back to the
				// model's value.
				_weightModel.setMemberWeightStart(((Integer) _startIndexSpinner
						.getValue()).intValue());
				refreshTable();
			}
			catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,
						"Unable to set start member index:\n" + e.getMessage(),
						"Bad Start Index", JOptionPane.ERROR_MESSAGE);
				// Restoring the value fires this listener again, but with the model's current
				// start, which passes the check.
				_startIndexSpinner.setValue(_weightModel.getMemberWeightStart());
			}
		}
		else if (event.getSource() == _endIndexSpinner) {
			try {
				_weightModel.setMemberWeightEnd(((Integer) _endIndexSpinner
						.getValue()).intValue());
				refreshTable();
			}
			catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,
						"Unable to set end member index:\n" + e.getMessage(),
						"Bad End Index", JOptionPane.ERROR_MESSAGE);
				// As with start, restoring re-enters this listener with a value the model already
				// accepts.
				_endIndexSpinner.setValue(_weightModel.getMemberWeightEnd());
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == _okButton) {
			// Valid weights close the dialog without asking.
			int option = JOptionPane.YES_OPTION;
			
			try {
				_weightModel.checkToSeeIfMemberWeightsAreValid();
			} catch (Exception e) {
				
				// Only Yes closes the dialog with the edited parameters kept; No, Cancel or
				// closing the question keeps it open.
				option = JOptionPane.showConfirmDialog(this, 
						"Member index weights cannot be applied to aggregated time series:\n"
						+e.getMessage()+"\nContinue to close dialog and save changes?", 
						"Unusable Weights", JOptionPane.YES_NO_CANCEL_OPTION);
			}

			if (option != JOptionPane.YES_OPTION) {
				return;
			}
			// Edits were written to the parameters as they were made, so nothing is applied here.
			setVisible(false);
		} else if (event.getSource() == _cancelButton) {
			// This only records the flag. Edits already made stay in the parameters.
			_wasCancelled = true;
			setVisible(false);
		} else if (event.getSource() == _resetButton) {
			// This fires a data-changed event, which reaches tableChanged and redraws the table.
			_weightModel.resetAllWeightsToOne();
		}
	}
}
