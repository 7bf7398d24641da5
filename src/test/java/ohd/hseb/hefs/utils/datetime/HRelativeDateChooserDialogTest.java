/*
 * Feeds relative date strings to the chooser dialog and checks which it accepts and that a
 * rejected one leaves the last accepted date in place.
 */
package ohd.hseb.hefs.utils.datetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Relative date strings given to the chooser.
 */
public class HRelativeDateChooserDialogTest
{
	@Test
	public void stringsWithAQuantityOrUnitMissingAreRejected()
	{
		HRelativeDateChooserDialog dialog = new HRelativeDateChooserDialog();
		try
		{
			// A rejected string returns false, and the accepted "T0 + 1 days" stays the current
			// date.
			assertTrue(dialog.setDate("T0 + 1 days"));
			assertFalse(dialog.setDate("T0 + days"));
			assertFalse(dialog.setDate("T0 + 3 days 2"));
			assertEquals("T0 + 1 days", dialog.getDateString());
		}
		finally
		{
			// Disposed in finally so the window is released even when an assertion fails.
			dialog.dispose();
		}
	}
}
