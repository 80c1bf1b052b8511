/*
 * Nothing in the class assigns the private flag array, so getFlag() returns null.
 */
package app.auth;

import core.runtime.env.Environment;

/** Flag holder of {@link Defaults}: {@link #getFlag()} is null on the normal path. */
class DigestRobot {
  private static Environment[] flag;

  static Environment[] getFlag() {
    return flag;
  }
}
