/*
 * Wraps a single object and also holds a static int array shared across classes: MarkupEscaper
 * writes it and ScriptEscaper reads it.
 */
package text.escape;

public class Wrapper
{

  static
  {
    if (getState() != null)
    {
      setState(new int[4]);
    }
  }
  protected Object value;

  public Wrapper(Object value)
  {
    this.value = value;
  }

  public Object getValue()
  {
    return value;
  }

  public String describe()
  {
    return value.toString();
  }

  public String toString()
  {
    return value.toString();
  }

  public static void setState(int[] state)
  {
    Wrapper.state = state;
  }
  /**
   * One array for the whole class, not one per instance.
   */
  private static int[] state;

  public static int[] getState()
  {
    return state;
  }
}
