package com.sun.jna.win32;

import com.sun.jna.AltCallingConvention;

public interface a_2 extends AltCallingConvention {

}
