/*
 * Base button that starts disabled and is enabled by a Guava EventBus @Subscribe handler only
 * while the delivered collection holds exactly one item.
 */
package ohd.hseb.hefs.utils.gui.tools;

import com.google.common.eventbus.Subscribe;

import java.util.Collection;

public abstract class SingleItemButton
		extends SelfListeningButton
{

    protected SingleItemButton()
    {
        super();
        setEnabled(false);
    }
    
    protected SingleItemButton(String textOrIconName)
    {
        super(textOrIconName);
        setEnabled(false);
    }
    
    protected SingleItemButton(String textOrIconName, String toolTip)
    {
        super(textOrIconName, toolTip);
        setEnabled(false);
    }
    
    @Subscribe public void setItems(@SuppressWarnings("rawtypes") Collection collection)
    {
        try
        {
            // An empty collection or one with several items disables the button. A null collection
            // throws and is caught below, which also disables it.
            setEnabled(collection.size() == 1);            
        }
        catch (NullPointerException e)
        {
            setEnabled(false);
        }
    }
}
