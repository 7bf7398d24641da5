package ohd.hseb.util.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a line into segments at any of a set of delimiter characters. Empty segments between
 * adjacent delimiters are kept. An empty line has no segments.
 */
public class SegmentedLine
{
	private final String _delimiters;
	private final boolean _trimSegments;
	private final List<String> _segments = new ArrayList<String>();

	/**
	 * Creates an empty segmenter; call {@link #segmentLine(String)} to split a line.
	 * 
	 * @param delimiters each character is a delimiter
	 * @param trimSegments whether surrounding white space is removed from each segment
	 */
	public SegmentedLine(String delimiters, boolean trimSegments)
	{
		_delimiters = delimiters;
		_trimSegments = trimSegments;
	}

	/**
	 * Splits the line without trimming the segments.
	 */
	public SegmentedLine(String line, String delimiters)
	{
		this(line, delimiters, false);
	}

	/**
	 * Splits the line.
	 * 
	 * @param delimiters each character is a delimiter
	 * @param trimSegments whether surrounding white space is removed from each segment
	 */
	public SegmentedLine(String line, String delimiters, boolean trimSegments)
	{
		this(delimiters, trimSegments);
		segmentLine(line);
	}

	/**
	 * Replaces the current segments with those of the line.
	 */
	public void segmentLine(String line)
	{
		_segments.clear();
		if (line == null || line.length() == 0)
		{
			return;
		}
		int start = 0;
		for (int i = 0; i < line.length(); i++)
		{
			if (_delimiters.indexOf(line.charAt(i)) >= 0)
			{
				addSegment(line.substring(start, i));
				start = i + 1;
			}
		}
		addSegment(line.substring(start));
	}

	private void addSegment(String segment)
	{
		_segments.add(_trimSegments ? segment.trim() : segment);
	}

	public int getNumberOfSegments()
	{
		return _segments.size();
	}

	/**
	 * @return the segment at the index (0-based).
	 */
	public String getSegment(int index)
	{
		return _segments.get(index);
	}

	/**
	 * @return a new, modifiable list of the segments.
	 */
	public List<String> getSegments()
	{
		return new ArrayList<String>(_segments);
	}
}
