/*
 * Connects an H5 game running inside an Android activity to a third-party channel SDK and to the
 * game's own HTTP server, and reports each result back to JavaScript through a JsInterface. All
 * state lives in static fields shared by every method. appInit stores the Application that the
 * preference helpers use, and initWithActivity stores the activity that the SDK calls, UI-thread
 * posts and dialogs use, so both must run first. Login runs login, sdkLogin, then either
 * requestPermissions or initQuickSdk, then InitNotifier success, doLogin, LoginNotifier success,
 * checkLogin against the server, and finally finishLogin. Payment runs pay, requestOrder, sdkPay,
 * Payment.pay, PayNotifier and finally finishPay, which clears the in-progress flag. The
 * activity's lifecycle callbacks are forwarded to the SDK, the JS interface and H5Loader.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import common.lib.base.AppHelper;
import common.lib.base.AppStorage;
import common.lib.base.LogUtil;
import common.lib.base.UiUtil;
import common.lib.h5.H5Config;
import common.lib.h5.H5Loader;
import common.lib.net.HttpUtil;
import common.lib.ui.UiRes;

import com.xlwwxiaomi.Extend;
import com.xlwwxiaomi.Payment;
import com.xlwwxiaomi.Platform;
import com.xlwwxiaomi.Sdk;
import com.xlwwxiaomi.User;
import com.xlwwxiaomi.entity.GameRoleInfo;
import com.xlwwxiaomi.entity.OrderInfo;
import com.xlwwxiaomi.entity.UserInfo;
import com.xlwwxiaomi.notifier.ExitNotifier;
import com.xlwwxiaomi.notifier.InitNotifier;
import com.xlwwxiaomi.notifier.LoginNotifier;
import com.xlwwxiaomi.notifier.LogoutNotifier;
import com.xlwwxiaomi.notifier.PayNotifier;
import com.xlwwxiaomi.notifier.SwitchAccountNotifier;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

public class SdkManager {
    /**
     * Tag text put in front of every message by logError and logErrorWithTrace, which every other
     * log helper here calls.
     */
    static String logTag;
    /**
     * Taken from data.uid in a successful checkLogin response. getCid returns it, and
     * requestServerQq answers with an empty string while it is null.
     */
    static String userId;
    /**
     * Stored by checkLogin from the SDK's user info; checkRegister sends it as the uid parameter.
     */
    static String loginUid;
    /**
     * Stored by checkLogin and sent as the token parameter of the server login check.
     */
    static String loginToken;
    static String channelCode;
    static String lastLoginInfo;
    /**
     * Set by finishLogin and markLoggedOut. It decides between the login and relogin callbacks, and
     * it gates logout and switchAccount.
     */
    static boolean loggedIn;
    @SuppressLint("StaticFieldLeak")
    static AppActivity activity;
    /**
     * Created in initWithActivity. Some callers check it for null, but finishLogin, finishPay,
     * markLoggedOut and getPackageVersion call it directly.
     */
    static JsInterface jsInterface;
    @SuppressLint("StaticFieldLeak")
    static View firstView;
    /**
     * Written only by the InitNotifier. pay, report, logout, switchAccount and the share, shortcut
     * and attention entries check it before they do anything with the SDK.
     */
    static boolean sdkInitialized;
    /**
     * Set when pay sends an order request and cleared in finishPay, so it spans the whole order,
     * SDK and notifier round trip.
     */
    static boolean payInProgress;
    /**
     * Set by login when the SDK has not finished initializing. doLogin clears it, and
     * handlePermissionResult checks it before starting a deferred login.
     */
    static boolean loginPending;
    static String cid;
    static String gid;
    /**
     * Raw response of the last loadConfig request. Once it is non-null, notifyConfig answers from
     * it without a new request.
     */
    static String configJson;
    /**
     * handlePermissionResult only takes its deferred-login branch while this is above zero, and it
     * resets the value to zero there.
     */
    static int permissionCount;
    /**
     * isRegister value from the last successful checkRegister response.
     */
    static boolean registered;
    static int expectedRequestCode;
    /**
     * Request code passed to ActivityCompat.requestPermissions. handlePermissionResult ignores
     * results that carry any other code.
     */
    static int permissionRequestCode;
    /**
     * Timeout handed to every HttpUtil request here; the static block sets it to 60.
     */
    static long requestTimeout;
    @SuppressLint("StaticFieldLeak")
    static Application application;
    /**
     * Key under which the OAID listener and supplier class names are registered in the static
     * block.
     */
    public static final int DEFAULT_OAID_TYPE = 3;
    /**
     * Written by OaidInvocationHandler through setOaid once the library reports a supplier.
     * getOaid returns an empty string until then.
     */
    private static String oaid;
    /**
     * Instance field of the singleton. initMdidSdk sets it, and the inner handler reads it through
     * SdkManager.this to pick the supplier class name.
     */
    private int mdidChannel;
    /**
     * Maps an OAID channel key to the fully qualified listener interface name that is loaded by
     * reflection.
     */
    private static SparseArray<String> listenerClassNames;
    /**
     * Maps an OAID channel key to the supplier interface name whose getOAID is called
     * reflectively.
     */
    private static SparseArray<String> supplierClassNames;
    /**
     * Taken from data.exparam of the login check response; requestServerQq sends it as the
     * platform parameter.
     */
    static String exParam;
    static String platformId;
    static String payMethod;
    static String extraInfo;
    /**
     * data object of the last successful order response, which sdkPay reads the order fields from.
     */
    static JSONObject payData;
    /**
     * Cached once a server QQ request returns show true. notifyServerQq then answers from it
     * without asking the server again.
     */
    static String serverQq;
    /**
     * Set to 1 when the first grant result in handlePermissionResult is granted.
     */
    static int permissionGranted;
    static String pendingValue;
    /**
     * Last report payload parsed by handleReport, which is then handed to sdkReport and
     * updateRoleData.
     */
    static JSONObject reportInfo;
    /**
     * Channel type for which sdkPay sends "0" as the goods description instead of the goods name.
     */
    static int specialChannelType;

    /**
     * Private so that InstanceHolder holds the only instance, which carries the OAID state:
     * mdidChannel and the inner proxy handler.
     */
    private SdkManager() {
    }

    static {
        // Defaults for the shared static state; loggedIn starts false, so the first successful
        // login reaches onLoginSuccess.
        logTag = "SdkInterface";
        loggedIn = false;
        permissionGranted = 0;
        permissionCount = 0;
        specialChannelType = 24;
        // The same code must come back in handlePermissionResult, or the result is ignored and the
        // SDK is not initialized from that path.
        permissionRequestCode = 6969690;
        expectedRequestCode = 10000;
        requestTimeout = 60L;
        SdkManager.listenerClassNames = new SparseArray<String>();
        SdkManager.supplierClassNames = new SparseArray<String>();
        SdkManager.platformId = "10049";
        // Only DEFAULT_OAID_TYPE is registered. initMdidSdk and the proxy handler look up class
        // names by mdidChannel.
        SdkManager.listenerClassNames.put(DEFAULT_OAID_TYPE, "com.bun.miitmdid.interfaces.IIdentifierListener");
        SdkManager.supplierClassNames.put(DEFAULT_OAID_TYPE, "com.bun.miitmdid.interfaces.IdSupplier");
    }

    /**
     * Reached from the exit dialog's confirm button and from ExitNotifier success. It finishes the
     * activity and then ends the process with status 0.
     */
    static void exitGame() {
        logInfo("end");
        activity.finish();
        System.exit(0);
    }

    static void showShareMenu() {
        logInfo("shareMenu");
        if (SdkConfig.sdkEnabled && SdkManager.sdkInitialized) {
            onSdkShareEmpty();
        }
    }

    /**
     * The back key does not close the activity here; exitGameCheck decides between the SDK's exit
     * flow and the game's own dialog.
     */
    static void handleBackPressed() {
        logInfo("onBackPressed");
        exitGameCheck();
    }

    /**
     * Same message format as logError, but written with Log.e directly rather than through
     * LogUtil.
     */
    static void logErrorMessage(final String message) {
        logErrorWithTrace(message, null);
    }

    /**
     * Forwards the restart to the SDK first, then to JS when the interface exists, then to
     * H5Loader, and re-applies UiUtil's system UI settings last.
     */
    static void handleRestart(final AppActivity appActivity) {
        logInfo("onRestart");
        Sdk.getInstance().onRestart(appActivity);
        if (SdkManager.jsInterface != null) {
            SdkManager.jsInterface.onRestart("");
        }
        H5Loader.onRestart();
        UiUtil.refreshSystemUi(appActivity);
    }

    static void userAgreement() {
        logInfo("userAagreement");
    }

    /**
     * Asks the server whether loginUid is registered for appId and stores the answer in
     * registered. Nothing is sent back to JS; errors are only logged.
     */
    static void checkRegister(final String appId, final String extra) {
        logInfo("getIsRegister: uid = " + SdkManager.loginUid);
        // The v parameter carries the current time in milliseconds, so each request URL differs
        // from the one before it.
        final String url = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam("https://sdk.gameservice.example/api/game/getIsRegister", "appid", appId), "uid", SdkManager.loginUid), "v", String.valueOf(new Date().getTime()));
        final StringBuilder sb = new StringBuilder();
        sb.append("getIsRegister: url = ");
        sb.append(url);
        logInfo(sb.toString());
        HttpUtil.getString(url, SdkManager.requestTimeout, res -> {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("getIsRegister: res = ");
            sb2.append(res);
            SdkManager.logInfo(sb2.toString());
            try {
                final JSONObject jsonObject = new JSONObject(res);
                String message;
                // A code of 0 means the lookup worked. A registered user returns early, and any
                // other code logs the server's msg instead.
                if (jsonObject.getInt("code") == 0) {
                    SdkManager.registered = jsonObject.getBoolean("isRegister");
                    SdkManager.logInfo("misRegister  登录成功");
                    if (SdkManager.registered) {
                        return;
                    }
                    message = "misRegister 进入";
                }
                else {
                    message = jsonObject.getString("msg");
                }
                SdkManager.logInfo(message);
            }
            catch (Exception ex) {
                SdkManager.logError("getIsRegister error: ", ex);
            }
        });
    }

    /**
     * When the platform shows its own exit dialog, Sdk.exit runs it and ExitNotifier success calls
     * exitGame. Otherwise the game's own confirmation dialog is shown.
     */
    static void exitGameCheck() {
        logInfo("exit");
        if (Platform.getInstance().isShowExitDialog()) {
            logInfo("渠道的exit");
            Sdk.getInstance().exit(SdkManager.activity);
        }
        else {
            logInfo("游戏本身的exit");
            showExitDialog();
        }
    }

    /**
     * Adds the overlay only when the config enables it and none is attached yet. UiRes.init runs
     * before the layout and view ids are read.
     */
    static void showFirstView() {
        logInfo("showFirstView");
        if (SdkConfig.showFirstViewEnabled && SdkManager.firstView == null) {
            UiRes.init(SdkManager.activity);
            logInfo("showFirstView");
            SdkManager.firstView = LayoutInflater.from(SdkManager.activity).inflate(UiRes.Layout.firstView, null);
            // The view covers the whole content area.
            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            SdkManager.activity.addContentView(SdkManager.firstView, layoutParams);
            final LinearLayout progressLayout = SdkManager.firstView.findViewById(UiRes.Id.progressLayout);
            if (progressLayout != null) {
                // INVISIBLE hides the progress area but keeps its space in the layout.
                progressLayout.setVisibility(View.INVISIBLE);
            }
            // Both child views are optional in the layout; a missing one is skipped instead of
            // failing.
            final TextView tipText = SdkManager.firstView.findViewById(UiRes.Id.tipText);
            if (tipText != null) {
                tipText.setText(UiRes.Strings.loadingTip);
            }
        }
    }

    static void playAdVideo() {
        logInfo("playAdVideo");
    }

    static boolean isAgeTipsShown() {
        logInfo("ageTips");
        return false;
    }

    static void onCallbackEmpty(final String s, final String s2) {
    }

    /**
     * A null callback name or a missing interface drops the value silently, so callers can pass
     * null to fetch without answering JS.
     */
    static void notifyJs(final String callback, final String value) {
        if (callback != null && SdkManager.jsInterface != null) {
            SdkManager.jsInterface.invokeCallback(callback, value);
        }
    }

    static void reserveHook(final String s) {
    }

    /**
     * Fetches the mini-game parameters and stores the raw response string in configJson before
     * answering the callback. A null callback still fills the cache.
     */
    static void loadConfig(final String callback) {
        final StringBuilder sb = new StringBuilder();
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(SdkConfig.baseUrl);
        sb2.append("/login/");
        // Fixed query: module Notice, func minigameparameter and gid 339, plus a millisecond
        // timestamp.
        final String url = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(sb2.toString(), "module", "Notice"), "func", "minigameparameter"), "gid", "339"), "v", String.valueOf(new Date().getTime()));
        sb.append("getConfigAsyn: url = ");
        sb.append(url);
        logInfo(sb.toString());
        HttpUtil.getString(url, SdkManager.requestTimeout, res -> {
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("getConfigAsyn: res = ");
            sb3.append(res);
            SdkManager.logInfo(sb3.toString());
            SdkManager.configJson = res;
            if (callback != null && SdkManager.jsInterface != null) {
                SdkManager.jsInterface.invokeCallback(callback, res);
            }
        });
    }

    /**
     * Never returns null: an empty string stands in until the OAID library has reported a value.
     */
    public static String getOaid() {
        return (SdkManager.oaid == null) ? "" : SdkManager.oaid;
    }

    /**
     * Note the order: the value comes before the key. commit writes synchronously; its result is
     * ignored and true is always returned.
     */
    static boolean saveSetting(final String value, final String key) {
        // Same "mineData" file that getSharedString reads, so first_permission round-trips between
        // the two.
        final SharedPreferences.Editor edit = SdkManager.application.getSharedPreferences("mineData", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
        return true;
    }

    /**
     * loggedIn is cleared before JS is told, so the next successful login reports onLoginSuccess
     * rather than onReLoginSuccess.
     */
    static void markLoggedOut(final String message) {
        logInfo(message);
        SdkManager.loggedIn = false;
        SdkManager.jsInterface.onLogout(message);
    }

    /**
     * Forwards every result to the SDK. The request and result codes are always logged, the intent
     * only in debug mode.
     */
    static void handleActivityResult(final AppActivity appActivity, final int requestCode, final int resultCode, final Intent intent) {
        final StringBuilder sb = new StringBuilder();
        sb.append("onActivityResult requestCode  = ");
        sb.append(requestCode);
        logInfo(sb.toString());
        final StringBuilder sb2 = new StringBuilder();
        sb2.append("onActivityResult resultCode  = ");
        sb2.append(resultCode);
        logInfo(sb2.toString());
        Sdk.getInstance().onActivityResult(appActivity, requestCode, resultCode, intent);
        if (intent != null && LogUtil.debug) {
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("onActivityResult resultData  = ");
            sb3.append(intent.toString());
            logInfo(sb3.toString());
        }
    }

    static boolean isSupported() {
        return true;
    }

    /**
     * Order matters: the JsInterface must exist before setupGame puts it into H5Config, and
     * Sdk.onCreate runs before initSdk registers notifiers.
     */
    static void initWithActivity(final AppActivity activity, final Bundle bundle) {
        logInfo("init: ");
        SdkManager.activity = activity;
        SdkManager.jsInterface = new JsInterface();
        Sdk.getInstance().onCreate(SdkManager.activity);
        setupGame();
        initSdk(bundle);
    }

    /**
     * The single sink for most messages: logInfo calls it with a null exception, so informational
     * lines go through LogUtil.error too.
     */
    static void logError(final String message, final Exception ex) {
        final StringBuilder sb = new StringBuilder();
        sb.append(SdkManager.logTag);
        sb.append(": ");
        sb.append(message);
        LogUtil.error(SdkConfig.logPrefix, sb.toString(), ex);
    }

    /**
     * Does nothing when the SDK is disabled. It sets portrait orientation on the platform and
     * installs every notifier before the SDK is initialized, so no init or login callback can
     * arrive without a handler.
     */
    static void initSdk(final Bundle bundle) {
        if (!SdkConfig.sdkEnabled) {
            return;
        }
        Platform.getInstance().setIsLandScape(false);
        setNotifiers();
        getOaid();
        logInfo("initSdk");
    }

    /**
     * Calls Sdk.init on the UI thread. Its success comes back through InitNotifier.onSuccess,
     * which starts the SDK login. Called from sdkLogin, requestPermissions and
     * handlePermissionResult.
     */
    static void initQuickSdk() {
        logInfo("QuickSDKinit");
        SdkManager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().init(SdkManager.activity, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
            }
        });
    }

    static void onShareMenuEmpty() {
    }

    static void shareMenu() {
        logInfo("shareMenu");
        if (SdkConfig.sdkEnabled && SdkManager.sdkInitialized) {
            onShareMenuEmpty();
        }
    }

    static void onSdkShareEmpty() {
    }

    /**
     * Each login outcome ends here. A success reports relogin when loggedIn is already true and a
     * first login otherwise, and a failure reports onLoginFail. loggedIn is updated after the
     * callback, so a failure also clears it. Example: first success gives onLoginSuccess and
     * loggedIn true; a second success gives onReLoginSuccess.
     */
    static void finishLogin(final boolean success, final String message, final Exception ex) {
        logError(message, ex);
        if (success) {
            if (SdkManager.loggedIn) {
                SdkManager.jsInterface.onReLoginSuccess(message);
            }
            else {
                SdkManager.jsInterface.onLoginSuccess(message);
            }
        }
        else {
            SdkManager.jsInterface.onLoginFail(message);
        }
        SdkManager.loggedIn = success;
    }

    /**
     * first_permission reads "1" when it is missing, so a fresh install stores "0" and asks for
     * permissions once. Every later call goes straight to initQuickSdk.
     */
    static void sdkLogin() {
        getOaid();
        if (getSharedString("first_permission").equals("1")) {
            // saveSetting takes the value first and the key second.
            saveSetting("0", "first_permission");
            logInfo("sdkLogin: 首次安装申请权限");
            requestPermissions();
        }
        else {
            logInfo("sdkLogin: 不是首次安装不在申请权限");
            initQuickSdk();
        }
    }

    // Loads the MSA OAID library reflectively, when it is on the classpath, before starting its SDK.
    public void initOaid(final Context context, final int oaidType) {
        try {
            final Method initEntry = Class.forName("com.bun.miitmdid.core.JLibrary").getDeclaredMethod("InitEntry", Context.class);
            if (initEntry == null) {
                return;
            }
            initEntry.invoke(null, context);
        }
        catch (Exception ex) {
            // A failing library entry is only printed; initMdidSdk still runs and catches its own
            // reflection errors.
            ex.printStackTrace();
        }
        // Runs on the singleton, so mdidChannel is set on the same instance whose inner handler
        // later reads it.
        getInstance().initMdidSdk(context, oaidType);
    }

    public void setOaid(final String oaid) {
        SdkManager.oaid = oaid;
    }

    /**
     * Looks up the helper and listener types by name, so the OAID library is not needed at compile
     * time. A missing class or method is printed and leaves oaid unset.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void initMdidSdk(final Context context, final int mdidChannel) {
        this.mdidChannel = mdidChannel;
        try {
            final Class<?> helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // Only DEFAULT_OAID_TYPE has class names registered in the static block, so
            // mdidChannel selects the listener and supplier interfaces by that key.
            final Class<?> listenerClass = Class.forName(SdkManager.listenerClassNames.get(this.mdidChannel));
            final Method initSdk = helperClass.getDeclaredMethod("InitSdk", Context.class, Boolean.TYPE, listenerClass);
            // The dynamic proxy stands in for the library's listener interface;
            // OaidInvocationHandler receives its callbacks and stores the OAID.
            initSdk.invoke(null, context, true, Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] { listenerClass }, new OaidInvocationHandler()));
        }
        catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills H5Config from SdkConfig and fixed values, then starts H5Loader. jsInterface.init needs
     * the engine that H5Loader.init creates, so it must come after it. The overlay is shown only
     * once the loader is set up.
     */
    static void setupGame() {
        UiUtil.refreshSystemUi(SdkManager.activity);
        UiUtil.initWindow(SdkManager.activity);
        final H5Config config = new H5Config();
        config.gameName = SdkConfig.gameName;
        config.activity = SdkManager.activity;
        config.debug = SdkConfig.debugMode;
        config.landscape = false;
        config.jsInterface = SdkManager.jsInterface;
        config.h5Config = SdkConfig.h5Config;
        config.gameKey = "HANGUP_SANGUO";
        config.resDirName = "H5Res";
        config.comDirName = "H5COM";
        config.gameUrl = "https://fullh5.gameservice.example/game/339/";
        config.h5Res = SdkConfig.h5Res;
        config.h5Com = SdkConfig.h5Com;
        // The loader calls closeFirstView through this hook to remove the loading overlay.
        config.onFirstViewClose = SdkManager::closeFirstView;
        H5Loader.init(config);
        SdkManager.jsInterface.init(SdkManager.activity, H5Loader.getEngine());
        showFirstView();
        UiUtil.attachActivity(SdkManager.activity);
        HttpUtil.init(SdkManager.activity);
    }

    /**
     * Returns "1" for any key that was never saved, which sdkLogin reads as a first run.
     */
    static String getSharedString(final String key) {
        final SharedPreferences sharedPreferences = SdkManager.application.getSharedPreferences("mineData", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "1");
    }

    /**
     * The SDK always receives the intent; it is logged only when non-null and in debug mode.
     */
    static void handleNewIntent(final AppActivity appActivity, final Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
        if (intent != null && LogUtil.debug) {
            final StringBuilder sb = new StringBuilder();
            sb.append("onNewIntent intent = ");
            sb.append(intent.toString());
            logInfo(sb.toString());
        }
    }

    /**
     * Reached only from pay, with payInProgress already set. It asks the game server for an order
     * built from the JS payload and hands the raw response, together with the same payload, to
     * sdkPay.
     */
    static void requestOrder(final String info) {
        final StringBuilder sb = new StringBuilder();
        sb.append("requestOrder info = ");
        sb.append(info);
        logInfo(sb.toString());
        try {
            final JSONObject payRequest = new JSONObject(info);
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(SdkConfig.baseUrl);
            sb2.append("api/platform/gameRecharge/gid/339");
            // Each order field is read from the JS payload. A missing key throws before any
            // request is sent and reaches finishPay, which clears payInProgress.
            final String url = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(sb2.toString(), "roleid", payRequest.getString("roleid")), "serverid", payRequest.getString("serverid")), "platform", payRequest.getString("platform")), "rechargeid", payRequest.getString("rechargeid")), "args", payRequest.getString("args")), "v", String.valueOf(new Date().getTime()));
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("requestOrder: url = ");
            sb3.append(url);
            logInfo(sb3.toString());
            // Any failure inside sdkPay also ends in finishPay, so payInProgress is cleared on
            // every failure path that is shown here.
            HttpUtil.getString(url, SdkManager.requestTimeout, res -> {
                final StringBuilder sb4 = new StringBuilder();
                sb4.append("requestOrder: res = ");
                sb4.append(res);
                SdkManager.logInfo(sb4.toString());
                SdkManager.sdkPay(res, payRequest);
            });
        }
        catch (Exception ex) {
            finishPay(false, "requestOrder error: ", ex);
        }
    }

    static void realName() {
        logInfo("realName");
    }

    static void onShortcutEmpty() {
    }

    /**
     * Turns the server's order response payInfo into an SDK payment. Order fields come from its
     * data object and role fields from the JS payload, payRequest. A failed parse or any missing
     * key ends in finishPay.
     */
    static void sdkPay(final String payInfo, final JSONObject payRequest) {
        final StringBuilder sb = new StringBuilder();
        sb.append("sdkPay: payInfo = ");
        sb.append(payInfo);
        logInfo(sb.toString());
        try {
            final JSONObject response = new JSONObject(payInfo);
            // A false result fails the payment with the server's msg. A missing msg throws and is
            // caught, which reaches finishPay as well.
            if (response.getBoolean("result")) {
                SdkManager.payData = response.getJSONObject("data");
                final StringBuilder sb2 = new StringBuilder();
                sb2.append("sdkPay ingo Json: ");
                sb2.append(payRequest);
                logInfo(sb2.toString());
                // The one amount value is used both as the order amount and, further down, as the
                // price.
                final double amount = SdkManager.payData.getDouble("amount");
                final String goodsId = SdkManager.payData.getString("goods_id");
                final String goodsName = SdkManager.payData.getString("goods_name");
                final String orderId = SdkManager.payData.getString("order_id");
                final int count = SdkManager.payData.getInt("count");
                final String serverId = payRequest.getString("serverid");
                final String serverName = payRequest.getString("servername");
                final String roleId = payRequest.getString("roleid");
                final String roleName = payRequest.getString("rolename");
                final String level = payRequest.getString("level");
                final String vip = payRequest.getString("vip");
                final String partyName = payRequest.getString("partyname");
                final JSONObject roleData = payRequest.getJSONObject("roledata");
                final String createTime = roleData.getString("createtime");
                final String coin = roleData.getString("coin");
                final GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setServerID(serverId);
                gameRoleInfo.setServerName(serverName);
                gameRoleInfo.setGameRoleName(roleName);
                gameRoleInfo.setGameRoleID(roleId);
                gameRoleInfo.setRoleCreateTime(createTime);
                gameRoleInfo.setGameUserLevel(level);
                gameRoleInfo.setVipLevel(vip);
                gameRoleInfo.setGameBalance(coin);
                gameRoleInfo.setPartyName(partyName);
                final OrderInfo orderInfo = new OrderInfo();
                orderInfo.setCpOrderID(orderId);
                orderInfo.setGoodsName(goodsName);
                orderInfo.setCount(count);
                orderInfo.setAmount(amount);
                orderInfo.setGoodsID(goodsId);
                // The channel type is read at pay time. For example, a type of 24 sends "0" as the
                // description, and any other type sends goods_name.
                final int channelType = Extend.getInstance().getChannelType();
                final StringBuilder sb3 = new StringBuilder();
                sb3.append("getTheOaid channelID = ");
                sb3.append(channelType);
                logInfo(sb3.toString());
                if (channelType == SdkManager.specialChannelType) {
                    orderInfo.setGoodsDesc("0");
                }
                else {
                    orderInfo.setGoodsDesc(goodsName);
                }
                orderInfo.setPrice(amount);
                orderInfo.setExtrasParams("");
                // The SDK payment starts on the UI thread. Its outcome arrives later through
                // PayNotifier, which calls payResult and so clears payInProgress.
                SdkManager.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Payment.getInstance().pay(SdkManager.activity, orderInfo, gameRoleInfo);
                    }
                });
            }
            else {
                payResult(false, "sdkPay fail: msg = " + response.getString("msg"));
            }
        }
        catch (Exception ex) {
            finishPay(false, "sdkPay error: ", ex);
        }
    }

    /**
     * Builds a GameRoleInfo from the report payload, including createtime, coin and sex from the
     * nested roledata object. create is true for role creation and false for entering the game or
     * levelling up. Any missing key is caught and logged, and JS then gets no onReportDone.
     */
    static void updateRoleData(final JSONObject info, final boolean create) {
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append("qickUpadateData: ReportInfo: ");
            sb.append(info.toString());
            logInfo(sb.toString());
            final String serverId = info.getString("serverid");
            final String serverName = info.getString("servername");
            final String roleId = info.getString("roleid");
            final String roleName = info.getString("rolename");
            final String level = info.getString("level");
            final String vip = info.getString("vip");
            final String power = info.getString("power");
            final String partyId = info.getString("partyid");
            final String partyName = info.getString("partyname");
            final String professionId = info.getString("professionid");
            final String profession = info.getString("profession");
            final JSONObject roleData = info.getJSONObject("roledata");
            final String createTime = roleData.getString("createtime");
            final String coin = roleData.getString("coin");
            final String sex = roleData.getString("sex");
            final GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(serverId);
            gameRoleInfo.setServerName(serverName);
            gameRoleInfo.setGameRoleName(roleName);
            gameRoleInfo.setGameRoleID(roleId);
            gameRoleInfo.setGameBalance(coin);
            gameRoleInfo.setVipLevel(vip);
            gameRoleInfo.setGameUserLevel(level);
            gameRoleInfo.setPartyName(partyName);
            gameRoleInfo.setRoleCreateTime(createTime);
            gameRoleInfo.setPartyId(partyId);
            gameRoleInfo.setGameRoleGender(sex);
            gameRoleInfo.setGameRolePower(power);
            gameRoleInfo.setPartyRoleId("0");
            gameRoleInfo.setPartyRoleName("\u65e0");
            gameRoleInfo.setProfessionId(professionId);
            gameRoleInfo.setProfession(profession);
            gameRoleInfo.setFriendlist("\u65e0");
            // The SDK call is posted to the UI thread, so onReportDone below fires without waiting
            // for it.
            SdkManager.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (create) {
                        SdkManager.logInfo("qickUpadateData:创建角色");
                        User.getInstance().setGameRoleInfo(SdkManager.activity, gameRoleInfo, true);
                    }
                    else {
                        SdkManager.logInfo("qickUpadateData:角色进入游戏或升级");
                        User.getInstance().setGameRoleInfo(SdkManager.activity, gameRoleInfo, false);
                    }
                }
            });
            if (SdkManager.jsInterface != null) {
                SdkManager.jsInterface.onReportDone("");
            }
        }
        catch (Exception ex) {
            logError("qickUpadateData: error: ", ex);
        }
    }

    /**
     * Clears loginPending because the login is now under way. The SDK login runs on the UI thread
     * and its outcome arrives through LoginNotifier.
     */
    static void doLogin(final AppActivity appActivity) {
        SdkManager.loginPending = false;
        SdkManager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(appActivity);
            }
        });
    }

    /**
     * The result arrives through LogoutNotifier; only its success reaches notifyLoggedOut.
     */
    static void doLogout() {
        User.getInstance().logout(SdkManager.activity);
    }

    static void cancelPay() {
        logInfo("cancelPay");
    }

    /**
     * Holder idiom: InstanceHolder is loaded on the first call, and the JVM's class initialization
     * creates the one instance.
     */
    public static SdkManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Called from LoginNotifier and SwitchAccountNotifier success. It checks the SDK's uid, token
     * and channel token with the game server. On success exParam and userId are stored and the
     * whole response JSON becomes the login message sent to JS; on failure the server's msg is
     * sent.
     */
    static void checkLogin(final String loginUid, final String loginToken, final String channelId) {
        SdkManager.loginUid = loginUid;
        SdkManager.loginToken = loginToken;
        final StringBuilder sb = new StringBuilder();
        sb.append("checkLogin: token = ");
        sb.append(SdkManager.lastLoginInfo);
        logInfo(sb.toString());
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(SdkConfig.baseUrl);
        sb2.append("api/platform/gameLogin/gid/339");
        final String url = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(sb2.toString(), "gid", "339"), "uid", loginUid), "token", loginToken), "channelid", channelId), "v", String.valueOf(new Date().getTime()));
        final StringBuilder sb3 = new StringBuilder();
        sb3.append("checkLogin: url = ");
        sb3.append(sb2.toString());
        logInfo(sb3.toString());
        HttpUtil.getString(url, SdkManager.requestTimeout, res -> {
            final StringBuilder sb4 = new StringBuilder();
            sb4.append("checkLogin: res = ");
            sb4.append(res);
            SdkManager.logInfo(sb4.toString());
            try {
                final JSONObject jsonObject = new JSONObject(res);
                if (jsonObject.getBoolean("result")) {
                    final JSONObject data = jsonObject.getJSONObject("data");
                    SdkManager.exParam = data.getString("exparam");
                    final String loginInfo = jsonObject.toString();
                    SdkManager.userId = data.getString("uid");
                    SdkManager.loginResult(true, loginInfo);
                }
                else {
                    SdkManager.loginResult(false, jsonObject.getString("msg"));
                }
            }
            catch (Exception ex) {
                // A failed parse or a missing field reports a login failure to JS through
                // finishLogin.
                SdkManager.finishLogin(false, "checkLogin error: ", ex);
            }
        });
    }

    /**
     * Looks up an order's payment details. Codes 1, 2 and 3 in data.payMethod set a name, and any
     * other value leaves payMethod unchanged. A non-zero code fails the payment through payResult,
     * which also clears payInProgress.
     */
    static void checkPayCallback(final String appId, final String orderId) {
        final StringBuilder sb = new StringBuilder();
        sb.append("PayCallbackDetail: orderid = ");
        sb.append(orderId);
        logInfo(sb.toString());
        final String url = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam("https://sdk.gameservice.example/api/pay/getPayCallbackDetail", "appid", appId), "orderId", orderId), "v", String.valueOf(new Date().getTime()));
        final StringBuilder sb2 = new StringBuilder();
        sb2.append("PayCallbackDetail: url = ");
        sb2.append(url);
        logInfo(sb2.toString());
        HttpUtil.getString(url, SdkManager.requestTimeout, res -> {
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("PayCallbackDetail: res = ");
            sb3.append(res);
            SdkManager.logInfo(sb3.toString());
            try {
                final JSONObject jsonObject = new JSONObject(res);
                if (jsonObject.getInt("code") == 0) {
                    switch (jsonObject.getJSONObject("data").getInt("payMethod")) {
                        case 1: {
                            SdkManager.payMethod = "Alipay";
                            break;
                        }
                        case 2: {
                            SdkManager.payMethod = "Wechat";
                            break;
                        }
                        case 3: {
                            SdkManager.payMethod = "iOSpay";
                            break;
                        }
                    }
                }
                else {
                    SdkManager.payResult(false, jsonObject.getString("msg"));
                }
            }
            catch (Exception ex) {
                SdkManager.finishPay(false, "checkLogin error: ", ex);
            }
        });
    }

    /**
     * Informational messages share logError's path, with no exception attached.
     */
    @SuppressLint("StaticFieldLeak")
    static void logInfo(final String message) {
        logError(message, null);
    }

    /**
     * The null callback only loads and caches the config; JS gets no answer.
     */
    static void notifyCachedConfig() {
        notifyConfig(null);
    }

    /**
     * Forwards destruction to the SDK and then to H5Loader; the JS interface is not told.
     */
    static void handleDestroy(final AppActivity appActivity) {
        logInfo("onDestroy");
        Sdk.getInstance().onDestroy(appActivity);
        H5Loader.onDestroy();
    }

    /**
     * Only logs, and only in debug mode; nothing is written to the bundle.
     */
    static void handleSaveState(final AppActivity appActivity, final Bundle bundle) {
        if (bundle != null && LogUtil.debug) {
            final StringBuilder sb = new StringBuilder();
            sb.append("onSaveInstanceState outState  = ");
            sb.append(bundle.toString());
            logInfo(sb.toString());
        }
    }

    /**
     * Installs the six SDK notifiers that carry every asynchronous SDK result back into the login,
     * logout, switch-account, pay and exit paths. It runs from initSdk before Sdk.init.
     */
    static void setNotifiers() {
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onFailed(final String message, final String trace) {
                SdkManager.logInfo("初始化失败");
                // sdkInitialized stays false, so pay later reports "pay sdk is not init!" and
                // report calls are dropped.
                SdkManager.sdkInitialized = false;
            }

            @Override
            public void onSuccess() {
                SdkManager.logInfo("初始化成功");
                // Initialization success starts the SDK login at once, which is how login()
                // continues after initQuickSdk.
                SdkManager.sdkInitialized = true;
                SdkManager.doLogin(SdkManager.activity);
            }
        });
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onCancel() {
                // A cancelled login reaches JS as an ordinary login failure.
                SdkManager.loginResult(false, "cancle");
            }

            @Override
            public void onFailed(final String message, final String trace) {
                SdkManager.loginResult(false, message);
            }

            @Override
            public void onSuccess(final UserInfo userInfo) {
                // Success here is not final: the server check in checkLogin decides what JS is
                // told.
                SdkManager.checkLogin(userInfo.getUID(), userInfo.getToken(), userInfo.getChannelToken());
            }
        });
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onFailed(final String message, final String trace) {
                SdkManager.logInfo("注销失败，不做处理");
            }

            @Override
            public void onSuccess() {
                SdkManager.logInfo("注销成功");
                // markLoggedOut clears loggedIn and sends onLogout to JS with an empty message.
                SdkManager.notifyLoggedOut();
            }
        });
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onCancel() {
                SdkManager.logInfo("切换账号取消");
            }

            @Override
            public void onFailed(final String message, final String trace) {
                SdkManager.logInfo("切换账号失败");
            }

            @Override
            public void onSuccess(final UserInfo userInfo) {
                SdkManager.logInfo("切换账号成功的回调，返回新账号的userInfo,注意：在此回调内无需调用登录接口");
                // The new account goes through the same server check as a normal login.
                SdkManager.checkLogin(userInfo.getUID(), userInfo.getToken(), userInfo.getChannelToken());
            }
        });
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onCancel(final String cpOrderId) {
                SdkManager.logInfo("支付取消");
                // Cancel and failure both end in payResult(false), so payInProgress is cleared
                // either way.
                SdkManager.payResult(false, "pay cancle");
            }

            @Override
            public void onFailed(final String cpOrderId, final String message, final String trace) {
                SdkManager.logInfo("支付取消");
                SdkManager.payResult(false, "pay fail" + message);
            }

            @Override
            public void onSuccess(final String sdkOrderId, final String cpOrderId, final String extrasParams) {
                SdkManager.logInfo("支付成功");
                // Only this path calls onPaySuccess; the SDK order ids are not passed on to JS.
                SdkManager.payResult(true, "pay success");
            }
        });
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onFailed(final String message, final String trace) {
                SdkManager.logInfo("退出失败，不做处理");
            }

            @Override
            public void onSuccess() {
                SdkManager.logInfo("退出成功，游戏在此做自身的退出逻辑处理");
                // Only a successful SDK exit ends the process; a failed one is just logged.
                SdkManager.exitGame();
            }
        });
    }

    static boolean canExit(final AppActivity appActivity) {
        return true;
    }

    /**
     * Same forwarding order as handleStart: SDK first, then JS, then H5Loader, then the system UI
     * refresh.
     */
    static void handleResume(final AppActivity appActivity) {
        logInfo("onResume");
        Sdk.getInstance().onResume(appActivity);
        if (SdkManager.jsInterface != null) {
            SdkManager.jsInterface.onResume("");
        }
        H5Loader.onResume();
        UiUtil.refreshSystemUi(appActivity);
    }

    /**
     * Sends the version name to JS and also returns it. If the package lookup throws, JS is not
     * notified and null is returned.
     */
    static String getPackageVersion() {
        Log.e("mJsInterface.getPack", "getPackVersion");
        final PackageManager packageManager = SdkManager.activity.getPackageManager();
        String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(SdkManager.activity.getPackageName(), 0).versionName;
            SdkManager.jsInterface.onPackVersion(versionName);
            final StringBuilder sb = new StringBuilder();
            sb.append("getPackVersion");
            sb.append(versionName);
            Log.e("mJsInterface.getPack", sb.toString());
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return versionName;
    }

    /**
     * The null callback only fetches and caches the QQ value; JS gets no answer.
     */
    static void notifyDefaultServerQq() {
        notifyServerQq(null);
    }

    /**
     * Returns userId, which stays null until a login check succeeds.
     */
    static String getCid() {
        return SdkManager.userId;
    }

    static void showChildAgreement() {
        logInfo("childAagreement");
    }

    /**
     * Only logs, and only when debug is on and a configuration is given.
     */
    static void handleConfigChange(final AppActivity appActivity, final Configuration configuration) {
        if (configuration != null && LogUtil.debug) {
            final StringBuilder sb = new StringBuilder();
            sb.append("onConfigurationChanged ");
            sb.append(configuration.toString());
            logInfo(sb.toString());
        }
    }

    /**
     * Handles only results that carry permissionRequestCode. Only the first grant result,
     * READ_PHONE_STATE, is checked, and the SDK is initialized whether it was granted or not.
     * Example: grantResults {0, -1, -1} sets permissionGranted to 1, because PERMISSION_GRANTED is
     * 0.
     */
    static void handlePermissionResult(final AppActivity appActivity, final int requestCode, final String[] permissions, final int[] grantResults) {
        final StringBuilder sb = new StringBuilder();
        sb.append("onRequestPermissionsResult requestCode  = ");
        sb.append(requestCode);
        logInfo(sb.toString());
        if (requestCode != SdkManager.permissionRequestCode) {
            logInfo("init REQUESTCODE != requestCode");
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            logInfo("init 申请成功");
            SdkManager.permissionGranted = 1;
        }
        else {
            logInfo("权限允许 失败");
        }
        initQuickSdk();
        if (permissions != null && LogUtil.debug) {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("onRequestPermissionsResult permissions  = ");
            sb2.append(Arrays.toString(permissions));
            logInfo(sb2.toString());
        }
        if (LogUtil.debug) {
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("onRequestPermissionsResult grantResults = ");
            sb3.append(Arrays.toString(grantResults));
            logInfo(sb3.toString());
        }
        // This branch also needs needPermission, a matching expectedRequestCode and a pending
        // permissionCount. It resets the count before deciding on a deferred login.
        if (SdkConfig.needPermission && SdkManager.expectedRequestCode == requestCode && SdkManager.permissionCount > 0) {
            final StringBuilder sb4 = new StringBuilder();
            sb4.append("onRequestPermissionsResult mPermissionSize  = ");
            sb4.append(SdkManager.permissionCount);
            logInfo(sb4.toString());
            SdkManager.permissionCount = 0;
            final StringBuilder sb5 = new StringBuilder();
            sb5.append("onRequestPermissionsResult mPermissionSize  = ");
            sb5.append(SdkManager.permissionCount);
            logInfo(sb5.toString());
            if (!SdkConfig.sdkEnabled) {
                return;
            }
            // permissionCount was just set to 0, so this test depends only on the SDK being ready
            // and a login waiting.
            if (SdkManager.sdkInitialized && SdkManager.loginPending && SdkManager.permissionCount <= 0) {
                doLogin(appActivity);
            }
        }
    }

    /**
     * Never returns null; an empty string stands in for an unset value.
     */
    static String getExtraInfo() {
        return (SdkManager.extraInfo == null) ? "" : SdkManager.extraInfo;
    }

    /**
     * With the SDK enabled, loginPending records whether initialization is still outstanding, and
     * sdkLogin goes on through permissions or initQuickSdk. With it disabled, JS gets an immediate
     * login failure.
     */
    static void login() {
        logInfo("login");
        if (SdkConfig.sdkEnabled) {
            SdkManager.loginPending = !SdkManager.sdkInitialized;
            sdkLogin();
        }
        else {
            loginResult(false, "close sdk login in!");
        }
    }

    static void handleRestoreState(final AppActivity appActivity, final Bundle bundle) {
        if (bundle != null && LogUtil.debug) {
            final StringBuilder sb = new StringBuilder();
            sb.append("onRestoreInstanceState savedInstanceState  = ");
            sb.append(bundle.toString());
            logInfo(sb.toString());
        }
    }

    /**
     * Never returns null; an empty string stands in for an unset value.
     */
    static String getChannelCode() {
        return (SdkManager.channelCode == null) ? "" : SdkManager.channelCode;
    }

    /**
     * Three outcomes. A disabled or uninitialized SDK fails at once with a message. An idle SDK
     * sets payInProgress and requests an order. A payment already in progress is only logged.
     * Example: SDK disabled gives onPayFail("pay sdk is close!").
     */
    static void pay(final String info) {
        final StringBuilder sb = new StringBuilder();
        sb.append("pay: info = ");
        sb.append(info);
        logInfo(sb.toString());
        String message;
        if (!SdkConfig.sdkEnabled) {
            message = "pay sdk is close!";
        }
        else {
            if (SdkManager.sdkInitialized) {
                // payInProgress is cleared only in finishPay, which is reached through payResult or
                // the error paths. While it is set, further pay calls are only logged and get no
                // JS callback.
                if (!SdkManager.payInProgress) {
                    SdkManager.payInProgress = true;
                    requestOrder(info);
                    return;
                }
                logInfo("paying...");
                return;
            }
            message = "pay sdk is not init!";
        }
        payResult(false, message);
    }

    /**
     * Fetches the gid for plat POKECM and stores data.gid. A false result shows the server's msg
     * as a toast, and a failed parse shows a fixed toast and logs with Log.e.
     */
    static void requestGid() {
        final StringBuilder sb = new StringBuilder();
        sb.append(SdkConfig.baseUrl);
        sb.append("/login/");
        final String url = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(sb.toString(), "module", "index"), "func", "getCmGid"), "plat", "POKECM"), "v", String.valueOf(new Date().getTime()));
        final StringBuilder sb2 = new StringBuilder();
        sb2.append("requestGid: url = ");
        sb2.append(url);
        logInfo(sb2.toString());
        HttpUtil.getJson(url, SdkManager.requestTimeout, jsonObject -> {
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("requestGid: res = ");
            sb3.append(String.valueOf(jsonObject));
            SdkManager.logInfo(sb3.toString());
            try {
                if (jsonObject.getBoolean("result")) {
                    SdkManager.gid = jsonObject.getJSONObject("data").getString("gid");
                    final StringBuilder sb4 = new StringBuilder();
                    sb4.append("getGid = ");
                    sb4.append(SdkManager.gid);
                    SdkManager.logInfo(sb4.toString());
                }
                else {
                    UiUtil.showToast(SdkManager.activity, jsonObject.getString("msg"));
                }
            }
            catch (Exception ex) {
                UiUtil.showToast(SdkManager.activity, "get gid fail!");
                SdkManager.logErrorWithTrace("get gid fail: ", ex);
            }
        });
    }

    /**
     * Shorthand for finishLogin with no exception attached.
     */
    static void loginResult(final boolean success, final String message) {
        finishLogin(success, message, null);
    }

    /**
     * Writes with android.util.Log directly instead of LogUtil, with the exception's stack trace
     * when one is given.
     */
    static void logErrorWithTrace(final String message, final Exception ex) {
        final StringBuilder sb = new StringBuilder();
        sb.append(SdkManager.logTag);
        sb.append(": ");
        sb.append(message);
        Log.e(SdkConfig.logPrefix, sb.toString(), ex);
    }

    static void childAgreement() {
        logInfo("childAagreement");
    }

    /**
     * JS receives onLogout with an empty message, and loggedIn is cleared.
     */
    static void notifyLoggedOut() {
        markLoggedOut("");
    }

    static void childAgreementInfo() {
        logInfo("childAagreement");
    }

    /**
     * Every payment outcome ends here. The flag is cleared before JS is called back, so a pay
     * started from onPaySuccess or onPayFail is accepted rather than logged as "paying...".
     */
    static void finishPay(final boolean success, final String message, final Exception ex) {
        SdkManager.payInProgress = false;
        logError(message, ex);
        if (success) {
            SdkManager.jsInterface.onPaySuccess(message);
        }
        else {
            SdkManager.jsInterface.onPayFail(message);
        }
    }

    /**
     * Only logs the payload; nothing is stored.
     */
    static void logVisitorInfo(final String info) {
        final StringBuilder sb = new StringBuilder();
        sb.append("visitorLoginInfo info : ");
        sb.append(info);
        logInfo(sb.toString());
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field lets showFirstView
     * attach the overlay again later.
     */
    static void closeFirstView() {
        if (SdkManager.firstView != null) {
            logInfo("closeFirstView");
            ((ViewGroup)SdkManager.firstView.getParent()).removeView(SdkManager.firstView);
            SdkManager.firstView = null;
        }
    }

    static void showAttention() {
        logInfo("attention");
        if (SdkConfig.sdkEnabled && SdkManager.sdkInitialized) {
            onAttentionEmpty();
        }
    }

    /**
     * Confirm calls exitGame; cancel has no listener and only dismisses the dialog. Nothing is
     * shown when there is no activity.
     */
    static void showExitDialog() {
        if (SdkManager.activity != null) {
            new AlertDialog.Builder(SdkManager.activity).setMessage(AppHelper.Strings.exitMessage).setPositiveButton(AppHelper.Strings.confirm, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialogInterface, final int n) {
                    SdkManager.exitGame();
                }
            }).setNegativeButton(AppHelper.Strings.cancel, null).show();
        }
    }

    static void childAgreementLayer() {
        logInfo("childAagreement");
    }

    /**
     * Only logs the focus change.
     */
    static void handleWindowFocus(final AppActivity appActivity, final boolean hasFocus) {
        final StringBuilder sb = new StringBuilder();
        sb.append("onWindowFocusChanged: hasFocus = ");
        sb.append(hasFocus);
        logInfo(sb.toString());
    }

    /**
     * With the SDK enabled, JS gets the cached QQ value or a server request is made; with it
     * disabled, JS gets an empty string at once.
     */
    static void notifyServerQq(final String callback) {
        String serverQq;
        if (SdkConfig.sdkEnabled) {
            if ((serverQq = SdkManager.serverQq) == null) {
                requestServerQq(callback);
                return;
            }
        }
        else {
            serverQq = "";
        }
        notifyJs(callback, serverQq);
    }

    /**
     * If all three permissions are already granted, the SDK starts at once. Otherwise all three are
     * requested and the SDK starts from handlePermissionResult. If the check itself throws, the
     * request is made anyway.
     */
    static void requestPermissions() {
        try {
            if (ContextCompat.checkSelfPermission(SdkManager.activity, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(SdkManager.activity, "android.permission.SYSTEM_ALERT_WINDOW") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(SdkManager.activity, "android.permission.REQUEST_INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED) {
                initQuickSdk();
            }
            else {
                // The answer arrives in handlePermissionResult under permissionRequestCode, and
                // initQuickSdk is called from there.
                ActivityCompat.requestPermissions(SdkManager.activity, new String[] { "android.permission.READ_PHONE_STATE", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.REQUEST_INSTALL_PACKAGES" }, SdkManager.permissionRequestCode);
            }
        }
        catch (Exception ex) {
            ActivityCompat.requestPermissions(SdkManager.activity, new String[] { "android.permission.READ_PHONE_STATE", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.REQUEST_INSTALL_PACKAGES" }, SdkManager.permissionRequestCode);
        }
    }

    static void continuePay() {
        logInfo("continuePay");
    }

    static void onAttentionEmpty() {
    }

    /**
     * Shorthand for finishPay with no exception attached.
     */
    static void payResult(final boolean success, final String message) {
        finishPay(success, message, null);
    }

    /**
     * Forwards the pause to the SDK, then to JS when the interface exists, and then to H5Loader.
     */
    static void handlePause(final AppActivity appActivity) {
        logInfo("onPause");
        Sdk.getInstance().onPause(appActivity);
        if (SdkManager.jsInterface != null) {
            SdkManager.jsInterface.onPause("");
        }
        H5Loader.onPause();
    }

    /**
     * The payload is logged only in debug mode. Reports are dropped without any answer when the
     * SDK is disabled or not yet initialized.
     */
    static void report(final String info) {
        if (LogUtil.debug) {
            final StringBuilder sb = new StringBuilder();
            sb.append("report: info = ");
            sb.append(info);
            logInfo(sb.toString());
        }
        if (SdkConfig.sdkEnabled && SdkManager.sdkInitialized) {
            handleReport(info);
        }
    }

    /**
     * An account switch is done as an SDK logout. When that isn't possible, JS is still told the
     * user is logged out.
     */
    static void switchAccount() {
        logInfo("switchAccount");
        if (SdkConfig.sdkEnabled && SdkManager.sdkInitialized && SdkManager.loggedIn) {
            doSwitchAccount();
        }
        else {
            notifyLoggedOut();
        }
    }

    static void privacyAgreement() {
        logInfo("privacyAgreement");
    }

    /**
     * With a cached config the callback is answered at once; otherwise loadConfig fetches, caches
     * and answers.
     */
    static void notifyConfig(final String callback) {
        if (SdkManager.configJson != null) {
            if (callback != null && SdkManager.jsInterface != null) {
                SdkManager.jsInterface.invokeCallback(callback, SdkManager.configJson);
            }
        }
        else {
            loadConfig(callback);
        }
    }

    /**
     * Forwards the start to the SDK, then to JS when the interface exists, then to H5Loader, and
     * re-applies UiUtil's system UI settings.
     */
    static void handleStart(final AppActivity appActivity) {
        logInfo("onStart");
        Sdk.getInstance().onStart(appActivity);
        if (SdkManager.jsInterface != null) {
            SdkManager.jsInterface.onStart("");
        }
        H5Loader.onStart();
        UiUtil.refreshSystemUi(appActivity);
    }

    /**
     * Runs with the Application before any activity exists. LogUtil.debug is set first so the
     * following logs use it, and the stored application is what the preference helpers need.
     */
    static void appInit(final Application application) {
        LogUtil.debug = SdkConfig.debugMode;
        logInfo("WtApplication appInit");
        SdkManager.application = application;
        AppHelper.init(application);
        AppStorage.init(application);
        H5Loader.preInit(application.getApplicationContext());
        if (!SdkConfig.sdkEnabled) {
            return;
        }
        onAppInitEmpty();
    }

    /**
     * Forwards the stop to the SDK, then to JS when the interface exists, and then to H5Loader.
     */
    static void handleStop(final AppActivity appActivity) {
        logInfo("onStop");
        Sdk.getInstance().onStop(appActivity);
        if (SdkManager.jsInterface != null) {
            SdkManager.jsInterface.onStop("");
        }
        H5Loader.onStop();
    }

    static void onAppInitEmpty() {
    }

    /**
     * Without a cid the callback gets an empty string at once. Otherwise the server is asked. Code
     * 1 with show true caches data.qq and sends it, and every other shown outcome, including a
     * parse error, sends an empty string.
     */
    static void requestServerQq(final String callback) {
        final String cid = getCid();
        final StringBuilder sb = new StringBuilder();
        sb.append("requestServerQQ: cid = ");
        sb.append(cid);
        logInfo(sb.toString());
        if (cid != null) {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(SdkConfig.baseUrl);
            sb2.append("/login/");
            final String url = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(sb2.toString(), "module", "Notice"), "func", "getgameqq"), "gid", "339"), "platform", SdkManager.exParam), "id", cid), "v", String.valueOf(new Date().getTime()));
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("requestServerQQ: url = ");
            sb3.append(url);
            logInfo(sb3.toString());
            HttpUtil.getJson(url, SdkManager.requestTimeout, jsonObject -> {
                if (LogUtil.debug) {
                    final StringBuilder sb4 = new StringBuilder();
                    sb4.append("requestServerQQ: res = ");
                    sb4.append(jsonObject.toString());
                    SdkManager.logInfo(sb4.toString());
                }
                try {
                    if (jsonObject.getInt("code") == 1) {
                        final JSONObject data = jsonObject.getJSONObject("data");
                        if (data.getBoolean("show")) {
                            SdkManager.serverQq = data.getString("qq");
                            final StringBuilder sb5 = new StringBuilder();
                            sb5.append("requestServerQQ: mServerQQ = ");
                            sb5.append(SdkManager.serverQq);
                            SdkManager.logInfo(sb5.toString());
                            SdkManager.notifyJs(callback, SdkManager.serverQq);
                            return;
                        }
                        final StringBuilder sb6 = new StringBuilder();
                        sb6.append("requestServerQQ: res = ");
                        sb6.append(jsonObject.toString());
                        SdkManager.logInfo(sb6.toString());
                    }
                    else {
                        final StringBuilder sb7 = new StringBuilder();
                        sb7.append("requestServerQQ: fail = ");
                        sb7.append(jsonObject.getString("msg"));
                        SdkManager.logInfo(sb7.toString());
                    }
                    SdkManager.notifyJs(callback, "");
                }
                catch (Exception ex) {
                    SdkManager.logError("requestServerQQ: error!", ex);
                    SdkManager.notifyJs(callback, "");
                }
            });
        }
        else {
            notifyJs(callback, "");
        }
    }

    /**
     * datatype arrives as a string and is parsed to an int. Example: "3" calls sdkReport(info,
     * "0") and then updateRoleData(info, false). Types 2 and 4 do the same with "1" and true, and
     * "2" and false. Types 1, 5 and 6 are only logged. A non-numeric value throws and is logged.
     */
    static void handleReport(final String info) {
        try {
            SdkManager.reportInfo = new JSONObject(info);
            final int dataType = Integer.parseInt(SdkManager.reportInfo.getString("datatype"));
            final StringBuilder sb = new StringBuilder();
            sb.append("report: datatype = ");
            sb.append(dataType);
            logInfo(sb.toString());
            switch (dataType) {
                case 1: {
                    logInfo("选服");
                    break;
                }
                case 2: {
                    logInfo("创角");
                    // sdkReport and updateRoleData can each send onReportDone, so one report can
                    // answer JS twice.
                    sdkReport(SdkManager.reportInfo, "1");
                    updateRoleData(SdkManager.reportInfo, true);
                    break;
                }
                case 3: {
                    logInfo("登录: 选择服务器进入时调用");
                    sdkReport(SdkManager.reportInfo, "0");
                    updateRoleData(SdkManager.reportInfo, false);
                    break;
                }
                case 4: {
                    logInfo("升级");
                    sdkReport(SdkManager.reportInfo, "2");
                    updateRoleData(SdkManager.reportInfo, false);
                    break;
                }
                case 5: {
                    logInfo("退出");
                    break;
                }
                case 6: {
                    logInfo("充值");
                    break;
                }
                default: {
                    break;
                }
            }
        }
        catch (Exception ex) {
            logError("report error: ", ex);
        }
    }

    static void shortcut() {
        logInfo("shortcut");
        if (SdkConfig.sdkEnabled && SdkManager.sdkInitialized) {
            onShortcutEmpty();
        }
    }

    // Reads every field the report requires; a missing one fails the report.
    static void sdkReport(final JSONObject info, final String reportType) {
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append("sdkReport: ReportInfo: ");
            sb.append(info.toString());
            logInfo(sb.toString());
            info.getString("serverid");
            info.getString("servername");
            info.getString("roleid");
            info.getString("rolename");
            info.getString("level");
            info.getString("createtime");
            info.getString("vip");
            info.getString("power");
            info.getString("money");
            info.getString("partyid");
            info.getString("partyname");
            info.getString("professionid");
            info.getString("profession");
            info.getString("gender");
            // Reached only when every key above exists; otherwise the catch logs the error and JS
            // is not answered.
            if (SdkManager.jsInterface != null) {
                SdkManager.jsInterface.onReportDone("");
            }
        }
        catch (Exception ex) {
            logError("sdkReport: error: ", ex);
        }
    }

    /**
     * Logs out through the SDK only when it is enabled, initialized and logged in; in every other
     * case JS gets onLogout at once.
     */
    static void logout() {
        logInfo("logout");
        if (SdkConfig.sdkEnabled && SdkManager.sdkInitialized && SdkManager.loggedIn) {
            doLogout();
        }
        else {
            notifyLoggedOut();
        }
    }

    /**
     * Logs out through the SDK; the new account arrives later in SwitchAccountNotifier.onSuccess.
     */
    static void doSwitchAccount() {
        doLogout();
    }

    /**
     * Inner, not static, so it can read the enclosing singleton's mdidChannel. For an OnSupport
     * call it takes the supplier from the second argument, calls getOAID on it reflectively and
     * stores the text through setOaid. Every other call returns the proxy itself.
     */
    class OaidInvocationHandler implements InvocationHandler
    {
        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            Object result = proxy;
            if (TextUtils.equals(method.getName(), "OnSupport")) {
                final Class<?> supplierClass = Class.forName(SdkManager.supplierClassNames.get(SdkManager.this.mdidChannel));
                final Object supplier = args[1];
                if (supplier != null) {
                    final Object oaid = supplierClass.getDeclaredMethod("getOAID").invoke(supplier);
                    SdkManager.this.setOaid(String.valueOf(oaid));
                    result = null;
                }
            }
            return result;
        }
    }

    private static class InstanceHolder
    {
        /**
         * Created when InstanceHolder is first loaded, on the first getInstance call.
         */
        static SdkManager instance = new SdkManager();
    }
}
