/*
 * Contract for string escapers, with escape and encode as separate entry points.
 */
package text.escape;

public interface Escaper
{

  public abstract String escape(String string);

  public abstract String encode(String string);
}
