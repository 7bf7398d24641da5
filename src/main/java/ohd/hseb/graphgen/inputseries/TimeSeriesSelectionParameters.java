package ohd.hseb.graphgen.inputseries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.plugins.DefaultPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.tools.ListTools;
import ohd.hseb.hefs.utils.tools.StringTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;
import ohd.hseb.util.misc.HCalendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Selection criteria for time series. Each criterion is applied only while its check flag is on,
 * and every setter or adder turns that flag on.
 */
public class TimeSeriesSelectionParameters extends DefaultPlugInParameters
{
    public static String NONE_STR = "-none-";
    public static String MAIN_ENSEMBLE_ID = "main";

    private String _locationId = null;
    private List<String> _qualifierIds = new ArrayList<>();
    private String _ensembleId = null;
    private String _parameterId = null;
    private List<Integer> _memberIndices = new ArrayList<>();
    private String _t0Str = null;

    private boolean _checkLocationId = false;
    private boolean _checkQualifierIds = false;
    private boolean _checkEnsembleId = false;
    private boolean _checkParameterId = false;
    private boolean _checkMemberIndices = false;
    private boolean _checkT0 = false;
    

    public TimeSeriesSelectionParameters()
    {
        setXMLTagName("timeSeriesSelection");
    }

    /**
     * Series that match but hold no values are left out of the result.
     */
    public TimeSeriesArrays extractMatchingTimeSeries(GraphGenArgumentsProcessor argProc, TimeSeriesArrays timeSeries)
    {
        TimeSeriesArrays results = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 0);

        for (int i = 0; i < timeSeries.size(); ++i)
        {
            if (doesTimeSeriesMatchParameters(argProc, timeSeries.get(i)) == true)
            {
                if (timeSeries.get(i).isEmpty() == false)
                {
                    results.add(timeSeries.get(i));
                }
            }
        }

        return results;
    }

    public void clearParameters()
    {
        _locationId = null;
        _qualifierIds.clear();
        _ensembleId = null;
        _parameterId = null;
        _memberIndices.clear();
        _t0Str = null;
        _checkLocationId = false;
        _checkQualifierIds = false;
        _checkEnsembleId = false;
        _checkParameterId = false;
        _checkMemberIndices = false;
        _checkT0 = false;
    }


    public boolean doesTimeSeriesMatchParameters(GraphGenArgumentsProcessor argProc, String locationId, List<String> qualifierIds, String parameterId, String ensembleId, int memberIndex, String t0)
    {
        // The incoming identifiers must not be null. The "-none-" marker, in any case, is turned
        // into null here, matching how the setters store it.
        if (ensembleId.equalsIgnoreCase(NONE_STR)) { ensembleId = null; }
        if (locationId.equalsIgnoreCase(NONE_STR)) { locationId = null; }
        if (parameterId.equalsIgnoreCase(NONE_STR)) { parameterId = null; }
        if ((qualifierIds.size() == 1) && (qualifierIds.get(0).equalsIgnoreCase(NONE_STR)))
        {
            // This clears the caller's list in place, so a sole "-none-" qualifier matches a
            // selection with no qualifiers.
            qualifierIds.clear();
        }

        if (_checkLocationId == true)
        {
            if (argProc.checkForFullEqualityOfStrings(_locationId, locationId, true) == false) { return false; }
        }

        if (_checkQualifierIds == true)
        {
            // Qualifiers are matched position by position, so the same ids in another order do not
            // match.
            if (_qualifierIds.size() != qualifierIds.size()) { return false; }

            for (int i = 0; i < qualifierIds.size(); ++i)
            {
                if (argProc.checkForFullEqualityOfStrings(_qualifierIds.get(i), qualifierIds.get(i), true) == false) { return false; }
            }
        }

        if (_checkParameterId == true)
        {
            if (argProc.checkForFullEqualityOfStrings(_parameterId, parameterId, true) == false) { return false; }
        }

        if (_checkEnsembleId == true)
        {
            // The configured id is compared with "main" only after argument substitution; a series
            // with no ensemble id or with exactly "main" then matches.
            if ((_ensembleId != null) && (argProc.replaceArgumentsInString(_ensembleId).equals(MAIN_ENSEMBLE_ID)))
            {
                if ((ensembleId != null) && (ensembleId.equals("main") == false)) { return false; }
            }
            else
            {
                if (argProc.checkForFullEqualityOfStrings(_ensembleId, ensembleId, true) == false) { return false; }
            }
        }

        if (_checkMemberIndices == true)
        {
            if ((_memberIndices.size() == 0) && (memberIndex >= 0)) { return false; }  // With no indices listed, only a series without a member index (negative) matches.
            if ((_memberIndices.size() > 0) && (_memberIndices.indexOf(memberIndex) < 0)) { return false; }
        }

        if (_checkT0 == true)
        {
            // Both times are resolved against the same system time, so relative strings are
            // compared as absolute milliseconds; if either string cannot be computed, the series
            // does not match.
            Long date1 = HEFSDateTools.computeTime(GeneralTools.getSystemTime(argProc), null, _t0Str);
            Long date2 = HEFSDateTools.computeTime(GeneralTools.getSystemTime(argProc), null, t0);

            if ((date1 != null) && (date2 != null))
            {
                if (date1.longValue() != date2.longValue()) { return false; }
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Same rules as the identifier-based overload, read from the series header instead.
     */
    public boolean doesTimeSeriesMatchParameters(GraphGenArgumentsProcessor argProc, TimeSeriesArray ts)
    {
        if (_checkLocationId == true)
        {
            if (argProc.checkForFullEqualityOfStrings(_locationId, ts.getHeader().getLocationId(), true) == false) { return false; }
        }

        if (_checkQualifierIds == true)
        {
            if (_qualifierIds.size() != ts.getHeader().getQualifierCount()) { return false; }

            for (int i = 0; i < ts.getHeader().getQualifierCount(); ++i)
            {
                if (argProc.checkForFullEqualityOfStrings(_qualifierIds.get(i), ts.getHeader().getQualifierId(i), true) == false) { return false; }
            }
        }

        if (_checkParameterId == true)
        {
            if (argProc.checkForFullEqualityOfStrings(_parameterId, ts.getHeader().getParameterId(), true) == false) { return false; }
        }

        if (_checkEnsembleId == true)
        {
            if ((_ensembleId != null) && (argProc.replaceArgumentsInString(_ensembleId).equals(MAIN_ENSEMBLE_ID)))
            {
                if ((ts.getHeader().getEnsembleId() != null) && (ts.getHeader().getEnsembleId().equals("main") == false)) { return false; }
            }
            else
            {
                if (argProc.checkForFullEqualityOfStrings(_ensembleId, ts.getHeader().getEnsembleId(), true) == false) { return false; }
            }
        }

        if (_checkMemberIndices == true)
        {
            if ((_memberIndices.size() == 0) && (ts.getHeader().getEnsembleMemberIndex() >= 0)) { return false; }  // With no indices listed, only a series without a member index (negative) matches.
            if ((_memberIndices.size() > 0) && (_memberIndices.indexOf(ts.getHeader().getEnsembleMemberIndex()) < 0)) { return false; }
        }

        if (_checkT0 == true)
        {
            // The series is passed in so a relative t0 string can be resolved against it; the
            // result must equal the forecast time to the millisecond. If the string cannot be
            // computed, the series does not match.
            Long milles = HEFSDateTools.computeTime(GeneralTools.getSystemTime(argProc), ts, _t0Str);

            if ((milles == null) || (ts.getForecastTime() != milles.longValue())) { return false; }
        }

        return true;
    }

    /**
     * A repeated index is ignored, so the list holds no duplicates.
     */
    public void addMemberIndex(int index)
    {
        _checkMemberIndices = true;
        if (_memberIndices.indexOf(index) < 0)
        {
            _memberIndices.add(index);
        }
    }

    /**
     * A repeated id is ignored; the first position is kept.
     */
    public void addQualifierId(String id)
    {
        _checkQualifierIds = true;
        if (_qualifierIds.indexOf(id) < 0)
        {
            _qualifierIds.add(id);
        }
    }

    public void setLocationId(String value)
    {
        _checkLocationId = true;
        // Only the exact-case marker maps to null, and the check stays on either way.
        if ((value != null) && (value.equals(NONE_STR)))
        {
            _locationId = null;
        }
        else
        {
            _locationId = value;
        }
    }

    public void setQualifierIds(List<String> ids)
    {
        _checkQualifierIds = true;
        // The given list itself is stored, so later changes by the caller alter this selection.
        _qualifierIds = ids;
    }

    public void setParameterId(String value)
    {
        _checkParameterId = true;
        if ((value != null) && (value.equals(NONE_STR)))
        {
            _parameterId = null;
        }
        else
        {
            _parameterId = value;
        }
    }

    public void setEnsembleId(String value)
    {
        _checkEnsembleId = true;
        if ((value != null) && (value.equals(NONE_STR)))
        {
            _ensembleId = null;
        }
        else
        {
            _ensembleId = value;
        }
    }

    /**
     * This appends without removing duplicates, e.g. (2, 4) adds 2, 3 and 4. If the lowest index
     * is above the highest, nothing is added but the check is still on.
     */
    public void setMemberIndicesToRange(int lowestIndex, int highestIndex)
    {
        _checkMemberIndices = true;
        for (int i = lowestIndex; i <= highestIndex; ++i)
        {
            _memberIndices.add(i);
        }
    }

    public void setMemberIndices(List<Integer> indices)
    {
        _checkMemberIndices = true;
        // The given list itself is stored, so later changes by the caller alter this selection.
        _memberIndices = indices;
    }

    public void setT0Str(String timeStr)
    {
        _checkT0 = true;
        _t0Str = timeStr;
    }


    public String getLocationId()
    {
        return _locationId;
    }

    public List<String> getQualifierIds()
    {
        // The internal list is returned; changing it changes this selection.
        return _qualifierIds;
    }

    public List<Integer> getMemberIndices()
    {
        // The internal list is returned; changing it changes this selection.
        return _memberIndices;
    }

    public String getParameterId()
    {
        return _parameterId;
    }

    public String getEnsembleId()
    {
        return _ensembleId;
    }

    public String getT0Str()
    {
        return _t0Str;
    }

    /**
     * Without a t0 string the system time itself is returned. Otherwise arguments are substituted
     * in the string before it is computed.
     */
    public Calendar getT0AsCalendar(GraphGenArgumentsProcessor argProc)
    {
        Calendar systemTime = GeneralTools.getSystemTime(argProc);
        Calendar cal = null;

        if (_t0Str != null)
        {
            cal = HCalendar.computeCalendarFromMilliseconds(HEFSDateTools.computeTime(systemTime, null, argProc.replaceArgumentsInString(_t0Str)).longValue());
        }
        else
        {
            cal = systemTime;
        }

        return cal;
    }

    public void setCheckLocationId(boolean b) { _checkLocationId = b; }
    public void setCheckParameterId(boolean b) { _checkParameterId = b; }
    public void setCheckQualifierIds(boolean b) { _checkQualifierIds = b; }
    public void setCheckEnsembleId(boolean b) { _checkEnsembleId = b; }
    public void setCheckMemberIndices(boolean b) { _checkMemberIndices = b; }
    public void setCheckT0(boolean b) { _checkT0 = b; }

    public boolean getCheckLocationId() { return _checkLocationId; }
    public boolean getCheckParameterId() { return _checkParameterId; }
    public boolean getCheckQualifierIds() { return _checkQualifierIds; }
    public boolean getCheckEnsembleId() { return _checkEnsembleId; }
    public boolean getCheckMemberIndices() { return _checkMemberIndices; }
    public boolean getCheckTO() { return _checkT0; }


    /**
     * Null is written as "-none-", which the setters turn back into null when read.
     */
    private String convertToXMLString(String parameterValue)
    {
        if (parameterValue == null)
        {
            return NONE_STR;
        }
        else
        {
            return parameterValue;
        }
    }

    @Override
    public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
    {
        // The opening tag resets every criterion, so rereading into this object does not add
        // qualifiers or member indices to ones already held.
        if (elementName.equals(getXMLTagName()))
        {
            clearParameters();
        }
        else if (!elementName.equals("locationId") && !elementName.equals("parameterId") && !elementName.equals("qualifierId") &&
                !elementName.equals("ensembleId") && !elementName.equals("ensembleMemberIndex") && !elementName.equals("t0"))
        {
            // Unknown child tags are rejected; values of the known ones are applied in
            // setValueOfElement.
            throw new XMLReaderException("Within " + getXMLTagName() + ", invalid element tag name '" + elementName + "'.");
        }
        return null;
    }

    @Override
    public void finalizeReading() throws XMLReaderException
    {
    }

    @Override
    public Element writePropertyToXMLElement(Document request) throws XMLWriterException
    {
        Element mainElement = request.createElement(getXMLTagName());

        // Only criteria whose check flag is on are written, so unchecked criteria read back as
        // unchecked.
        if (_checkLocationId)
        {
            mainElement.appendChild(XMLTools.createTextNodeElement(request, "locationId", convertToXMLString(_locationId)));
        }

        if (_checkParameterId)
        {
            mainElement.appendChild(XMLTools.createTextNodeElement(request, "parameterId", convertToXMLString(_parameterId)));
        }

        if (_checkQualifierIds)
        {
            // One element per qualifier, in list order, so the order survives a round trip. An
            // empty list is written as one "-none-" element, so the check is read back on.
            for (int i = 0; i < _qualifierIds.size(); ++i)
            {
                mainElement.appendChild(XMLTools.createTextNodeElement(request, "qualifierId", _qualifierIds.get(i)));
            }
            if (_qualifierIds.isEmpty())
            {
                mainElement.appendChild(XMLTools.createTextNodeElement(request, "qualifierId", NONE_STR));
            }
        }

        if (_checkEnsembleId)
        {
            mainElement.appendChild(XMLTools.createTextNodeElement(request, "ensembleId", convertToXMLString(_ensembleId)));
        }

        if (_checkMemberIndices)
        {
            // One element per member index, in list order; an empty list as one "-none-" element.
            for (int i = 0; i < _memberIndices.size(); ++i)
            {
                mainElement.appendChild(XMLTools.createTextNodeElement(request, "ensembleMemberIndex", "" + _memberIndices.get(i)));
            }
            if (_memberIndices.isEmpty())
            {
                mainElement.appendChild(XMLTools.createTextNodeElement(request, "ensembleMemberIndex", NONE_STR));
            }
        }

        if (_checkT0)
        {
            mainElement.appendChild(XMLTools.createTextNodeElement(request, "t0", _t0Str));
        }

        return mainElement;
    }

    @Override
    public void setValueOfElement(String elementName, String value) throws XMLReaderException
    {
        if (!elementName.equals(getXMLTagName()))
        {
            if (elementName.equals("locationId") == true)
            {
                setLocationId(value);
            }
            else
            {
                if (elementName.equals("parameterId") == true)
                {
                    setParameterId(value);
                }
                else
                {
                    if (elementName.equals("qualifierId") == true)
                    {
                        // "-none-" turns the check on with an empty list.
                        if (value.equals(NONE_STR))
                        {
                            setCheckQualifierIds(true);
                        }
                        else
                        {
                            addQualifierId(value);
                        }
                    }
                    else
                    {
                        if (elementName.equals("ensembleId") == true)
                        {
                            setEnsembleId(value);
                        }
                        else
                        {
                            if (elementName.equals("ensembleMemberIndex") == true)
                            {
                                try
                                {
                                    // "-none-" turns the check on with an empty list.
                                    if (value.equals(NONE_STR))
                                    {
                                        setCheckMemberIndices(true);
                                    }
                                    else
                                    {
                                        addMemberIndex(Integer.parseInt(value));
                                    }
                                }
                                catch (NumberFormatException e)
                                {
                                    // A non-integer index fails the whole read rather than being
                                    // skipped.
                                    throw new XMLReaderException("Member index " + value + " is not an integer.");
                                }
                            }
                            else
                            {
                                if (elementName.equals("t0") == true)
                                {
                                    // "systemTime", in any case, is accepted without parsing. Any
                                    // other value must compute against the present time, with no
                                    // series given. The raw string is kept so that relative times
                                    // are resolved again at match time.
                                    if (value.equalsIgnoreCase("systemTime") == false)
                                    {
                                        if (HEFSDateTools.computeTime(Calendar.getInstance(), null, value) == null)
                                        {
                                            throw new XMLReaderException("Element t0 is not a fixed or relative date string and is not systemTime and is therefore invalid.");
                                        }
                                    }
                                    setT0Str(value);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public String toString()
    {
        // Only checked criteria are listed.
        String result = "TimeSeriesSelectionParameters: ";
        result += "xmlTagName = '" + getXMLTagName() + "'";

        if (_checkLocationId)
        {
            result += "; locationId = " + _locationId;
        }

        if (_checkParameterId)
        {
            result += "; parameterId = " + _parameterId;
        }

        if (_checkQualifierIds)
        {
            for (int i = 0; i < _qualifierIds.size(); ++i)
            {
                result += "; qualifierId" + i + " = " + _qualifierIds.get(i);
            }
        }

        if (_checkEnsembleId)
        {
            result += "; ensembleId = " + _ensembleId;
        }

        if (_checkMemberIndices)
        {
            for (int i = 0; i < _memberIndices.size(); ++i)
            {
                result += "; memberIndex" + i + " = " + _memberIndices.get(i);
            }
        }

        if (_checkT0)
        {
            result += "; toStr = " + _t0Str;
        }

        result += ".";

        return result;
    }

    /**
     * All six check flags must agree, including the member-index flag. Values are compared even
     * for criteria that are not checked, and so is the XML tag name.
     */
    public boolean equalsIgnoringMemberIndex(Object obj)
    {
        if (obj instanceof TimeSeriesSelectionParameters == false) { return false; }

        TimeSeriesSelectionParameters other = (TimeSeriesSelectionParameters)obj;

        if ((_checkLocationId == other._checkLocationId) && (_checkEnsembleId == other._checkEnsembleId) &&
                (_checkMemberIndices == other._checkMemberIndices) && (_checkParameterId == other._checkParameterId) &&
                (_checkQualifierIds == other._checkQualifierIds) && (_checkT0 == other._checkT0)
            )
        {
            if (StringTools.checkForFullEqualityOfStrings(_locationId, other.getLocationId(), true) == false) { return false; }
            if (StringTools.checkForFullEqualityOfStrings(_ensembleId, other.getEnsembleId(), true) == false) { return false; }
            if (StringTools.checkForFullEqualityOfStrings(_parameterId, other.getParameterId(), true) == false) { return false; }
            if (StringTools.checkForFullEqualityOfStrings(getXMLTagName(), other.getXMLTagName(), true) == false) { return false; }
            if (StringTools.checkForFullEqualityOfStrings(_t0Str, other.getT0Str(), true) == false) { return false; }

            if (ListTools.twoSidedListCheckStringsIgnoreCase(_qualifierIds, other.getQualifierIds()) == false) { return false; }

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof TimeSeriesSelectionParameters == false) { return false; }

        TimeSeriesSelectionParameters other = (TimeSeriesSelectionParameters)obj;

        if (equalsIgnoringMemberIndex(obj) == false) { return false; }

        // Member indices are compared here on top of every other field.
        if (ListTools.twoSidedListCheck(_memberIndices, other.getMemberIndices()) == false) { return false; }

        return true;
    }

    @Override
    public Object clone()
    {
        // The copy goes through copyFrom, so the lists are not shared with this object.
        TimeSeriesSelectionParameters results = new TimeSeriesSelectionParameters();
        results.copyFrom(this);
        return results;
    }

	@Override
	public String getShortGUIDisplayableParametersSummary()
	{
		String result = "";
		
		// Criteria that are not checked are shown as ANY.
		if (getCheckLocationId())
			result += "Loc = " + _locationId + "; ";
		else
			result += "Loc = ANY; ";
		
		if (getCheckQualifierIds())
		{
			for (int i = 0; i < _qualifierIds.size(); ++i)
			{
				result += "Qual " + i + " = " + _qualifierIds.get(i) + "; ";
			}
		}
		else
			result += "Qual = ANY; ";
		
		if (getCheckParameterId())
			result += "Param = " + _parameterId + "; ";
		else
			result += "Param = ANY; ";
		
		if (getCheckEnsembleId())
			result += "Ens = " + _ensembleId + "; ";
		else
			result += "Ens = ANY; ";
		
		if (getCheckMemberIndices())
		{
			for (int i = 0; i < _memberIndices.size(); ++i)
			{
				result += "; Mem Index" + i + " = " + _memberIndices.get(i);
			}
		}
		else
			result += "Mem Index = ANY ";
		
		if (_checkT0)
			result += "t0 = " + _t0Str + "; ";
		else
			result += "t0 = ANY; ";
		
		result += ".";
		
		return result;
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		// Any other parameter type fails the cast. Clearing first means that criteria unchecked in
		// the source end up unchecked here.
		TimeSeriesSelectionParameters base = (TimeSeriesSelectionParameters) parameters;
		clearParameters();

		if (base.getCheckEnsembleId())
			this.setEnsembleId(base.getEnsembleId());

		if (base.getCheckLocationId())
			this.setLocationId(base.getLocationId());

		if (base.getCheckParameterId())
			this.setParameterId(base.getParameterId());

		if (base.getCheckQualifierIds())
		{
			// Elements are added one at a time, so the copy gets its own list and repeated ids are
			// dropped. The check is set first, so an empty list stays checked.
			this.setCheckQualifierIds(true);
			for (int i = 0; i < base.getQualifierIds().size(); ++i)
			{
				this.addQualifierId(base.getQualifierIds().get(i));
			}
		}
		
		if (base.getCheckMemberIndices())
		{
			// Added one at a time, so the copy gets its own list and repeated indices are dropped.
			// The check is set first, so an empty list stays checked.
			this.setCheckMemberIndices(true);
			for (int i = 0; i < base.getMemberIndices().size(); ++i)
			{
				this.addMemberIndex(base.getMemberIndices().get(i));
			}
		}
		
		// The flag getter is named getCheckTO.
		if (base.getCheckTO())
			this.setT0Str(base.getT0Str());
		
	}	
    
}
