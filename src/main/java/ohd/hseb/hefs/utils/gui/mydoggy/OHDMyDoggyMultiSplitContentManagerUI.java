package ohd.hseb.hefs.utils.gui.mydoggy;

import javax.swing.JPopupMenu;

import org.noos.xing.mydoggy.plaf.ui.content.MyDoggyMultiSplitContentManagerUI;

/**
 * MyDoggy multi-split content manager UI whose content area offers no context menu, so users cannot close, merge
 * or rearrange the fixed contents through it.
 */
public class OHDMyDoggyMultiSplitContentManagerUI extends MyDoggyMultiSplitContentManagerUI
{
	/**
	 * Builds the UI with an empty context menu.
	 */
	public OHDMyDoggyMultiSplitContentManagerUI()
	{
		super();
		setPopupMenu(new JPopupMenu());
	}
}
