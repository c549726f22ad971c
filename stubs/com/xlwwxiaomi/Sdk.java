package com.xlwwxiaomi;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the channel SDK's entry point (the SDK itself cannot be had here): init and exit
 * report to the registered notifiers at once, and the lifecycle calls are only recorded.
 */
public class Sdk {
    private static final Sdk instance = new Sdk();
    /** The last lifecycle call the game passed on, such as "onResume". */
    public String lastCall;

    public static Sdk getInstance() {
        return instance;
    }

    public void init(final Activity activity, final String productCode, final String productKey) {
        Platform.getInstance().initNotifier.onSuccess();
    }

    /** The channel's exit: the player confirms at once. */
    public void exit(final Activity activity) {
        Platform.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(final Activity activity) {
        lastCall = "onCreate";
    }

    public void onStart(final Activity activity) {
        lastCall = "onStart";
    }

    public void onRestart(final Activity activity) {
        lastCall = "onRestart";
    }

    public void onResume(final Activity activity) {
        lastCall = "onResume";
    }

    public void onPause(final Activity activity) {
        lastCall = "onPause";
    }

    public void onStop(final Activity activity) {
        lastCall = "onStop";
    }

    public void onDestroy(final Activity activity) {
        lastCall = "onDestroy";
    }

    public void onNewIntent(final Intent intent) {
        lastCall = "onNewIntent";
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        lastCall = "onActivityResult";
    }
}
