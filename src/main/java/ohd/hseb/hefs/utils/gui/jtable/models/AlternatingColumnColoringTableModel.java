package ohd.hseb.hefs.utils.gui.jtable.models;

import java.awt.Color;

import javax.swing.table.TableModel;

/**
 * A table model whose columns are colored in groups: starting at {@link #getFirstColumnColored()}, each run of
 * {@link #getNumberOfColumnsPerColor()} columns takes the next color of {@link #getColorSequence()}, cycling.
 */
public interface AlternatingColumnColoringTableModel extends TableModel
{
	/**
	 * @return Index of the first colored column; the columns before it keep the default background.
	 */
	public int getFirstColumnColored();

	/**
	 * @return Number of adjacent columns sharing one color.
	 */
	public int getNumberOfColumnsPerColor();

	/**
	 * @return The colors used in turn.
	 */
	public Color[] getColorSequence();
}
