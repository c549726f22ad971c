/*
 * Fills the static id fields by resource name, so library code can find the first view's layout,
 * progress layout, tip text and loading string without compile-time R references. init must run
 * before any field is read. A name missing from the app's resources leaves its field 0.
 */
package common.lib.ui;

import android.content.Context;
import android.content.res.Resources;

/** Resource ids of the first view (the loading cover), looked up by name in the app's package. */
public class UiRes {
    public static class Layout {
        public static int firstView;
    }

    public static class Id {
        public static int progressLayout;
        public static int tipText;
    }

    public static class Strings {
        public static int loadingTip;
    }

    public static void init(final Context context) {
        final Resources res = context.getResources();
        final String pkg = context.getPackageName();
        Layout.firstView = res.getIdentifier("first_view", "layout", pkg);
        Id.progressLayout = res.getIdentifier("progress_layout", "id", pkg);
        Id.tipText = res.getIdentifier("tip_text", "id", pkg);
        Strings.loadingTip = res.getIdentifier("loading_tip", "string", pkg);
    }
}
