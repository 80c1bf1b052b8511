package jaldafen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an application class that checks out passwords. When a calling class carries it,
 * the settings' description of the calling classes sends the bytes of the marked classes only.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GetPassword {
}
