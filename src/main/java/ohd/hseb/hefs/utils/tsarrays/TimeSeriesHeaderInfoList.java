/*
 * Collects the header of each series in PI time series XML into this list. The reader begins a
 * fresh header at each series start tag and fills it from attributes at start tags (time step,
 * forecast date, thresholds) and from element text at end tags. Qualifier ids and threshold fields
 * are buffered in lists and turned into arrays at the series end tag, when the finished header is
 * appended. A timeZone element changes the date format used for forecast dates after it; the
 * format starts as GMT.
 */
package ohd.hseb.hefs.utils.tsarrays;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.ParameterType;
import nl.wldelft.util.timeseries.TimeSeriesHeader;

import ohd.hseb.hefs.utils.xml.XMLReadable;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderAdapter;
import ohd.hseb.hefs.utils.xml.XMLReaderException;

import org.xml.sax.Attributes;

/**
 * The headers of the series in PI time series XML (events, if any, are ignored), read through
 * XMLTools: one {@link TimeSeriesHeader} per series element, in document order. Reading adds to the
 * list.
 */
public class TimeSeriesHeaderInfoList extends ArrayList<TimeSeriesHeader> implements XMLReadable
{
	private static final long serialVersionUID = 1L;

	@Override
	public XMLReader getReader()
	{
		// Each call gives a new reader with GMT format and empty buffers; its headers are appended
		// to this list after any already held.
		return new HeaderReader();
	}

	/**
	 * Reads the whole TimeSeries element itself: attributes at the start tags, texts at the end
	 * tags.
	 */
	private class HeaderReader extends XMLReaderAdapter
	{
		/**
		 * Used only for forecastDate; replaced when a timeZone element is read, so forecast dates
		 * read before that element stay in GMT.
		 */
		private SimpleDateFormat _format = TimeSeriesArraysTools.createDateTimeFormat(TimeZone.getTimeZone("GMT"));

		/**
		 * Null outside a series element, so header elements found there are ignored.
		 */
		private DefaultTimeSeriesHeader _header = null;

		private final List<String> _qualifierIds = new ArrayList<String>();

		private final List<String> _thresholdIds = new ArrayList<String>();

		private final List<String> _thresholdNames = new ArrayList<String>();

		private final List<Float> _thresholdValues = new ArrayList<Float>();

		HeaderReader()
		{
			super("TimeSeries");
		}

		@Override
		public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
		{
			// Drops any namespace prefix so that "pi:series" and "series" match alike.
			String name = localName(elementName);
			try
			{
				if (name.equals("series"))
				{
					// Buffers are cleared so that qualifiers and thresholds of the previous series
					// do not carry over.
					_header = new DefaultTimeSeriesHeader();
					_qualifierIds.clear();
					_thresholdIds.clear();
					_thresholdNames.clear();
					_thresholdValues.clear();
				}
				else if (_header != null && name.equals("timeStep"))
				{
					_header.setTimeStep(TimeSeriesArraysTools.parseTimeStep(attr.getValue("unit"),
						attr.getValue("multiplier")));
				}
				else if (_header != null && name.equals("forecastDate"))
				{
					_header.setForecastTime(TimeSeriesArraysTools.parseDateTime(_format, attr.getValue("date"),
						attr.getValue("time")));
				}
				else if (_header != null && name.equals("highLevelThreshold"))
				{
					_thresholdIds.add(attr.getValue("id"));
					_thresholdNames.add(attr.getValue("name"));
					_thresholdValues.add(Float.valueOf(attr.getValue("value")));
				}
			}
			catch (IOException | NumberFormatException e)
			{
				throw new XMLReaderException("Element " + name + ": " + e.getMessage());
			}
			// No sub-reader is returned; this reader handles the nested elements itself.
			return null;
		}

		@Override
		public void setValueOfElement(String elementName, String value) throws XMLReaderException
		{
			String name = localName(elementName);
			String text = value.trim();
			// Checked before the null test because the time zone is read outside any series.
			if (name.equals("timeZone"))
			{
				_format = TimeSeriesArraysTools.createDateTimeFormat(TimeSeriesArraysTools.parseTimeZone(text));
			}
			else if (_header == null)
			{
				return;
			}
			else if (name.equals("type"))
			{
				_header.setParameterType(ParameterType.get(text));
			}
			else if (name.equals("locationId"))
			{
				_header.setLocationId(text);
			}
			else if (name.equals("parameterId"))
			{
				_header.setParameterId(text);
			}
			else if (name.equals("qualifierId"))
			{
				_qualifierIds.add(text);
			}
			else if (name.equals("ensembleId"))
			{
				_header.setEnsembleId(text);
			}
			else if (name.equals("ensembleMemberIndex"))
			{
				_header.setEnsembleMemberIndex(Integer.parseInt(text));
			}
			else if (name.equals("stationName"))
			{
				_header.setLocationName(text);
			}
			else if (name.equals("units"))
			{
				_header.setUnit(text);
			}
			else if (name.equals("series"))
			{
				// Qualifier ids are always set, giving an empty array when there were none;
				// thresholds are set only when some were read, e.g. two threshold elements give
				// three parallel arrays of length 2.
				_header.setQualifierIds(_qualifierIds.toArray(new String[_qualifierIds.size()]));
				if (!_thresholdValues.isEmpty())
				{
					float[] values = new float[_thresholdValues.size()];
					for (int i = 0; i < values.length; i++)
					{
						values[i] = _thresholdValues.get(i);
					}
					_header.setHighLevelThresholds(_thresholdIds.toArray(new String[values.length]),
						_thresholdNames.toArray(new String[values.length]), values);
				}
				add(_header);
				// Reset so that elements after this series are ignored until the next series
				// starts.
				_header = null;
			}
		}

		private String localName(String elementName)
		{
			// Without a colon indexOf gives -1, so substring(0) returns the whole name.
			return elementName.substring(elementName.indexOf(':') + 1);
		}
	}
}
