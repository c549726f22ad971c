/*
 * Writes errors to the Android log only while debug is true; with it false, error does nothing.
 */
package common.lib.base;

import android.util.Log;

public class LogUtil {
    /** Set from SdkConfig.debugMode by SdkManager.appInit. */
    public static boolean debug;

    public static void error(final String tag, final String msg, final Throwable ex) {
        if (debug) {
            Log.e(tag, msg, ex);
        }
    }
}
