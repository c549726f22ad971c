/*
 * Keeps the game activity full screen. A window flag hides the status bar, system UI flags hide
 * both bars in sticky immersive mode, and a listener puts those flags back whenever the bars
 * reappear; a short toast helper sits alongside.
 */
package common.lib.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public class UiUtil {
    /** Immersive full screen: system bars hidden until swiped in, then hidden again. */
    public static void refreshSystemUi(final Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void initWindow(final Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Puts the activity back into immersive mode whenever the system bars come back. */
    public static void attachActivity(final Activity activity) {
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // The FULLSCREEN bit is clear only while the bars are showing, and reapplying sets it
            // again, so the listener's own flag change does not start another refresh.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                refreshSystemUi(activity);
            }
        });
    }

    public static void showToast(final Context context, final String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
