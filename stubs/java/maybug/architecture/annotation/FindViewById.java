/* Stand-in for the maybug framework (outside code, not served by any registry): field annotation
 * read by the base classes of maybug.architecture.base to inject views after a layout is set. */
package maybug.architecture.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a View field to be set with findViewById(id) by the maybug base classes. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindViewById {
	int id();
}
