/*
 * Marker for JNA callbacks that are called with the stdcall convention.
 */
package com.sun.jna.win32;

import com.sun.jna.Callback;

public interface StdCallCallback extends Callback, StdCall {
}
