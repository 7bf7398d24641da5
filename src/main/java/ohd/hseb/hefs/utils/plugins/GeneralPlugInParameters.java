package ohd.hseb.hefs.utils.plugins;

import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLWriter;

/**
 * The parameters of a plug-in: readable from and writable to XML, copyable and comparable, and
 * able to describe themselves briefly for display.
 */
public interface GeneralPlugInParameters extends XMLReader, XMLWriter, Cloneable
{
	/**
	 * @return A deep copy of these parameters.
	 */
	public Object clone();

	/**
	 * Make these parameters a copy of the given ones, which must be of the same class.
	 */
	public void copyFrom(GeneralPlugInParameters parameters);

	/**
	 * @return A short summary of the parameters for display, or null if there is none.
	 */
	public String getShortGUIDisplayableParametersSummary();

	/**
	 * Set the tag of the XML element holding these parameters.
	 */
	public void setXMLTagName(String tag);

	/**
	 * @return Whether the last attempt to use these parameters succeeded; null if not known.
	 */
	public Boolean getStatusOfLastAttemptToUseParameters();

	public void setStatusOfLastAttemptToUseParameters(Boolean status);

	/**
	 * Called when the arguments these parameters may refer to changed.
	 */
	public void argumentsChanged();
}
