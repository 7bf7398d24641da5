/*
 * A runtime-visible annotation on a type; its value names the resource that holds that type's
 * version XML.
 */
package ohd.hseb.hefs.utils.gui.about;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AboutFile
{
	public String value();
}
