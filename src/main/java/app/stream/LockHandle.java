/*
 * A static int array shared across the package: setState replaces it, and getState returns that
 * same reference.
 */
package app.stream;

/** Flag holder of the S/MIME writers: {@link #getState()} is null on the normal path. */
class LockHandle
{
    private static int[] state;

    static int[] getState()
    {
        return state;
    }

    static void setState(int[] value)
    {
        state = value;
    }
}
