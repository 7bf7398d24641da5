/*
 * Scrolls a JList to show a row, optionally selecting it first; the scroll is queued with
 * invokeLater to run on the Swing event thread.
 */
package ohd.hseb.hefs.utils.gui.tools;

import javax.swing.JList;
import javax.swing.SwingUtilities;

/** Utility class for working with JLists
 *
 */
public abstract class JListUtilities
{
    public static void scrollToRow(final JList list, final int row)
    {
        SwingUtilities.invokeLater(new Runnable()
        {

            public void run()
            {
                list.scrollRectToVisible(list.getCellBounds(row, row));        
            }        
        });
    }
    
    public static void selectRowAndScrollToIt(JList list, int row)
    {
        // Selection is set at once; only the scroll waits for the event thread.
        list.getSelectionModel().setSelectionInterval(row, row);
        scrollToRow(list, row);
    }
}
