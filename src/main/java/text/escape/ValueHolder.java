/*
 * Holds one object. toString delegates to it and throws NullPointerException if the value is null.
 */
package text.escape;

public class ValueHolder
{
  protected Object value;
  
  public ValueHolder(Object value)
  {
    this.value = value;
  }
  
  public Object getValue()
  {
    return value;
  }
  
  public String toString()
  {
    return value.toString();
  }
}
