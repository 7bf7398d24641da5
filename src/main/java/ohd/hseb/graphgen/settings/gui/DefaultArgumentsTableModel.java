/*
 * Swing table model that shows and edits a shared list of default arguments: column 0 is a delete
 * icon label, column 1 the argument name and column 2 its value. Edits go straight into the list.
 * The argument processor then re-expands the edited row's value against the whole list. If the
 * result holds the cyclical-argument error text, a dialog is shown and the old name or value is
 * put back; otherwise listeners get a full data-changed event.
 */
package ohd.hseb.graphgen.settings.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;

public class DefaultArgumentsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor stores the caller's list as given, so edits made here change that same list
	 * in place.
	 */
	private final UniqueGenericParameterList _defaultArguments;

	/**
	 * Used only as the owner of error dialogs; JOptionPane centres on a default frame when this is
	 * null.
	 */
	private Component _parentComponentForMessaging = null;

	public DefaultArgumentsTableModel(
			final Component parentComponentForMessaging,
			final UniqueGenericParameterList defaultArguments) {

		this._parentComponentForMessaging = parentComponentForMessaging;
		this._defaultArguments = defaultArguments;
	}

	@Override
	public int getColumnCount() {

		return 3;
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {

		// Column 0 reports JLabel so the table can render the delete icon label; columns 1 and 2
		// hold plain strings.
		if (columnIndex == 0) {

			return JLabel.class;
		}
		return String.class;
	}

	@Override
	public int getRowCount() {

		return this._defaultArguments.getParameters().size();
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {

		//
		// Col 0: delete label
		if (columnIndex == 0) {

			// A new label is built on each call rather than stored per row.
			return TableTools.createDeleteIconLabel("Delete Argument");
		}
		else if (columnIndex == 1) {

			return ((GenericParameter) this._defaultArguments.getParameters()
					.get(rowIndex)).getName();
		}
		else if (columnIndex == 2) {

			return ((GenericParameter) this._defaultArguments.getParameters()
					.get(rowIndex)).getValue();
		}
		// Any column index outside 0 to 2 yields null.
		return null;
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {

		// Only the name and value columns are editable:
		return columnIndex == 1 || columnIndex == 2;
	}

	@Override
	public String getColumnName(final int col) {

		// return what the table needs for each column name:
		//
		if (col == 0) {

			return "";
		}
		if (col == 1) {

			return "Argument Name";
		}
		if (col == 2) {

			return "Default Value";
		}
		return "UNDEFINED";
	}

	/**
	 * Synchronized so two edits cannot interleave between writing a change, evaluating it and
	 * undoing it.
	 */
	@Override
	public synchronized void setValueAt(final Object value, final int rowIndex,
			final int columnIndex) {

		if (columnIndex == 1) { // Argument Name column

			String originalName = ((GenericParameter) this._defaultArguments
					.getParameters().get(rowIndex)).getName();
			// An unchanged name skips the cycle check and the change event.
			if (originalName.equals(value)) {

				return; // unchanged, no need to go any farther
			}
			((GenericParameter) this._defaultArguments.getParameters()
					.get(rowIndex)).setName((String) value);

			// A rename can create a cycle even though the value is unchanged, when that value
			// refers to the new name.
			String currentArgValue = ((GenericParameter) this._defaultArguments
					.getParameters().get(rowIndex)).getValue();

			// The processor sees every default argument and an empty set of product arguments, so
			// references resolve against the defaults alone.
			GraphGenArgumentsProcessor argProc = new GraphGenArgumentsProcessor(
					this._defaultArguments, new ProductSpecificArguments(), null);
			String evaluatedValue = argProc
					.replaceArgumentsInString(currentArgValue);
			// A cycle is spotted only by searching the expanded string for this error text.
			if (evaluatedValue
					.indexOf("ERROR: cyclical argument found") >= 0) {

				// The dialog quotes the new name twice, because the rename has already been
				// applied when it is built.
				JOptionPane
						.showMessageDialog(
								this._parentComponentForMessaging,
								"The edited value, '"
										+ value
										+ "',\n"
										+ " for the argument "
										+ ((GenericParameter) this._defaultArguments
												.getParameters().get(rowIndex))
												.getName()
										+ " contains an illegal\n"
										+ "cyclical reference to itself."
										+ "  Undoing change to argument value.",
								"Cyclical Reference Found!",
								JOptionPane.ERROR_MESSAGE);
				((GenericParameter) this._defaultArguments.getParameters()
						.get(rowIndex)).setName(originalName);
			} else {

				// A whole-table event is used, since a rename can change how other rows'
				// references resolve.
				fireTableDataChanged();
			}
		} else if (columnIndex == 2) { // Default value column

			// The old value is saved first because the new one is written before it is checked.
			String originalValue = ((GenericParameter) this._defaultArguments
					.getParameters().get(rowIndex)).getValue();
			((GenericParameter) this._defaultArguments.getParameters()
					.get(rowIndex)).setValue((String) value);

			GraphGenArgumentsProcessor argProc = new GraphGenArgumentsProcessor(
					this._defaultArguments, new ProductSpecificArguments(), null);
			// Here the new value itself is expanded, with the row's own name still present in the
			// list.
			String evaluatedValue = argProc
					.replaceArgumentsInString((String) value);
			if (evaluatedValue
					.indexOf("ERROR: cyclical argument found") >= 0) {

				JOptionPane
						.showMessageDialog(
								this._parentComponentForMessaging,
								"The edited value, '"
										+ value
										+ "',\n"
										+ " for the argument "
										+ ((GenericParameter) this._defaultArguments
												.getParameters().get(rowIndex))
												.getName()
										+ " contains an illegal\n"
										+ "cyclical reference to itself."
										+ "  Undoing change to argument value.",
								"Cyclical Reference Found!",
								JOptionPane.ERROR_MESSAGE);
				((GenericParameter) this._defaultArguments.getParameters()
						.get(rowIndex)).setValue(originalValue);
			} else {

				fireTableDataChanged();
			}
		}
	}
}
