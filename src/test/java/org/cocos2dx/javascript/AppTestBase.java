package org.cocos2dx.javascript;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.xlwwxiaomi.Extend;
import com.xlwwxiaomi.Platform;
import com.xlwwxiaomi.User;

import common.lib.h5.H5Loader;

import gameserver.GameServer;

import java.security.Permission;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does, with the game-server stand-in serving, and drives it as the page would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Copied into SdkConfig.baseUrl before each test; tests that need a failing request point
     * baseUrl at an unreachable address instead.
     */
    static final String SERVER_URL = "https://h5.gameservice.example/";
    /** What the page hands to pay. */
    static final String ORDER = "{\"roleid\":\"r1\",\"serverid\":\"s1\",\"platform\":\"xlww\",\"rechargeid\":\"1\",\"args\":\"a\","
            + "\"servername\":\"S1\",\"rolename\":\"Hero\",\"level\":\"10\",\"vip\":\"1\",\"partyname\":\"P\","
            + "\"roledata\":{\"createtime\":\"1700000000\",\"coin\":\"5\"}}";
    GameServer server;
    ActivityController<AppActivity> controller;
    AppActivity activity;
    WebView webView;
    /** The bridge object as registered on the page. */
    JsInterface page;

    /**
     * All resets happen before buildActivity(...).setup(), so the activity that setup creates
     * starts from these values rather than from what an earlier test left.
     */
    @Before
    public void startApp() throws Exception {
        // Started here, not in @BeforeClass: Robolectric's TLS provider must be in place first.
        server = GameServer.serve();
        // SdkManager and the SDK stand-in keep static state, which outlives each test's application.
        SdkConfig.sdkEnabled = true;
        SdkConfig.baseUrl = SERVER_URL;
        SdkManager.loggedIn = SdkManager.sdkInitialized = SdkManager.payInProgress = SdkManager.registered = false;
        SdkManager.userId = SdkManager.loginUid = SdkManager.exParam = SdkManager.configJson = null;
        SdkManager.serverQq = SdkManager.gid = SdkManager.payMethod = null;
        SdkManager.permissionGranted = 0;
        SdkManager.firstView = null;
        User.getInstance().account = "10001";
        User.getInstance().roleInfo = null;
        Platform.getInstance().showExitDialog = false;
        Extend.getInstance().channelType = 1;
        // setup() takes the activity through create, start and resume, so the WebView and its
        // bridge are in place for the lines after it.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        webView = H5Loader.getEngine();
        // The object registered under H5Loader.JS_NAME, so calls on page reach the same bridge the
        // page's script would.
        page = (JsInterface)shadowOf(webView).getJavascriptInterface(H5Loader.JS_NAME);
    }

    /** What SdkManager has logged. */
    static List<String> logs() {
        // Only entries whose tag is SdkConfig.logPrefix, as message text in the order they were
        // logged.
        return ShadowLog.getLogsForTag(SdkConfig.logPrefix).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Forgets the page's last callback, so that the next one can be told from it. */
    void forgetCallbacks() {
        // An empty script becomes the shadow's last evaluated JavaScript; it starts with no
        // callback name, so the next awaitCallback waits for a new script.
        webView.evaluateJavascript("", null);
    }

    /** Waits for the page's next callback of that name and gives its argument. */
    String awaitCallback(final String name) throws InterruptedException {
        // The app's reply is taken to be one call name(arg). The text between the brackets is
        // wrapped in [ ] and parsed as a JSONArray, so a JSON string argument comes back unquoted:
        // onPayFail("unknown order") gives unknown order. The substring assumes the script ends at
        // the closing bracket; any script that does not parse fails the test with the script as
        // message.
        await(() -> shadowOf(webView).getLastEvaluatedJavascript().startsWith(name + "("));
        final String script = shadowOf(webView).getLastEvaluatedJavascript();
        try {
            return new JSONArray("[" + script.substring(name.length() + 1, script.length() - 1) + "]").getString(0);
        }
        catch (Exception ex) {
            throw new AssertionError(script, ex);
        }
    }

    /**
     * Runs the tasks queued on the main looper now, so work the app posts there from other threads
     * takes effect before a check.
     */
    static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for about 10 seconds. Each round idles the main looper and then checks, so a condition
     * met by posted work is seen in the same round; once past the deadline, fail throws and ends
     * the loop.
     */
    static void await(final BooleanSupplier condition) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The page asks to log in; a first-run permission request is answered with grant. */
    void askLogin() {
        // Request objects are compared by identity: if login raised no new permission request, the
        // last request is the same object as before and nothing is answered. The grant array is
        // sized for a request of three permissions.
        forgetCallbacks();
        final ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        page.login();
        final ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != before) {
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED });
        }
    }

    /** Logs in as the page does and gives what onLoginSuccess got. */
    String login() throws InterruptedException {
        // The success callback may come later through the main looper, hence the wait rather than
        // reading the script at once.
        askLogin();
        return awaitCallback("onLoginSuccess");
    }

    /** Runs what ends the app, catching System.exit so that the test JVM lives on. */
    @SuppressWarnings("removal")
    static void assertExits(final ThrowingRunnable run) {
        // The replacement manager turns checkExit into a SecurityException, so System.exit inside
        // run throws instead of ending the JVM. assertThrows then requires that throw, and the
        // test fails when run never exits. The previous manager is put back in finally, even when
        // the assertion fails.
        final SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overloads are empty, so every action other than exit is
            // allowed, including putting the previous manager back.
            @Override
            public void checkPermission(final Permission permission) {
            }

            @Override
            public void checkPermission(final Permission permission, final Object context) {
            }

            @Override
            public void checkExit(final int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            assertThrows(SecurityException.class, run);
        }
        finally {
            System.setSecurityManager(previous);
        }
    }
}
