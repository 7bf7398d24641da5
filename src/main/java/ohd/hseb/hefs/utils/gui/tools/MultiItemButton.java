/*
 * Base button that starts disabled and is enabled by a Guava EventBus @Subscribe handler whenever
 * the delivered collection holds at least one item.
 */
package ohd.hseb.hefs.utils.gui.tools;

import com.google.common.eventbus.Subscribe;

import java.util.Collection;

public abstract class MultiItemButton
		extends SelfListeningButton
{
    protected MultiItemButton()
    {
        super();
        setEnabled(false);
    }
    
    protected MultiItemButton(String textOrIconName)
    {
        super(textOrIconName);
        setEnabled(false);
    }
    
    protected MultiItemButton(String textOrIconName, String toolTip)
    {
        super(textOrIconName, toolTip);
        setEnabled(false);
    }
    
    @Subscribe public void setItems(@SuppressWarnings("rawtypes") Collection collection)
    {
        try
        {
            // A null collection throws here and is caught below, which leaves the button disabled.
            setEnabled(collection.size() >= 1);            
        }
        catch (NullPointerException e)
        {
            setEnabled(false);
        }
    }    
}
