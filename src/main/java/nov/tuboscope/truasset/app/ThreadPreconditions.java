/*
 * checkOnMainThread has an empty body, so calling it checks nothing.
 */
package nov.tuboscope.truasset.app;

public class ThreadPreconditions {
    public static void checkOnMainThread() {
    }
}
