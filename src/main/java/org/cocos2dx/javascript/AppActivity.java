/*
 * Forwards every lifecycle, intent, result, state, configuration, focus and permission callback of
 * the game activity to SdkManager's static handlers, and holds no state of its own. onCreate
 * starts everything through initWithActivity. As AppShellTest checks, that leaves the window full
 * screen and the game page loaded under a loading cover.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/** Hosts the game page; every lifecycle and system callback goes to SdkManager. */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Every override except onBackPressed calls super first, so the handler sees the activity
        // after the framework has moved it to its new state.
        super.onCreate(savedInstanceState);
        SdkManager.initWithActivity(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.handleStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.handleRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.handleResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.handlePause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.handleStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.handleDestroy(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        SdkManager.handleNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkManager.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkManager.handleSaveState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SdkManager.handleRestoreState(this, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkManager.handleConfigChange(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkManager.handleWindowFocus(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also carries the answer to the first-login permission prompt; AccountPayTest checks that
        // an answer under any other request code changes nothing.
        SdkManager.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    /** The back key asks before leaving: SdkManager shows the channel's or the game's exit. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity by itself; it
        // finishes only after confirming the game's exit dialog or through the channel's exit.
        SdkManager.handleBackPressed();
    }
}
