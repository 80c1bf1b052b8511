/*
 * Declares one public int constant, ERROR_CODE, with the value 0x011A (282).
 */
package app.config;

public class XmlLimits {
   public static final int ERROR_CODE = 0x011A;
}
