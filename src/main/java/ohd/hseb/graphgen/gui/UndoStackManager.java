/*
 * Keeps a capped undo history and a redo history of product parameter snapshots, each paired with
 * an opaque status object in parallel lists, plus a root snapshot that stands for the state before
 * the oldest undo entry. Parameters are cloned when stored and when handed out, so callers never
 * hold the stored instances. Undoing moves the newest undo entry onto the redo lists and redoing
 * moves it back, while a newly recorded change empties the redo lists. After most list changes the
 * optional undo and redo components are enabled only while their list has entries.
 */
package ohd.hseb.graphgen.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;

public class UndoStackManager {

	/**
	 * Cap on undo entries; the root snapshot is not counted.
	 */
	public static final int UNDO_STACK_MAX_SIZE = 50;

	/**
	 * Parallel to _parametersList: index i in each list belongs to the same entry, so every add
	 * and remove touches both.
	 */
	private final List<Object> _statusInfoList = new ArrayList<Object>();
	private final List<GraphicsGeneratorProductParameters> _parametersList = new ArrayList<GraphicsGeneratorProductParameters>();

	private final List<Object> _redoStatusInfoList = new ArrayList<Object>();
	private final List<GraphicsGeneratorProductParameters> _redoParametersList = new ArrayList<GraphicsGeneratorProductParameters>();

	/**
	 * Baseline returned by the undo getters when the undo list is empty; trimming replaces it with
	 * the entry that falls off the bottom.
	 */
	private Object _rootStatusInfo = null;
	private GraphicsGeneratorProductParameters _rootParameters = null;

	private boolean _ignoreStackAdditions = false;

	private Component _associatedUndoComponent = null;
	private Component _associatedRedoComponent = null;

	public void clear() {
		_statusInfoList.clear();
		_parametersList.clear();
		_redoStatusInfoList.clear();
		_redoParametersList.clear();
		_rootStatusInfo = null;
		_rootParameters = null;
		determineComponentEnabledness();
	}

	public void setRootStatusInfoList(Object statusInfo) {
		_rootStatusInfo = statusInfo;
	}

	public void setRootParametersAsCopy(GraphicsGeneratorProductParameters parameters) {
		// Cloned so later edits by the caller do not alter the baseline.
		_rootParameters = (GraphicsGeneratorProductParameters) parameters.clone();
		determineComponentEnabledness();
	}

	public void setIgnoreStackAdditions(boolean b) {
		_ignoreStackAdditions = b;
	}

	private void addToUndoStackOnly(GraphicsGeneratorProductParameters parameters, Object statusInfo) {
		if (_ignoreStackAdditions)
			return;

		_statusInfoList.add(statusInfo);
		_parametersList.add((GraphicsGeneratorProductParameters) parameters.clone());

		/* Have to maintain max number */
		if (_parametersList.size() > UNDO_STACK_MAX_SIZE) {
			_rootStatusInfo = _statusInfoList.get(0);
			_rootParameters = _parametersList.get(0);
			_statusInfoList.remove(0);
			_parametersList.remove(0);
		}
	}

	public void addToUndoStackIfChangeHasOccurred(GraphicsGeneratorProductParameters parameters, Object statusInfo, boolean force) {
		if (_ignoreStackAdditions)
			return;

		/* Check the last end item */
		if (_parametersList.size() > 0) {
			GraphicsGeneratorProductParameters latestParameters = _parametersList.get(_parametersList.size() - 1);
			if (latestParameters.equals(parameters) && (force == false))
				return; // Get out, nothing changed
		} else {
			if (_rootParameters.equals(parameters) && (force == false))
				return; // Get out, nothing changed
		}

		addToUndoStackOnly(parameters, statusInfo);

		/* Clear the redo stack of items since we are replacing it */
		_redoParametersList.clear();
		_redoStatusInfoList.clear();
		determineComponentEnabledness();
	}

	public void addToUndoStackIfChangeHasOccurred(GraphicsGeneratorProductParameters parameters, Object statusInfo) {
		addToUndoStackIfChangeHasOccurred(parameters, statusInfo, false);
	}

	public Object getStatusInfo(boolean undo) {
		if (undo) {
			if (doAnyUndoItemsExist() == false)
				return _rootStatusInfo;
			return _statusInfoList.get(_statusInfoList.size() - 1);
		} else {
			if (doAnyRedoItemsExist() == false)
				return null;
			return _redoStatusInfoList.get(_redoStatusInfoList.size() - 1);
		}
	}

	/**
	 * The undo branch falls back to a clone of the root and the redo branch to null.
	 */
	public GraphicsGeneratorProductParameters getCopyOfParameters(boolean undo) {
		if (undo) {
			if (doAnyUndoItemsExist() == false) {
				GraphicsGeneratorProductParameters copiedVersion = (GraphicsGeneratorProductParameters) _rootParameters.clone();
				return copiedVersion;
			}
			GraphicsGeneratorProductParameters copiedVersion = (GraphicsGeneratorProductParameters) _parametersList.get(_parametersList.size() - 1).clone();
			return copiedVersion;
		} else {
			if (doAnyRedoItemsExist() == false)
				return null;
			GraphicsGeneratorProductParameters copiedVersion = (GraphicsGeneratorProductParameters) _redoParametersList.get(_redoParametersList.size() - 1).clone();
			return copiedVersion;
		}
	}

	public boolean doAnyUndoItemsExist() {
		return _parametersList.size() > 0;
	}

	public boolean doAnyRedoItemsExist() {
		return _redoParametersList.size() > 0;
	}

	/**
	 * The entry moves without copying; afterwards getCopyOfParameters(true) yields the entry
	 * beneath it, or the root.
	 */
	public void popOffTopOfUndoStack() {
		if (doAnyUndoItemsExist() == false)
			return; // Nothing to do

		_redoStatusInfoList.add(_statusInfoList.get(_statusInfoList.size() - 1));
		_redoParametersList.add(_parametersList.get(_parametersList.size() - 1));
		_statusInfoList.remove(_statusInfoList.size() - 1);
		_parametersList.remove(_parametersList.size() - 1);

		determineComponentEnabledness();
	}

	public void popOffTopOfRedoStack() {
		if (doAnyRedoItemsExist() == false)
			return; // Nothing to do

		// Goes through addToUndoStackOnly so the cap applies and the entry is cloned again; the
		// remaining redo entries stay, unlike after a new change.
		addToUndoStackOnly(_redoParametersList.get(_redoParametersList.size() - 1), _redoStatusInfoList.get(_redoStatusInfoList.size() - 1));
		_redoStatusInfoList.remove(_redoStatusInfoList.size() - 1);
		_redoParametersList.remove(_redoParametersList.size() - 1);
		determineComponentEnabledness();
	}

	public void setAssociatedUndoComponent(Component c) {
		_associatedUndoComponent = c;
		determineComponentEnabledness();
	}

	public void setAssociatedRedoComponent(Component c) {
		_associatedRedoComponent = c;
		determineComponentEnabledness();
	}

	/**
	 * Undo is disabled when only the root remains, since nothing earlier is left to return to.
	 */
	public void determineComponentEnabledness() {
		if (_associatedUndoComponent != null)
			_associatedUndoComponent.setEnabled(_parametersList.size() > 0);
		if (_associatedRedoComponent != null)
			_associatedRedoComponent.setEnabled(_redoParametersList.size() > 0);
	}
}
