/*
 * Keeps an ordered list of TitleParameters, each built with the "subtitle" tag and given this
 * object's arguments whenever it is added by addSubtitle, read from XML or taken from an override.
 * Drawing, argument notification and validation loop over the list in order, and both clearing and
 * defaults empty it. copyFrom replaces the list with clones. copyOverriddenParameters does the
 * same only when the override's list is non-empty, and it fills each clone's unset fields with
 * defaults. XML reading clears on the list tag and creates one subtitle for each "subtitle"
 * element, returning that subtitle as the reader for its nested content.
 */
package ohd.hseb.charter.parameters;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * The subtitles of a chart, in the order drawn. As an override, a non-empty list replaces the
 * list overridden.
 */
public class SubtitleListParameters extends DefaultChartParameters
{
	public static final String SUBTITLE_TAG = "subtitle";

	/**
	 * Final and returned directly by getSubtitles, so callers edit this same list in place.
	 */
	private final List<TitleParameters> _subtitles = new ArrayList<TitleParameters>();

	public SubtitleListParameters()
	{
		setXMLTagName("subtitleList");
	}

	public List<TitleParameters> getSubtitles()
	{
		return _subtitles;
	}

	/**
	 * Adds a subtitle with default settings and returns it.
	 */
	public TitleParameters addSubtitle()
	{
		TitleParameters subtitle = new TitleParameters(SUBTITLE_TAG, false);
		// Defaults are set before the arguments are attached; appending places the new subtitle
		// last in drawing order.
		subtitle.setupDefaultParameters();
		subtitle.setArguments(getArguments());
		_subtitles.add(subtitle);
		return subtitle;
	}

	public void removeSubtitle(int index)
	{
		// Later subtitles shift down by one; an index out of range throws
		// IndexOutOfBoundsException from List.remove.
		_subtitles.remove(index);
	}

	/**
	 * Adds each subtitle to the JFreeChart applied to.
	 */
	@Override
	public void applyParametersToChart(Object objectAppliedTo)
	{
		for (TitleParameters subtitle : _subtitles)
		{
			subtitle.applyParametersToChart(objectAppliedTo);
		}
	}

	@Override
	public void setArguments(ArgumentsProcessor arguments)
	{
		super.setArguments(arguments);
		for (TitleParameters subtitle : _subtitles)
		{
			subtitle.setArguments(arguments);
		}
	}

	@Override
	public void argumentsChanged()
	{
		for (TitleParameters subtitle : _subtitles)
		{
			subtitle.argumentsChanged();
		}
	}

	@Override
	public void clearParameters()
	{
		_subtitles.clear();
	}

	@Override
	public void setupDefaultParameters()
	{
		// The default is no subtitles at all, the same state as after clearing.
		_subtitles.clear();
	}

	@Override
	public void haveAllParametersBeenSet() throws ChartParametersException
	{
		for (TitleParameters subtitle : _subtitles)
		{
			subtitle.haveAllParametersBeenSet();
		}
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		super.copyFrom(parameters);
		_subtitles.clear();
		for (TitleParameters subtitle : ((SubtitleListParameters) parameters).getSubtitles())
		{
			// Each source subtitle is cloned rather than shared, so the two lists hold different
			// TitleParameters objects.
			_subtitles.add((TitleParameters) subtitle.clone());
		}
	}

	@Override
	public void copyOverriddenParameters(ChartParameters override)
	{
		SubtitleListParameters base = (SubtitleListParameters) override;
		// An empty override list leaves the current subtitles untouched. A non-empty one replaces
		// all of them, so two current subtitles and one override subtitle leave just one.
		if (!base.getSubtitles().isEmpty())
		{
			_subtitles.clear();
			for (TitleParameters subtitle : base.getSubtitles())
			{
				TitleParameters copy = (TitleParameters) subtitle.clone();
				// The clone may set only some fields, so it is given defaults for the rest before
				// it joins this list.
				copy.setupDefaultValuesForNonOverriddenParameters();
				copy.setArguments(getArguments());
				_subtitles.add(copy);
			}
		}
	}

	@Override
	public Object clone()
	{
		SubtitleListParameters clone = new SubtitleListParameters();
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		// List.equals makes order significant and compares the subtitles pairwise with
		// TitleParameters.equals.
		return (obj instanceof SubtitleListParameters) && _subtitles.equals(((SubtitleListParameters) obj).getSubtitles());
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		if (elementName.equals(getXMLTagName()))
		{
			clearParameters();
		}
		else if (elementName.equals(SUBTITLE_TAG))
		{
			// A new subtitle is made for each element, with no defaults, and appended in document
			// order; returning it lets it read its own nested content.
			TitleParameters subtitle = new TitleParameters(SUBTITLE_TAG, false);
			subtitle.setArguments(getArguments());
			_subtitles.add(subtitle);
			return subtitle;
		}
		return null;
	}

	/**
	 * Nothing is read from text here, because all content sits inside the subtitle elements.
	 */
	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		for (TitleParameters subtitle : _subtitles)
		{
			// Subtitles are written in list order, so reading the result back restores the same
			// order.
			mainElement.appendChild(subtitle.writePropertyToXMLElement(request));
		}
		return mainElement;
	}

	@Override
	public String toString()
	{
		return "SubtitleListParameters: " + _subtitles;
	}
}
