package ohd.hseb.hefs.utils.filechooser;

import java.io.File;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for a file chooser that accepts directories and the files with a given extension, ignoring case.
 */
public class FileExtensionFileFilter extends FileFilter
{
	/**
	 * Accepted extensions, in lower case and without the dot, mapped to this filter.
	 */
	private final Hashtable<String, FileExtensionFileFilter> _filters = new Hashtable<String, FileExtensionFileFilter>();

	private final String _description;

	/**
	 * @param extension the accepted extension, with or without the leading dot, e.g. "xml"
	 * @param fileType description of the files, e.g. "XML Files"; the chooser shows it followed by the pattern
	 */
	public FileExtensionFileFilter(String extension, String fileType)
	{
		String ext = extension.startsWith(".") ? extension.substring(1) : extension;
		_filters.put(ext.toLowerCase(), this);
		_description = fileType + " (*." + ext + ")";
	}

	/**
	 * @return the accepted extensions, in lower case and without the dot, as keys
	 */
	public Hashtable<String, FileExtensionFileFilter> getFilters()
	{
		return _filters;
	}

	@Override
	public boolean accept(File f)
	{
		if (f == null)
		{
			return false;
		}
		if (f.isDirectory())
		{
			return true;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 && dot < name.length() - 1 && _filters.containsKey(name.substring(dot + 1).toLowerCase());
	}

	@Override
	public String getDescription()
	{
		return _description;
	}
}
