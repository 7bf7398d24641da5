package ohd.hseb.hefs.utils.gui.help;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates a specific help file that contains the documentation for this class.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HelpFile
{
	/**
	 * Name of the help file that contains help for the annotated component.
	 */
	String value();
}
