/*
 * Bridges the game page and SdkManager in both directions. The annotated methods are what the page
 * can call: they run on the WebView's background bridge thread and go straight to SdkManager,
 * except login and exit. Answers go the other way through invokeCallback, which turns a function
 * name and a string into a script for the page. init must supply the activity and web view before
 * any answer is sent.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The bridge between the game page and SdkManager: the page calls the @JavascriptInterface
 * methods, and SdkManager answers through the page's JS callbacks.
 */
public class JsInterface {
    private Activity activity;
    private WebView engine;

    public void init(final Activity activity, final WebView engine) {
        this.activity = activity;
        this.engine = engine;
    }

    /** Calls the page's JS function name with value as a string, on the UI thread. */
    public void invokeCallback(final String name, final String value) {
        // JSONObject.quote turns value into a JS string literal with quotes and backslashes
        // escaped: name onLoginFail with value a"b gives onLoginFail("a\"b"). An empty value gives
        // onPause(""), the script the lifecycle test expects.
        final String script = name + "(" + JSONObject.quote(value) + ")";
        // evaluateJavascript has to run on the UI thread, while answers may be sent from the
        // bridge thread or another one; the null callback ignores whatever the script returns.
        activity.runOnUiThread(() -> engine.evaluateJavascript(script, null));
    }

    public void onLoginSuccess(final String value) {
        invokeCallback("onLoginSuccess", value);
    }

    public void onReLoginSuccess(final String value) {
        invokeCallback("onReLoginSuccess", value);
    }

    public void onLoginFail(final String value) {
        invokeCallback("onLoginFail", value);
    }

    public void onLogout(final String value) {
        invokeCallback("onLogout", value);
    }

    public void onPaySuccess(final String value) {
        invokeCallback("onPaySuccess", value);
    }

    public void onPayFail(final String value) {
        invokeCallback("onPayFail", value);
    }

    public void onReportDone(final String value) {
        invokeCallback("onReportDone", value);
    }

    public void onPackVersion(final String value) {
        invokeCallback("onPackVersion", value);
    }

    public void onStart(final String value) {
        invokeCallback("onStart", value);
    }

    public void onRestart(final String value) {
        invokeCallback("onRestart", value);
    }

    public void onResume(final String value) {
        invokeCallback("onResume", value);
    }

    public void onPause(final String value) {
        invokeCallback("onPause", value);
    }

    public void onStop(final String value) {
        invokeCallback("onStop", value);
    }

    // The page's calls. Those that may show a dialog are handed to the UI thread.

    @JavascriptInterface
    public void login() {
        // Posted rather than run here, because this method is called on the bridge thread and the
        // first login asks for permissions through the activity, as AccountPayTest shows.
        activity.runOnUiThread(SdkManager::login);
    }

    @JavascriptInterface
    public void logout() {
        // Runs on the bridge thread. The tests show the page gets onLogout with an empty string
        // whether or not anyone was logged in, and the SDK logout only runs when someone was.
        SdkManager.logout();
    }

    @JavascriptInterface
    public void switchAccount() {
        SdkManager.switchAccount();
    }

    @JavascriptInterface
    public void pay(final String orderJson) {
        // orderJson goes on unparsed. The tests show a bad or missing field ends in onPayFail with
        // a message, and a second pay while one is running is dropped.
        SdkManager.pay(orderJson);
    }

    @JavascriptInterface
    public void report(final String roleJson) {
        // The tests show reports are dropped until login has made the SDK ready, and that the
        // datatype inside roleJson decides which SDK call is made.
        SdkManager.report(roleJson);
    }

    @JavascriptInterface
    public void exit() {
        activity.runOnUiThread(SdkManager::exitGameCheck);
    }

    @JavascriptInterface
    public void getConfig(final String callback) {
        SdkManager.notifyConfig(callback);
    }

    @JavascriptInterface
    public void getServerQQ(final String callback) {
        SdkManager.notifyServerQq(callback);
    }

    @JavascriptInterface
    public void getPackVersion() {
        // Returns nothing; the version reaches the page later through onPackVersion.
        SdkManager.getPackageVersion();
    }

    @JavascriptInterface
    public String getOaid() {
        // The value goes straight back to the page as the call's result. AccountPayTest checks it
        // equals the OAID the device library reports.
        return SdkManager.getOaid();
    }

    @JavascriptInterface
    public void checkRegister(final String appId, final String extra) {
        SdkManager.checkRegister(appId, extra);
    }

    @JavascriptInterface
    public void checkPayCallback(final String appId, final String orderId) {
        SdkManager.checkPayCallback(appId, orderId);
    }

    @JavascriptInterface
    public void requestGid() {
        SdkManager.requestGid();
    }

    // Channel hooks: on this channel they only log, or answer as SdkManager does.

    @JavascriptInterface
    public void shareMenu() {
        SdkManager.showShareMenu();
    }

    @JavascriptInterface
    public void shortcut() {
        SdkManager.shortcut();
    }

    @JavascriptInterface
    public void attention() {
        SdkManager.showAttention();
    }

    @JavascriptInterface
    public void userAgreement() {
        SdkManager.userAgreement();
    }

    @JavascriptInterface
    public void privacyAgreement() {
        SdkManager.privacyAgreement();
    }

    @JavascriptInterface
    public void realName() {
        SdkManager.realName();
    }

    @JavascriptInterface
    public void childAgreement() {
        SdkManager.showChildAgreement();
    }

    @JavascriptInterface
    public void playAdVideo() {
        SdkManager.playAdVideo();
    }

    /**
     * The tests show false here, isSupported true, and empty strings from getChannelCode and
     * getExtraInfo.
     */
    @JavascriptInterface
    public boolean ageTips() {
        return SdkManager.isAgeTipsShown();
    }

    @JavascriptInterface
    public void continuePay() {
        SdkManager.continuePay();
    }

    @JavascriptInterface
    public void cancelPay() {
        SdkManager.cancelPay();
    }

    @JavascriptInterface
    public void visitorLoginInfo(final String info) {
        SdkManager.logVisitorInfo(info);
    }

    @JavascriptInterface
    public boolean isSupported() {
        return SdkManager.isSupported();
    }

    @JavascriptInterface
    public String getChannelCode() {
        return SdkManager.getChannelCode();
    }

    @JavascriptInterface
    public String getExtraInfo() {
        return SdkManager.getExtraInfo();
    }
}
