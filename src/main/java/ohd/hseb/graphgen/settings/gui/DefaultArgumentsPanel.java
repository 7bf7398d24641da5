package ohd.hseb.graphgen.settings.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextField;
import ohd.hseb.hefs.utils.arguments.ArgumentSelectionComboBox;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.gui.jtable.JLabelTableCellRenderer;
import ohd.hseb.hefs.utils.gui.jtable.JTableAddDeleteMouseListener;
import ohd.hseb.hefs.utils.gui.jtable.JTableDeleteProcessor;
import ohd.hseb.hefs.utils.gui.jtable.StringCellEditor;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;

/**
 * Panel for editing one segment's default arguments in a table. The Add button asks for a name,
 * and the delete column removes a row. The list passed in is edited in place.
 */
public class DefaultArgumentsPanel extends JPanel implements ActionListener,
		TableModelListener, JTableDeleteProcessor {

	private static final long serialVersionUID = 1L;

	private final UniqueGenericParameterList _defaultArguments;

	private final JButton _addButton = HSwingFactory.createJButton(
			"Add Argument", null, this);
	private JTable _defaultArgumentsTable;
	private JScrollPane _tableScrollPane;

	private final String _segmentId;

	/**
	 * The list is held as given, so table edits and deletions change the caller's list directly.
	 */
	public DefaultArgumentsPanel(final String segmentId,
			final UniqueGenericParameterList defaultArguments) {
		super();
		this._segmentId = segmentId;
		this._defaultArguments = defaultArguments;
		this.createDisplay();
	}

	/**
	 * @return the instance variable _defaultArguments
	 */
	public UniqueGenericParameterList getDefaultArguments() {

		return this._defaultArguments;
	}

	private void createDisplay() {

		DefaultArgumentsTableModel model = new DefaultArgumentsTableModel(this,
				getDefaultArguments());
		this._defaultArgumentsTable = new JTable(model);
		this._defaultArgumentsTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		this._tableScrollPane = new JScrollPane(this._defaultArgumentsTable);
		this._tableScrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.initializeColumnWidths();

		// The processor works over the same list, so the value editor can offer the arguments
		// currently defined.
		GraphGenArgumentsProcessor argProc = new GraphGenArgumentsProcessor(
				this._defaultArguments, new ProductSpecificArguments(), null);
		// Sorting makes view row indices differ from model indices, so deletion must convert them.
		this._defaultArgumentsTable.setAutoCreateRowSorter(true);
		this._defaultArgumentsTable.setDefaultRenderer(JLabel.class,
				new JLabelTableCellRenderer());

		//
		// init editor for the column of default value:
		//
		ArgumentInsertingTextField editorField = new ArgumentInsertingTextField(
				argProc);
		// Only arguments, not functions, are offered for insertion into a default value.
		editorField.setIncludeFunctions(false);

		// Column 1 edits the name as plain text, and column 2 edits the value with argument
		// insertion.
		this._defaultArgumentsTable.getColumnModel().getColumn(1)
				.setCellEditor(new StringCellEditor(1));
		this._defaultArgumentsTable.getColumnModel().getColumn(2)
				.setCellEditor(new StringCellEditor(editorField, 1));

		this._defaultArgumentsTable.addMouseListener(new JTableAddDeleteMouseListener(
				this._defaultArgumentsTable, this));

		this._defaultArgumentsTable.setRowHeight(20);

		// Any model change, including accepted edits, revalidates the table.
		model.addTableModelListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(this._addButton);

		this.setLayout(new BorderLayout());
		this.add(this._tableScrollPane, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);

		TitledBorder titledBorder = HSwingFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED),
				"List of Predefined Arguments for " + this._segmentId, null);
		this.setBorder(titledBorder);
	}

	private void initializeColumnWidths() {

		// Column 0 holds the delete icon, so it is fixed to the delete button width.
		TableTools.setColumnFixedWidth(this._defaultArgumentsTable
				.getColumnModel().getColumn(0), TableTools
				.getDeleteButtonFixedWidth());
		this._defaultArgumentsTable.getColumnModel().getColumn(1)
				.setPreferredWidth(150);
		this._defaultArgumentsTable.getColumnModel().getColumn(2)
				.setPreferredWidth(150);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		if (e.getSource() == this._addButton) {

			GraphGenArgumentsProcessor argProc = new GraphGenArgumentsProcessor(
					this._defaultArguments, new ProductSpecificArguments(),
					null);
			// The choices come from the processor's known argument names. Because the box is
			// editable, a new name can also be typed.
			final JComboBox argumentNameChoices = new ArgumentSelectionComboBox(
					argProc);
			argumentNameChoices.addFocusListener(new FocusAdapter() {

				@Override
				public void focusGained(final FocusEvent e) {

					((JTextField) argumentNameChoices.getEditor()
							.getEditorComponent()).selectAll();
				}
			});
			// This name is removed from the choices and is rejected again below if typed by hand.
			argumentNameChoices.removeItem("overrideActiveSegmentId");

			argumentNameChoices.setEditable(true);
			((JTextField) argumentNameChoices.getEditor().getEditorComponent())
					.setColumns(20);
			//
			// Set up JOptionPane panel:
			//
			JPanel displayedPanel = new JPanel(new GridBagLayout());
			GridBagConstraints constraints = SwingTools
					.returnGridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
							new Insets(2, 2, 2, 2), 0, 0);
			displayedPanel.add(new JLabel("Specify Argument Name: "),
					constraints);
			constraints = SwingTools.returnGridBagConstraints(1, 0, 1, 1, 1.0,
					1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 0);
			displayedPanel.add(argumentNameChoices, constraints);

			//
			// Set up the JOptionPane object (to be put in a JDialog):
			//
			final JOptionPane pane = (new JOptionPane(displayedPanel,
					JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {

				private static final long serialVersionUID = 1L;

				/*
				 * Gives focus to the name combo box when the dialog opens.
				 */
				@Override
				public void selectInitialValue() {
					// Puts the cursor in the name box so the user can type immediately.
					argumentNameChoices.requestFocusInWindow();
				}
			});
			// The dialog is modal, so setVisible blocks and getValue below reads the button the
			// user chose.
			pane.createDialog(this, "Specify Argument Name").setVisible(true);

			//
			// Examine selected index and take appropriate action:
			//
			Object result = pane.getValue();
			// Null means the dialog was closed without pressing a button.
			if (result == null) {

				return;
			}
			// OK_OPTION is boxed to an Integer, so equals compares option codes. Cancel falls
			// through and nothing changes.
			if (result.equals(JOptionPane.OK_OPTION)) {

				// For an editable box this is either the typed text or the chosen entry.
				String argName = (String) argumentNameChoices
						.getSelectedItem();
				if (argName == null) {

					return;
				}
				if (argName.equals("overrideActiveSegmentId")) {

					JOptionPane
							.showMessageDialog(
									this,
									"The argument overrideActiveSegmentId cannot have its default value specified "
											+ " here.",
									"Illegal Attempt to Set Override Segment Id",
									JOptionPane.ERROR_MESSAGE);
				} else if (argName.isEmpty()) {

					return;
				} else {

					// A new argument starts with the placeholder value "-undefined-", which the
					// user then edits in the table. The list changes outside the model, so the sorter
					// is told, as after a deletion, or a sorted table would not show the new row.
					this._defaultArguments.addParameter(argName, "-undefined-");
					this._defaultArgumentsTable.revalidate();
					this._defaultArgumentsTable.getRowSorter().allRowsChanged();
				}
			}
		}
	}

	@Override
	public void tableChanged(final TableModelEvent e) {

		// Refreshes the table after any model change.
		this._defaultArgumentsTable.revalidate();
	}

	@Override
	public void processDeleteAction(final Object source, final int displayRowIndex) {

		// The selected row is a view index; the model is indexed by model rows.
		int index = this._defaultArgumentsTable
				.convertRowIndexToModel(this._defaultArgumentsTable.getSelectedRow());
		// Column 1 of the model holds the argument name, and that name is what gets removed.
		String segmentId = (String) this._defaultArgumentsTable.getModel()
				.getValueAt(index, 1);

		this._defaultArguments.removeParameters(segmentId);
		// Clearing the selection and calling allRowsChanged keep the sorter from mapping view rows
		// onto a list that is now shorter.
		this._defaultArgumentsTable.clearSelection();
		this._defaultArgumentsTable.revalidate();
		this._defaultArgumentsTable.getRowSorter().allRowsChanged();
	}
}
