package com.sun.jna.win32;

import com.sun.jna.Callback;

public interface b_2 extends Callback, a_2 {
}
