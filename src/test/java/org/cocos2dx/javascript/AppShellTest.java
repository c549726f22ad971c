/*
 * Checks the shell around the game: window and page state once the activity is up, the loading
 * cover closing when the page finishes, and lifecycle calls reaching the channel SDK, the page and
 * the WebView. It also covers both exit paths, the package version answer and the channel hooks.
 * Tests run against a started activity driven through controller, with page as the bridge and
 * webView as the game view.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.xlwwxiaomi.Platform;
import com.xlwwxiaomi.Sdk;

import common.lib.base.AppHelper;
import common.lib.ui.UiRes;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The activity, the page, the lifecycle, exit, the package version and the channel hooks. */
public class AppShellTest extends AppTestBase {
    @Test
    public void startShowsGamePageUnderLoadingCover() {
        // Both the full-screen window flag and the sticky immersive bits are in place once the
        // activity has started.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // SdkManager holds the same bridge object the page was given.
        assertSame(SdkManager.jsInterface, page);
        assertEquals("https://fullh5.gameservice.example/game/339/", shadowOf(webView).getLastLoadedUrl());
        final TextView tip = activity.findViewById(UiRes.Id.tipText);
        assertEquals("Loading the game, please wait…", tip.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(UiRes.Id.progressLayout).getVisibility());
        assertTrue(tip.isShown());
    }

    @Test
    public void pageLoadClosesLoadingCoverOnce() {
        final String url = shadowOf(webView).getLastLoadedUrl();
        // The client is the one H5Loader installed. Finishing the page runs the close hook, which
        // removes the cover's views and clears SdkManager.firstView.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertNull(activity.findViewById(UiRes.Id.tipText));
        assertNull(SdkManager.firstView);
        // A second finish runs the hook again and must do no harm: the web view stays attached.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertTrue(webView.isAttachedToWindow());
    }

    @Test
    public void lifecycleReachesSdkPageAndEngine() {
        controller.pause();
        assertLifecycle("onPause", "onPause(\"\")");
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.stop();
        assertLifecycle("onStop", "onStop(\"\")");
        // restart goes through onRestart and then onStart, so the SDK's and the page's last calls
        // are onStart, and onRestart shows only in the log.
        controller.restart();
        assertTrue(logs().contains("SdkInterface: onRestart"));
        assertLifecycle("onStart", "onStart(\"\")");
        controller.resume();
        assertLifecycle("onResume", "onResume(\"\")");
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        controller.newIntent(new Intent("again"));
        assertEquals("onNewIntent", Sdk.getInstance().lastCall);
        activity.onActivityResult(7, 8, null);
        assertEquals("onActivityResult", Sdk.getInstance().lastCall);
        // These four callbacks are checked only through the log lines they leave.
        controller.saveInstanceState(new Bundle()).windowFocusChanged(false);
        final Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        activity.onRestoreInstanceState(new Bundle());
        final List<String> logs = logs();
        for (final String line : new String[] { "onSaveInstanceState", "onWindowFocusChanged: hasFocus = false",
                "onConfigurationChanged", "onRestoreInstanceState" }) {
            assertTrue(line, logs.stream().anyMatch(l -> l.contains(line)));
        }
        // The controller needs pause and stop before destroy; onDestroy reaches the SDK and
        // destroys the WebView.
        controller.pause().stop().destroy();
        assertEquals("onDestroy", Sdk.getInstance().lastCall);
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    /**
     * The SDK's last call and the page's last script must both match the event just driven.
     */
    private void assertLifecycle(final String sdkCall, final String pageCall) {
        assertEquals(sdkCall, Sdk.getInstance().lastCall);
        assertEquals(pageCall, shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void backKeyAsksWithGameDialogAndConfirmEndsApp() {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppHelper.Strings.exitMessage, shadowOf(dialog).getMessage().toString());
        assertEquals("Leave the game?", AppHelper.Strings.exitMessage);
        // Cancel only dismisses the dialog; the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertTrue(!dialog.isShowing() && !activity.isFinishing());
        // The page's exit builds a new dialog rather than showing the first one again.
        page.exit();
        final AlertDialog second = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, second);
        // Confirming takes the exit path that assertExits watches for, and the activity finishes.
        assertExits(() -> {
            second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleMainLooper();
        });
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelExitIsUsedWhenChannelHasOne() {
        // When the channel shows its own exit, back leaves through it and no game dialog is built.
        Platform.getInstance().showExitDialog = true;
        assertExits(() -> activity.onBackPressed());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageGetsPackageVersion() throws InterruptedException {
        page.getPackVersion();
        assertEquals("1.0.0", awaitCallback("onPackVersion"));
    }

    @Test
    public void channelHooksAnswerOrLog() {
        page.shareMenu();
        page.shortcut();
        page.attention();
        page.userAgreement();
        page.privacyAgreement();
        page.realName();
        page.childAgreement();
        page.playAdVideo();
        page.continuePay();
        page.cancelPay();
        page.visitorLoginInfo("guest-1");
        // Hooks that return a value answer on the call itself; the rest only leave log lines.
        assertTrue(page.isSupported());
        assertFalse(page.ageTips());
        assertEquals("", page.getChannelCode());
        assertEquals("", page.getExtraInfo());
        final List<String> logs = logs();
        // Log lines carry the hook names exactly as the SDK writes them, so these strings must
        // match letter for letter.
        for (final String hook : new String[] { "shareMenu", "shortcut", "attention", "userAagreement", "privacyAgreement",
                "realName", "childAagreement", "playAdVideo", "ageTips", "continuePay", "cancelPay",
                "visitorLoginInfo info : guest-1" }) {
            assertTrue(hook, logs.contains("SdkInterface: " + hook));
        }
    }
}
