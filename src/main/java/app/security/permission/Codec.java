package app.security.permission;

/**
 * Converts between char arrays and byte arrays
*/
public interface Codec {

     int getSize();

     byte[] encode(char[] array);

     char[] decode(byte[] array);

}
