/*
 * Nothing in the class changes the two private flags, so both getters keep returning their initial
 * values.
 */
package app.codec;

/** Flag holder of {@link Base64InputStream}: not bypassed and enabled on the normal path. */
class TokenHolder
{
    private static boolean bypassed;
    private static boolean enabled = true;

    static boolean isBypassed()
    {
        return bypassed;
    }

    static boolean isEnabled()
    {
        return enabled;
    }
}
