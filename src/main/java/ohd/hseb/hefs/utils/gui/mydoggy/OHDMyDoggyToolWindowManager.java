package ohd.hseb.hefs.utils.gui.mydoggy;

import java.util.Locale;

import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

/**
 * MyDoggy tool window manager for panels shown inside a host application. It loads MyDoggy's UI resources
 * through the class loader that loaded this class, not the thread's context class loader, which inside a plug-in
 * host may not see the MyDoggy jars. The panels using it show contents only, so the tool window bars along the
 * four edges are collapsed to zero width.
 */
public class OHDMyDoggyToolWindowManager extends MyDoggyToolWindowManager
{
	private static final long serialVersionUID = 1L;

	/**
	 * Builds the manager in the default locale.
	 */
	public OHDMyDoggyToolWindowManager()
	{
		super(Locale.getDefault(), OHDMyDoggyToolWindowManager.class.getClassLoader());
		for (ToolWindowAnchor anchor: ToolWindowAnchor.values())
		{
			getToolWindowBar(anchor).setLength(0);
		}
	}
}
