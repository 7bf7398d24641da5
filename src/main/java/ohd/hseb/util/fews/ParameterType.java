/*
 * Holds one parameter of a parameters file and, through the nested Table and Row classes, the
 * tabular values a parameter can carry. Each typed setter stores its value and records its type
 * code in one step, and getValueAsString turns the value of the recorded type into text. That text
 * drives both equals and toString. A Row keeps up to 26 string cells named A to Z, and a Table
 * keeps optional column id and column type rows plus its data rows in the order they were added.
 */
package ohd.hseb.util.fews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * One parameter of a FEWS parameters file: an id, a name, a description and a value that is a
 * double, an int, a boolean, a string or a table.
 */
public class ParameterType
{
	/**
	 * The codes double as indexes into typeName, so their values and that array's order must stay
	 * in step.
	 */
	public static final int DOUBLE_TYPE = 0;
	public static final int INT_TYPE = 1;
	public static final int BOOLEAN_TYPE = 2;
	public static final int STRING_TYPE = 3;
	public static final int TABLE_TYPE = 4;

	/**
	 * Type names, indexed by the type codes.
	 */
	public static final String[] typeName = {"double", "int", "boolean", "string", "table"};

	private String _id;
	private String _name;
	private String _description;
	private Boolean _modified;
	/**
	 * -1 means no value has been set yet; getValueAsString returns null for it, and toString
	 * checks it before indexing typeName.
	 */
	private int _type = -1;
	/**
	 * A typed field keeps its value after another setter changes the type, and only _type decides
	 * which field counts. Example: setIntValue(3) then setDblValue(2.5) gives type 0 and text
	 * "2.5", while getIntValue still returns 3.
	 */
	private double _dblValue;
	private int _intValue;
	private boolean _boolValue;
	private String _stringValue;
	private Table _table;

	public String getId()
	{
		return _id;
	}

	public void setId(String id)
	{
		_id = id;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public void setModified(Boolean modified)
	{
		_modified = modified;
	}

	/**
	 * @return the type code of the value last set (see {@link #typeName}), or -1 if none was set.
	 */
	public int getType()
	{
		return _type;
	}

	public double getDblValue()
	{
		return _dblValue;
	}

	public void setDblValue(double value)
	{
		_dblValue = value;
		_type = DOUBLE_TYPE;
	}

	public int getIntValue()
	{
		return _intValue;
	}

	public void setIntValue(int value)
	{
		_intValue = value;
		_type = INT_TYPE;
	}

	public boolean getBoolValue()
	{
		return _boolValue;
	}

	public void setBoolValue(boolean value)
	{
		_boolValue = value;
		_type = BOOLEAN_TYPE;
	}

	public String getStringValue()
	{
		return _stringValue;
	}

	public void setStringValue(String value)
	{
		_stringValue = value;
		_type = STRING_TYPE;
	}

	public Table getTable()
	{
		return _table;
	}

	public void setTable(Table table)
	{
		_table = table;
		_type = TABLE_TYPE;
	}

	/**
	 * @return the value of the parameter's type as text.
	 */
	private String getValueAsString()
	{
		// With no value set the default branch returns null, so two parameters that both lack a
		// value compare equal here through Objects.equals(null, null).
		switch (_type)
		{
			case DOUBLE_TYPE:
				return Double.toString(_dblValue);
			case INT_TYPE:
				return Integer.toString(_intValue);
			case BOOLEAN_TYPE:
				return Boolean.toString(_boolValue);
			case STRING_TYPE:
				return _stringValue;
			case TABLE_TYPE:
				// String.valueOf gives "null" for an unset table instead of throwing.
				return String.valueOf(_table);
			default:
				return null;
		}
	}

	/**
	 * Equal when id, name, type and value are equal.
	 */
	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof ParameterType))
		{
			return false;
		}
		ParameterType that = (ParameterType) other;
		// Values are compared as text, so doubles compare through Double.toString: two NaN values
		// are equal, while 0.0 and -0.0 differ. Description and the modified flag take no part in
		// equality.
		return Objects.equals(_id, that._id) && Objects.equals(_name, that._name) && _type == that._type
				&& Objects.equals(getValueAsString(), that.getValueAsString());
	}

	@Override
	public int hashCode()
	{
		// Equal parameters always share an id, so hashing only the id stays consistent with
		// equals.
		return (_id == null) ? 0 : _id.hashCode();
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("Parameter id = ").append(_id);
		if (_name != null)
		{
			result.append(", name = ").append(_name);
		}
		// Skipped when _type is -1, which would be an invalid index into typeName.
		if (_type >= 0)
		{
			result.append(", ").append(typeName[_type]).append(" value = ").append(getValueAsString());
		}
		return result.toString();
	}

	/**
	 * A table value: optional column ids and column types, and rows.
	 */
	public static class Table
	{
		private Row _columnIds;
		private Row _columnTypes;
		/**
		 * Final and only appended to by setRow, so rows keep their insertion order.
		 */
		private final List<Row> _rows = new ArrayList<Row>();

		public void setColumnIds(Row columnIds)
		{
			_columnIds = columnIds;
		}

		public void setColumnTypes(Row columnTypes)
		{
			_columnTypes = columnTypes;
		}

		/**
		 * @return the rows in the order they were added.
		 */
		public List<Row> getRow()
		{
			// Returns the list itself, so changes made through it show in the table.
			return _rows;
		}

		/**
		 * Appends a row.
		 */
		public void setRow(Row row)
		{
			_rows.add(row);
		}

		@Override
		public boolean equals(Object other)
		{
			if (!(other instanceof Table))
			{
				return false;
			}
			Table that = (Table) other;
			return Objects.equals(_columnIds, that._columnIds) && Objects.equals(_columnTypes, that._columnTypes)
					&& _rows.equals(that._rows);
		}

		@Override
		public int hashCode()
		{
			// Equal tables have equal row lists, so hashing only the rows stays consistent with
			// equals.
			return _rows.hashCode();
		}

		@Override
		public String toString()
		{
			StringBuilder result = new StringBuilder();
			if (_columnIds != null)
			{
				result.append("columnIds ").append(_columnIds).append(OHDConstants.NEW_LINE);
			}
			if (_columnTypes != null)
			{
				result.append("columnTypes ").append(_columnTypes).append(OHDConstants.NEW_LINE);
			}
			for (Row row : _rows)
			{
				result.append("row ").append(row).append(OHDConstants.NEW_LINE);
			}
			return result.toString();
		}
	}

	/**
	 * A table row: values in columns A to Z; unset columns are null.
	 */
	public static class Row
	{
		/**
		 * Slot i holds column 'A' + i: slot 0 is A and slot 25 is Z.
		 */
		private final String[] _columns = new String[26];

		@Override
		public boolean equals(Object other)
		{
			// Arrays.equals treats two null slots as equal, so rows with the same set columns and
			// values are equal.
			return (other instanceof Row) && Arrays.equals(_columns, ((Row) other)._columns);
		}

		@Override
		public int hashCode()
		{
			return Arrays.hashCode(_columns);
		}

		@Override
		public String toString()
		{
			StringBuilder result = new StringBuilder();
			for (int i = 0; i < _columns.length; i++)
			{
				if (_columns[i] != null)
				{
					// Example: A = "1" and C = "x" build A="1" C="x" followed by a space, which
					// the trim below removes.
					result.append((char) ('A' + i)).append("=\"").append(_columns[i]).append("\" ");
				}
			}
			return result.toString().trim();
		}

		public String getA()
		{
			return _columns[0];
		}

		public void setA(String value)
		{
			_columns[0] = value;
		}

		public void setB(String value)
		{
			_columns[1] = value;
		}

		public void setC(String value)
		{
			_columns[2] = value;
		}

		public void setD(String value)
		{
			_columns[3] = value;
		}

		public void setE(String value)
		{
			_columns[4] = value;
		}

		public void setF(String value)
		{
			_columns[5] = value;
		}

		public void setG(String value)
		{
			_columns[6] = value;
		}

		public void setH(String value)
		{
			_columns[7] = value;
		}

		public void setI(String value)
		{
			_columns[8] = value;
		}

		public void setJ(String value)
		{
			_columns[9] = value;
		}

		public void setK(String value)
		{
			_columns[10] = value;
		}

		public void setL(String value)
		{
			_columns[11] = value;
		}

		public void setM(String value)
		{
			_columns[12] = value;
		}

		public void setN(String value)
		{
			_columns[13] = value;
		}

		public void setO(String value)
		{
			_columns[14] = value;
		}

		public void setP(String value)
		{
			_columns[15] = value;
		}

		public void setQ(String value)
		{
			_columns[16] = value;
		}

		public void setR(String value)
		{
			_columns[17] = value;
		}

		public void setS(String value)
		{
			_columns[18] = value;
		}

		public void setT(String value)
		{
			_columns[19] = value;
		}

		public void setU(String value)
		{
			_columns[20] = value;
		}

		public void setV(String value)
		{
			_columns[21] = value;
		}

		public void setW(String value)
		{
			_columns[22] = value;
		}

		public void setX(String value)
		{
			_columns[23] = value;
		}

		public void setY(String value)
		{
			_columns[24] = value;
		}

		public void setZ(String value)
		{
			_columns[25] = value;
		}
	}
}
