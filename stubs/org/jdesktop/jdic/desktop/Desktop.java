package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the JDIC desktop integration class, which no package registry serves. It hands on to
 * {@link java.awt.Desktop}, which does the same work in the standard library.
 */
public class Desktop
{
	/**
	 * Opens the file with the application the system associates with it.
	 */
	public static void open(File file) throws IOException
	{
		java.awt.Desktop.getDesktop().open(file);
	}
}
