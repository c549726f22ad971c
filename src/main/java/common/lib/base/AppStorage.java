package common.lib.base;

import android.app.Application;
import android.content.Context;

public class AppStorage {
    private static Context context;

    public static void init(final Application application) {
        context = application.getApplicationContext();
    }
}
