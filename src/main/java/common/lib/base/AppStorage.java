/*
 * Gives start-up a storage init step to call, with nothing done.
 */
package common.lib.base;

import android.app.Application;

public class AppStorage {
    /** Nothing to set up: the app keeps no files of its own, only SdkManager's preferences. */
    public static void init(final Application application) {
    }
}
