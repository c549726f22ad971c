/*
 * Reads the exit dialog's three texts from string resources looked up by name; the fields stay
 * null until init runs.
 */
package common.lib.base;

import android.app.Application;

public class AppHelper {
    /** The exit dialog's texts, read from the app's string resources by init. */
    public static class Strings {
        public static String exitMessage;
        public static String confirm;
        public static String cancel;
    }

    public static void init(final Application application) {
        Strings.exitMessage = string(application, "exit_message");
        Strings.confirm = string(application, "confirm");
        Strings.cancel = string(application, "cancel");
    }

    private static String string(final Application application, final String name) {
        // getIdentifier gives 0 for a name that is not in the app's resources, and getString then
        // throws, so every name read by init must exist.
        return application.getString(application.getResources().getIdentifier(name, "string", application.getPackageName()));
    }
}
