/*
 * Marker that tags a JNA interface for the stdcall calling convention.
 */
package com.sun.jna.win32;

import com.sun.jna.AltCallingConvention;

public interface StdCall extends AltCallingConvention {

}
