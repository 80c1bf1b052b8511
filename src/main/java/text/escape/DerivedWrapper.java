/*
 * Wrapper subclass with no behaviour of its own; it passes the value to Wrapper.
 */
package text.escape;

public class DerivedWrapper extends Wrapper
{

  public DerivedWrapper(Object value)
  {
    super(value);
  }

}
