package app.config;

/**
 * Holds a char array.
 */
public class CharHolder {
    private char[] chars;
    public CharHolder(char[] c) { this.chars = c; }
    public char[] getChars() { return chars; }
}
