package ohd.hseb.util.fews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ohd.hseb.util.Logger;

/**
 * A {@link Logger} that keeps its messages in memory so they can be written as a FEWS diagnostics
 * file (see {@link FewsAdapterDAO#writeLog(Logger, String)}). A prepend string, when set, is put in
 * front of every message logged after it is set.
 */
public class Diagnostics extends Logger
{
	private final List<Entry> _entries = new ArrayList<Entry>();
	private String _prependStr = "";

	@Override
	protected synchronized void writeMessage(int level, String message)
	{
		String text = message;
		if (_prependStr != null && _prependStr.length() > 0)
		{
			text = _prependStr + ": " + message;
		}
		_entries.add(new Entry(level, text));
	}

	public String getPrependStr()
	{
		return _prependStr;
	}

	public void setPrependStr(String prependStr)
	{
		_prependStr = prependStr;
	}

	/**
	 * @return the logged messages in the order they were logged.
	 */
	public synchronized List<Entry> getEntries()
	{
		return Collections.unmodifiableList(new ArrayList<Entry>(_entries));
	}

	/**
	 * @return every message on its own line, preceded by its level.
	 */
	public synchronized String getListOfDiagnosticsAsString()
	{
		StringBuilder result = new StringBuilder();
		for (Entry entry : _entries)
		{
			result.append("Level ").append(entry.getLevel()).append(": ").append(entry.getMessage()).append(OHDConstants.NEW_LINE);
		}
		return result.toString();
	}

	/**
	 * One logged message with its level.
	 */
	public static class Entry
	{
		private final int _level;
		private final String _message;

		public Entry(int level, String message)
		{
			_level = level;
			_message = message;
		}

		public int getLevel()
		{
			return _level;
		}

		public String getMessage()
		{
			return _message;
		}
	}
}
