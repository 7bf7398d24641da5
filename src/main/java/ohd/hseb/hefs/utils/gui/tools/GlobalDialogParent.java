package ohd.hseb.hefs.utils.gui.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Interface used to signify the global parent of the GUI component. This would include
 * hefsRunSelection, plotFrameManager, etc. When retrieving the parent of a component, if
 * this is reached then the global parent has been exceeded. This parent should ONLY
 * be used for JOptionPane calls.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface GlobalDialogParent
{
    
}
