/*
 * Backs an editable three-column Swing table of per-member weights and keeps the shared calculator
 * parameters in step with it. The constructor takes the member index range from the base time
 * series, then uses the range and weights from any valid member weight parameters instead, and
 * sets every missing index in range to weight 1. Editing a weight, changing a bound or resetting
 * recomputes the weight total used by the normalized column. It also rewrites the member weight
 * parameters, which are left out entirely when every weight is 1.
 */
package ohd.hseb.graphgen.calculator.gui;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;

import javax.swing.table.AbstractTableModel;
import javax.swing.text.NumberFormatter;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorException;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorParameters;
import ohd.hseb.graphgen.calculator.DefaultProbabilityBasedChartSeriesCalculator;
import ohd.hseb.graphgen.calculator.plugins.QuantilesChartSeriesCalculator;

import org.apache.log4j.Logger;

public class MemberWeightTableModel extends AbstractTableModel {
	

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(MemberWeightTableModel.class);

	/**
	 * Inclusive bounds of the member indices shown as rows; the constructor replaces these
	 * placeholder extremes.
	 */
	private int _memberWeightStart = Integer.MIN_VALUE;
	private int _memberWeightEnd = Integer.MAX_VALUE;
	/**
	 * After a bound shrinks, the map may still hold entries outside the range; every loop reads
	 * only indices between the bounds.
	 */
	private HashMap<Integer, Float> _memberIndexToWeightMap = new HashMap<Integer, Float>();
	private final TimeSeriesArrays _basisTimeSeries;
	private final ChartSeriesCalculatorParameters _parameters;
	
	/**
	 * Sum of the in-range weights, used as the divisor for the normalized column.
	 */
	private float _weightTotal = 1;
	
	public MemberWeightTableModel(TimeSeriesArrays baseTimeSeries,
			ChartSeriesCalculatorParameters parameters) {
		

		_parameters = parameters;
		_basisTimeSeries = baseTimeSeries;
		initializeBoundsAndMap();
	}

	private void initializeBoundsAndMap() {
		int[] extremes = 
			DefaultProbabilityBasedChartSeriesCalculator.findExtremeMemberIndices(_basisTimeSeries);
		// Series extremes are the fallback range, used when the parameters define no member
		// weights or are invalid.
		_memberWeightStart = extremes[0];
		_memberWeightEnd = extremes[1];
		
		QuantilesChartSeriesCalculator calculator = 
			new QuantilesChartSeriesCalculator();
		
		calculator.setParameters(_parameters);
		
		try {
			calculator.processMemberWeightsFromParameters();
			
			if (calculator.areMemberWeightsDefined()) {
				_memberWeightStart = calculator.getMemberWeightStart();
				_memberWeightEnd = calculator.getMemberWeightEnd();
				_memberIndexToWeightMap = calculator.getMemberIndexToWeightMap();
			}
		}
		catch (ChartSeriesCalculatorException e) {
			// The series extremes and an empty map stay in place, so every member starts at weight
			// 1.
			LOG.warn("Building weights from scratch because member weight parameters are invalid: "+e.getMessage());
		}
		
		// Fills gaps with weight 1, so the loops below can unbox every in-range entry without
		// meeting a null.
		updateTableModelForNewBounds();
	}

	/**
	 * Builds a fresh calculator from the current parameters and lets its exceptions propagate when
	 * the weights do not fit the base series; on success the caller gets that calculator.
	 */
	public QuantilesChartSeriesCalculator checkToSeeIfMemberWeightsAreValid() throws Exception {
		QuantilesChartSeriesCalculator calculator = 
			new QuantilesChartSeriesCalculator();
		
		calculator.setParameters(_parameters);
		
		calculator.processMemberWeightsFromParameters();

		calculator.checkValidityOfWeightParameters(getBaseTimeSeris());
		
		return calculator;
	}
	private void updateTableModelForNewBounds() {

		// Example: bounds 0..4 and map {2=0.5} gain entries 0, 1, 3 and 4 at 1.0, giving a total
		// of 4.5.
		for (int i = _memberWeightStart; i <= _memberWeightEnd; i++) {
			if (_memberIndexToWeightMap.get(i) == null) {
				_memberIndexToWeightMap.put(i, new Float(1.0f));
			}
		}

		computeWeightTotal();
	}

	private boolean areAnyWeightsNotOne() {
		for (int i = _memberWeightStart; i <= _memberWeightEnd; i ++) {
			if (_memberIndexToWeightMap.get(i) != 1.0f) {
				return true;
			}
		}
		
		return false;
	}
	
	public void clearMemberWeightParameters() {
		_parameters.removeParameters("memberWeightEnd");
		_parameters.removeParameters("memberWeightStart");
		_parameters.removeParameters("memberWeight");
	}

	public void updateParametersToBeForMemberIndexWeights() {
		clearMemberWeightParameters();
		
		// Clearing comes first, so an all-ones table leaves no member weight parameters at all.
		if (! areAnyWeightsNotOne()) {
			// if nothing is left to change, remove all traces of member weights.
			return;
		}
		
		// Example: range 0..4 with index 2 at 0.5 writes memberWeightStart "0", memberWeightEnd
		// "4" and one memberWeight "2 0.5"; weights equal to 1 are not written.
		_parameters.addParameter(
				"memberWeightStart", ""
						+ _memberWeightStart);
		_parameters.addParameter(
				"memberWeightEnd", ""
						+ _memberWeightEnd);

		for (int i = _memberWeightStart; i <= _memberWeightEnd; i++) {
			if (_memberIndexToWeightMap.get(i) != 1.0f)
				_parameters.addParameter(
						"memberWeight", ""
								+ i
								+ " "
								+ _memberIndexToWeightMap
										.get(i));
		}

	}

	private void computeWeightTotal() {
		_weightTotal = 0;
		
		for (int i = _memberWeightStart; i <= _memberWeightEnd; i++) {
			_weightTotal += _memberIndexToWeightMap.get(i);
		}
	}
	
	public void setMemberWeightStart(int start) throws Exception {
		// Start may equal end, which gives one row; widening the range adds weight-1 entries.
		if (start > _memberWeightEnd) {
			throw new Exception("Start member index must be before end.");
		}
		_memberWeightStart = start;
		updateTableModelForNewBounds();
		updateParametersToBeForMemberIndexWeights();
	}

	public int getMemberWeightStart() {
		return _memberWeightStart;
	}

	public void setMemberWeightEnd(int end) throws Exception {
		if (end < _memberWeightStart) {
			throw new Exception("End member index must be after start.");
		}
		_memberWeightEnd = end;
		updateTableModelForNewBounds();
		updateParametersToBeForMemberIndexWeights();
	}

	public int getMemberWeightEnd() {
		return _memberWeightEnd;
	}

	private TimeSeriesArrays getBaseTimeSeris() {
		return _basisTimeSeries;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return 3;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// Inclusive count: bounds 3..7 give five rows.
		return (_memberWeightEnd - _memberWeightStart + 1);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col) {
		// Only the weight column is editable; index and normalized values are derived.
		return col == 2;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		if (col == 0) {
			return "Member Index";
		}
		else if (col == 1){
			return "Normalized";
		}
		else if (col == 2){
			return "Weight";
		}
		else {
			return "UNDEFINED";
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int col) {
		if (col == 2) {
			return Float.class;
		}
		else {
			return String.class;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		// Rows map to member indices offset from the start bound.
		int memberIndex = _memberWeightStart + row;
		if (col == 0) {
			return memberIndex;
		}
		else if (col == 1){
			
			// Example: weights 1, 1 and 1 give a total of 3, so each row shows 1/3 rounded to at
			// most four decimals.
			Float value = _memberIndexToWeightMap.get(memberIndex)/_weightTotal;
			NumberFormatter formatter = new NumberFormatter(new DecimalFormat("#.####"));
			
			try {
				String formattedValue = formatter.valueToString(value);
				return formattedValue;
			}
			catch (ParseException e){
				e.printStackTrace();
				return "????";
			}
			
		}
		else {
			return _memberIndexToWeightMap.get(memberIndex);
		}
			
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object,
	 * int, int)
	 */
	public void setValueAt(Object value, int row, int col) {
		if (col == 2 && value != null) {
			int memberIndex = _memberWeightStart + row;
			// The weight column reports Float as its class, which is why the cast holds.
			_memberIndexToWeightMap.put(memberIndex, (Float)value);
			computeWeightTotal();
			updateParametersToBeForMemberIndexWeights();
			fireTableCellUpdated(row, col);
		}

	}

	/**
	 * Covers only in-range indices; entries outside the bounds keep their values.
	 */
	public void resetAllWeightsToOne() {
		for (int i = _memberWeightStart; i <= _memberWeightEnd; i++) {
			_memberIndexToWeightMap.put(i, new Float(1.0f));
		}
		
		computeWeightTotal();
		updateParametersToBeForMemberIndexWeights();
		fireTableDataChanged();
	}

}
