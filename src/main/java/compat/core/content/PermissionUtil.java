package compat.core.content;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionUtil {
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app. */
    public static int checkPermission(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
