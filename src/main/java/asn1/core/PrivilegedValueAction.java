/*
 * Converts by reflection: run looks up a public static fromObject(Object) on the target type,
 * falling back to getInstance(Object), and calls it with the value extracted from the holder.
 * Every failure, including neither method existing, comes back as an IllegalStateException with
 * the original as its cause.
 */
package asn1.core;

import java.lang.reflect.Method;
import java.security.PrivilegedAction;

/**
 * Converts the value of an {@link Asn1Value} to a given type through the type's static factory.
 */
public class PrivilegedValueAction<T> implements PrivilegedAction<T> {

  private final Asn1Value holder;
  private final Class<T> cls;

  public PrivilegedValueAction(Asn1Value holder, Class<T> cls) {
    this.holder = holder;
    this.cls = cls;
  }

  @Override
  public T run() {
    try {
      Method factory;
      try {
        factory = cls.getMethod("fromObject", Object.class);
      } catch (NoSuchMethodException e) {
        // the library's own types name their factory getInstance
        factory = cls.getMethod("getInstance", Object.class);
      }
      // cls.cast throws if the factory returns some other type; that too ends as
      // IllegalStateException.
      return cls.cast(factory.invoke(null, Asn1Value.extractValue(holder)));
    } catch (Exception e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }
}
