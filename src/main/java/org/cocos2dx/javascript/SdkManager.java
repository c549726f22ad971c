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
    static String logTag;
    static String userId;
    static String loginUid;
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
    static JsInterface jsInterface;
    @SuppressLint("StaticFieldLeak")
    static View firstView;
    static boolean sdkInitialized;
    static boolean payInProgress;
    static boolean loginPending;
    static String cid;
    static String gid;
    static String configJson;
    static int permissionCount;
    static boolean registered;
    static int expectedRequestCode;
    static int permissionRequestCode;
    static long requestTimeout;
    @SuppressLint("StaticFieldLeak")
    static Application application;
    public static final int DEFAULT_OAID_TYPE = 3;
    private static String oaid;
    /**
     * Per-instance, unlike the other fields, because the OAID proxy handler reads it through the
     * singleton.
     */
    private int mdidChannel;
    private static SparseArray<String> listenerClassNames;
    private static SparseArray<String> supplierClassNames;
    static String exParam;
    static String platformId;
    static String payMethod;
    static String extraInfo;
    static JSONObject payData;
    static String serverQq;
    static int permissionGranted;
    static String pendingValue;
    static JSONObject reportInfo;
    static int specialChannelType;

    private SdkManager() {
    }

    static {
        logTag = "SdkInterface";
        loggedIn = false;
        permissionGranted = 0;
        permissionCount = 0;
        specialChannelType = 24;
        // Passed to ActivityCompat.requestPermissions. handlePermissionResult ignores results
        // carrying any other code.
        permissionRequestCode = 6969690;
        expectedRequestCode = 10000;
        // Used as the timeout for every HttpUtil call in this class.
        requestTimeout = 60L;
        SdkManager.listenerClassNames = new SparseArray<String>();
        SdkManager.supplierClassNames = new SparseArray<String>();
        SdkManager.platformId = "10049";
        // Only key 3 (DEFAULT_OAID_TYPE) is registered. initMdidSdk and the proxy handler look up
        // class names by mdidChannel.
        SdkManager.listenerClassNames.put(3, "com.bun.miitmdid.interfaces.IIdentifierListener");
        SdkManager.supplierClassNames.put(3, "com.bun.miitmdid.interfaces.IdSupplier");
    }

    /**
     * finish alone would leave the process running, so System.exit(0) ends it after the activity
     * is asked to finish.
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

    static void handleBackPressed() {
        logInfo("onBackPressed");
        exitGameCheck();
    }

    static void logErrorMessage(final String s) {
        logErrorWithTrace(s, null);
    }

    static void handleRestart(final AppActivity appActivity) {
        logInfo("onRestart");
        Sdk.getInstance().onRestart(appActivity);
        if (SdkManager.jsInterface != null) {
            SdkManager.jsInterface.onRestart("");
        }
        H5Loader.onRestart();
        UiUtil.refreshSystemUi(appActivity);
        boolean sdkEnabled = SdkConfig.sdkEnabled;
    }

    static void userAgreement() {
        logInfo("userAagreement");
    }

    static void checkRegister(final String s, final String s2) {
        logInfo("getIsRegister: uid = " + SdkManager.loginUid);
        // v is the current time in milliseconds, which gives each request a distinct URL.
        final String c = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam("https://sdk.gameservice.example/api/game/getIsRegister", "appid", s), "uid", SdkManager.loginUid), "v", String.valueOf(new Date().getTime()));
        final StringBuilder sb = new StringBuilder();
        sb.append("getIsRegister: url = ");
        sb.append(c);
        logInfo(sb.toString());
        HttpUtil.getString(c, SdkManager.requestTimeout, res -> {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("getIsRegister: res = ");
            sb2.append(res);
            SdkManager.logInfo(sb2.toString());
            try {
                final JSONObject jsonObject = new JSONObject(res);
                String message;
                // code 0 means the query worked, and isRegister is then stored in registered.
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
     * The channel's own exit dialog is used when it offers one; its ExitNotifier success calls
     * exitGame. Otherwise the game's dialog is shown.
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
     * The view is shown at most once at a time. firstView stays non-null until closeFirstView,
     * which H5Config calls through onFirstViewClose.
     */
    static void showFirstView() {
        logInfo("showFirstView");
        if (SdkConfig.showFirstViewEnabled && SdkManager.firstView == null) {
            UiRes.init(SdkManager.activity);
            logInfo("showFirstView");
            SdkManager.firstView = LayoutInflater.from((Context)SdkManager.activity).inflate(UiRes.Layout.firstView, (ViewGroup)null);
            // -1 is MATCH_PARENT for both sides, so the view covers the whole content area.
            final ViewGroup.LayoutParams viewGroup$LayoutParams = new ViewGroup.LayoutParams(-1, -1);
            SdkManager.activity.addContentView(SdkManager.firstView, viewGroup$LayoutParams);
            final LinearLayout linearLayout = (LinearLayout)SdkManager.firstView.findViewById(UiRes.Id.progressLayout);
            if (linearLayout != null) {
                // 4 is View.INVISIBLE, which hides the progress area but keeps its space in the
                // layout.
                linearLayout.setVisibility(4);
            }
            final TextView textView = (TextView)SdkManager.firstView.findViewById(UiRes.Id.tipText);
            if (textView != null) {
                textView.setText(UiRes.Strings.loadingTip);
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
     * Drops the value when there is no callback name or jsInterface is not yet set.
     */
    static void notifyJs(final String s, final String s2) {
        if (s != null && SdkManager.jsInterface != null) {
            SdkManager.jsInterface.invokeCallback(s, s2);
        }
    }

    static void reserveHook(final String s) {
    }

    static void loadConfig(final String s) {
        final StringBuilder sb = new StringBuilder();
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(SdkConfig.baseUrl);
        sb2.append("/login/");
        final String c = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(sb2.toString(), "module", "Notice"), "func", "minigameparameter"), "gid", "339"), "v", String.valueOf(new Date().getTime()));
        sb.append("getConfigAsyn: url = ");
        sb.append(c);
        logInfo(sb.toString());
        HttpUtil.getString(c, SdkManager.requestTimeout, res -> {
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("getConfigAsyn: res = ");
            sb3.append(res);
            SdkManager.logInfo(sb3.toString());
            // Stored before the callback and regardless of content, so an error body is cached
            // too.
            SdkManager.configJson = res;
            if (s != null && SdkManager.jsInterface != null) {
                SdkManager.jsInterface.invokeCallback(s, res);
            }
        });
    }

    public static String getOaid() {
        return (SdkManager.oaid == null) ? "" : SdkManager.oaid;
    }

    /**
     * Note the order: s is the value and s2 the key. commit writes synchronously; its result is
     * ignored and true is always returned.
     */
    static boolean saveSetting(final String s, final String s2) {
        final SharedPreferences.Editor edit = SdkManager.application.getSharedPreferences("mineData", 0).edit();
        edit.putString(s2, s);
        edit.commit();
        return true;
    }

    /**
     * Needs jsInterface, so it must run after initWithActivity.
     */
    static void markLoggedOut(final String s) {
        logInfo(s);
        SdkManager.loggedIn = false;
        SdkManager.jsInterface.onLogout(s);
    }

    static void handleActivityResult(final AppActivity appActivity, final int n, final int n2, final Intent intent) {
        final StringBuilder sb = new StringBuilder();
        sb.append("onActivityResult requestCode  = ");
        sb.append(n);
        logInfo(sb.toString());
        final StringBuilder sb2 = new StringBuilder();
        sb2.append("onActivityResult resultCode  = ");
        sb2.append(n2);
        logInfo(sb2.toString());
        // Every result is passed to the SDK, whatever its request code.
        Sdk.getInstance().onActivityResult(appActivity, n, n2, intent);
        if (intent != null && LogUtil.debug) {
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("onActivityResult resultData  = ");
            sb3.append(intent.toString());
            logInfo(sb3.toString());
        }
        boolean sdkEnabled = SdkConfig.sdkEnabled;
    }

    static boolean isSupported() {
        return true;
    }

    /**
     * activity and jsInterface are assigned first because setupGame hands both to H5Config and to
     * jsInterface.init. initSdk then registers the notifiers.
     */
    static void initWithActivity(final AppActivity activity, final Bundle bundle) {
        logInfo("init: ");
        SdkManager.activity = activity;
        SdkManager.jsInterface = new JsInterface();
        Sdk.getInstance().onCreate(SdkManager.activity);
        setupGame();
        initSdk(bundle);
    }

    static void logError(final String s, final Exception ex) {
        final StringBuilder sb = new StringBuilder();
        sb.append(SdkManager.logTag);
        sb.append(": ");
        sb.append(s);
        LogUtil.error(SdkConfig.logPrefix, sb.toString(), ex);
    }

    /**
     * Notifiers are registered here so that the later Sdk.init from initQuickSdk has listeners for
     * its result.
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
     * Sdk.init runs on the UI thread. Its outcome is delivered to the InitNotifier.
     */
    static void initQuickSdk() {
        logInfo("QuickSDKinit");
        SdkManager.activity.runOnUiThread((Runnable)new Runnable() {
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
     * Ends a login attempt. loggedIn is read before it is overwritten, so a success while already
     * logged in is reported as onReLoginSuccess and a first success as onLoginSuccess. Any failure
     * leaves loggedIn false.
     */
    static void finishLogin(final boolean b, final String s, final Exception ex) {
        logError(s, ex);
        if (b) {
            if (SdkManager.loggedIn) {
                SdkManager.jsInterface.onReLoginSuccess(s);
            }
            else {
                SdkManager.jsInterface.onLoginSuccess(s);
            }
        }
        else {
            SdkManager.jsInterface.onLoginFail(s);
        }
        SdkManager.loggedIn = b;
    }

    /**
     * getSharedString defaults to "1", so only the first run after install, or after the
     * preferences are cleared, asks for permissions. The flag is saved as "0" before asking, so
     * later runs skip the request whatever the user answers.
     */
    static void sdkLogin() {
        getOaid();
        if (getSharedString("first_permission").equals("1")) {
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
            final Method declaredMethod = Class.forName("com.bun.miitmdid.core.JLibrary").getDeclaredMethod("InitEntry", Context.class);
            if (declaredMethod == null) {
                return;
            }
            declaredMethod.invoke(null, context);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // This runs even when the JLibrary call above threw, because the catch only prints the
        // trace.
        getInstance().initMdidSdk(context, oaidType);
    }

    public void setOaid(final String s) {
        SdkManager.oaid = s;
    }

    @TargetApi(value = 19)
    public void initMdidSdk(final Context context, final int mdidChannel) {
        // Stored so the proxy handler can later look up the matching supplier interface.
        this.mdidChannel = mdidChannel;
        try {
            final Class<?> forName = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // Only key 3 (DEFAULT_OAID_TYPE) has class names registered in the static block, so
            // mdidChannel selects the listener and supplier interfaces by that key.
            final Class<?> forName2 = Class.forName(SdkManager.listenerClassNames.get(this.mdidChannel));
            final Method declaredMethod = forName.getDeclaredMethod("InitSdk", Context.class, Boolean.TYPE, forName2);
            // The listener interface is known only by name, so a Proxy implements it. Its
            // OnSupport callback delivers the OAID to OaidInvocationHandler.
            declaredMethod.invoke(null, context, true, Proxy.newProxyInstance(forName2.getClassLoader(), new Class[] { forName2 }, new OaidInvocationHandler()));
        }
        catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            ex.printStackTrace();
        }
    }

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
        config.onFirstViewClose = SdkManager::closeFirstView;
        H5Loader.init(config);
        SdkManager.jsInterface.init(SdkManager.activity, H5Loader.getEngine());
        showFirstView();
        UiUtil.attachActivity(SdkManager.activity);
        HttpUtil.init((Context)SdkManager.activity);
    }

    /**
     * A missing key reads as "1", which sdkLogin treats as a first run.
     */
    static String getSharedString(final String s) {
        final SharedPreferences sharedPreferences = SdkManager.application.getSharedPreferences("mineData", 0);
        sharedPreferences.edit();
        return sharedPreferences.getString(s, "1");
    }

    static void handleNewIntent(final AppActivity appActivity, final Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
        if (intent != null && LogUtil.debug) {
            final StringBuilder sb = new StringBuilder();
            sb.append("onNewIntent intent = ");
            sb.append(intent.toString());
            logInfo(sb.toString());
        }
        boolean sdkEnabled = SdkConfig.sdkEnabled;
    }

    static void requestOrder(final String s) {
        final StringBuilder sb = new StringBuilder();
        sb.append("requestOrder info = ");
        sb.append(s);
        logInfo(sb.toString());
        try {
            final JSONObject jsonObject = new JSONObject(s);
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(SdkConfig.baseUrl);
            sb2.append("api/platform/gameRecharge/gid/339");
            // Each order field is read from the JS payload. A missing key throws before any
            // request is sent and reaches finishPay, which clears payInProgress.
            final String c = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(sb2.toString(), "roleid", jsonObject.getString("roleid")), "serverid", jsonObject.getString("serverid")), "platform", jsonObject.getString("platform")), "rechargeid", jsonObject.getString("rechargeid")), "args", jsonObject.getString("args")), "v", String.valueOf(new Date().getTime()));
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("requestOrder: url = ");
            sb3.append(c);
            logInfo(sb3.toString());
            // The original payload is handed to sdkPay, which takes the order's role fields from
            // it.
            HttpUtil.getString(c, SdkManager.requestTimeout, res -> {
                final StringBuilder sb4 = new StringBuilder();
                sb4.append("requestOrder: res = ");
                sb4.append(res);
                SdkManager.logInfo(sb4.toString());
                SdkManager.sdkPay(res, jsonObject);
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
     * Turns the server's order response s into an SDK payment. Order fields come from its data
     * object and role fields from the JS payload. A failed parse or any missing key ends in
     * finishPay.
     */
    static void sdkPay(final String s, final JSONObject jsonObject) {
        final StringBuilder sb = new StringBuilder();
        sb.append("sdkPay: payInfo = ");
        sb.append(s);
        logInfo(sb.toString());
        try {
            final JSONObject jsonObject2 = new JSONObject(s);
            // A false result fails the payment with the server's msg.
            if (jsonObject2.getBoolean("result")) {
                SdkManager.payData = jsonObject2.getJSONObject("data");
                final StringBuilder sb2 = new StringBuilder();
                sb2.append("sdkPay ingo Json: ");
                sb2.append(jsonObject);
                logInfo(sb2.toString());
                final double double1 = SdkManager.payData.getDouble("amount");
                final String string = SdkManager.payData.getString("goods_id");
                final String string2 = SdkManager.payData.getString("goods_name");
                final String string3 = SdkManager.payData.getString("order_id");
                final int int1 = SdkManager.payData.getInt("count");
                final String string4 = jsonObject.getString("serverid");
                final String string5 = jsonObject.getString("servername");
                final String string6 = jsonObject.getString("roleid");
                final String string7 = jsonObject.getString("rolename");
                final String string8 = jsonObject.getString("level");
                final String string9 = jsonObject.getString("vip");
                final String string10 = jsonObject.getString("partyname");
                final JSONObject jsonObject3 = jsonObject.getJSONObject("roledata");
                final String string11 = jsonObject3.getString("createtime");
                final String string12 = jsonObject3.getString("coin");
                final GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setServerID(string4);
                gameRoleInfo.setServerName(string5);
                gameRoleInfo.setGameRoleName(string7);
                gameRoleInfo.setGameRoleID(string6);
                gameRoleInfo.setRoleCreateTime(string11);
                gameRoleInfo.setGameUserLevel(string8);
                gameRoleInfo.setVipLevel(string9);
                gameRoleInfo.setGameBalance(string12);
                gameRoleInfo.setPartyName(string10);
                final OrderInfo orderInfo = new OrderInfo();
                orderInfo.setCpOrderID(string3);
                orderInfo.setGoodsName(string2);
                orderInfo.setCount(int1);
                orderInfo.setAmount(double1);
                orderInfo.setGoodsID(string);
                final int channelType = Extend.getInstance().getChannelType();
                final StringBuilder sb3 = new StringBuilder();
                sb3.append("getTheOaid channelID = ");
                sb3.append(channelType);
                logInfo(sb3.toString());
                // Channel type 24 (specialChannelType) gets "0" as the goods description. Every
                // other channel gets the goods name.
                if (channelType == SdkManager.specialChannelType) {
                    orderInfo.setGoodsDesc("0");
                }
                else {
                    orderInfo.setGoodsDesc(string2);
                }
                // Price and amount are both set from the same server amount.
                orderInfo.setPrice(double1);
                orderInfo.setExtrasParams("");
                // The SDK pay call is posted to the UI thread. Its result arrives later through
                // the PayNotifier registered in setNotifiers.
                SdkManager.activity.runOnUiThread((Runnable)new Runnable() {
                    @Override
                    public void run() {
                        Payment.getInstance().pay(SdkManager.activity, orderInfo, gameRoleInfo);
                    }
                });
            }
            else {
                payResult(false, "sdkPay fail: msg = " + jsonObject2.getString("msg"));
            }
        }
        catch (Exception ex) {
            finishPay(false, "sdkPay error: ", ex);
        }
    }

    /**
     * Unlike sdkReport, this reads createtime, coin and sex from the nested roledata object. All
     * reads happen on the caller's thread and only the SDK call is posted to the UI thread.
     * onReportDone fires right after posting, before that call has run.
     */
    static void updateRoleData(final JSONObject obj, final boolean b) {
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append("qickUpadateData: ReportInfo: ");
            sb.append(obj.toString());
            logInfo(sb.toString());
            final String string = obj.getString("serverid");
            final String string2 = obj.getString("servername");
            final String string3 = obj.getString("roleid");
            final String string4 = obj.getString("rolename");
            final String string5 = obj.getString("level");
            final String string6 = obj.getString("vip");
            final String string7 = obj.getString("power");
            final String string8 = obj.getString("partyid");
            final String string9 = obj.getString("partyname");
            final String string10 = obj.getString("professionid");
            final String string11 = obj.getString("profession");
            final JSONObject jsonObject = obj.getJSONObject("roledata");
            final String string12 = jsonObject.getString("createtime");
            final String string13 = jsonObject.getString("coin");
            final String string14 = jsonObject.getString("sex");
            final GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(string);
            gameRoleInfo.setServerName(string2);
            gameRoleInfo.setGameRoleName(string4);
            gameRoleInfo.setGameRoleID(string3);
            gameRoleInfo.setGameBalance(string13);
            gameRoleInfo.setVipLevel(string6);
            gameRoleInfo.setGameUserLevel(string5);
            gameRoleInfo.setPartyName(string9);
            gameRoleInfo.setRoleCreateTime(string12);
            gameRoleInfo.setPartyId(string8);
            gameRoleInfo.setGameRoleGender(string14);
            gameRoleInfo.setGameRolePower(string7);
            // The report carries no party role or friend list, so these get fixed values.
            gameRoleInfo.setPartyRoleId("0");
            gameRoleInfo.setPartyRoleName("\u65e0");
            gameRoleInfo.setProfessionId(string10);
            gameRoleInfo.setProfession(string11);
            gameRoleInfo.setFriendlist("\u65e0");
            SdkManager.activity.runOnUiThread((Runnable)new Runnable() {
                @Override
                public void run() {
                    if (b) {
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

    static void doLogin(final AppActivity appActivity) {
        // Cleared before posting, so the pending request counts as served.
        SdkManager.loginPending = false;
        SdkManager.activity.runOnUiThread((Runnable)new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(appActivity);
            }
        });
    }

    static void doLogout() {
        User.getInstance().logout(SdkManager.activity);
    }

    static void cancelPay() {
        logInfo("cancelPay");
    }

    /**
     * InstanceHolder is loaded on the first call, so the instance is created lazily and JVM class
     * initialisation makes that thread-safe.
     */
    public static SdkManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Confirms the SDK's uid and token with the game server, and JS hears of the login only after
     * that confirmation. The uid and token are kept in statics, and checkRegister later reads
     * loginUid.
     */
    static void checkLogin(final String loginUid, final String loginToken, final String s) {
        SdkManager.loginUid = loginUid;
        SdkManager.loginToken = loginToken;
        final StringBuilder sb = new StringBuilder();
        sb.append("checkLogin: token = ");
        sb.append(SdkManager.lastLoginInfo);
        logInfo(sb.toString());
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(SdkConfig.baseUrl);
        sb2.append("api/platform/gameLogin/gid/339");
        final String c = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(sb2.toString(), "gid", "339"), "uid", loginUid), "token", loginToken), "channelid", s), "v", String.valueOf(new Date().getTime()));
        final StringBuilder sb3 = new StringBuilder();
        sb3.append("checkLogin: url = ");
        // Only the base URL is logged here, so the token does not appear in this line.
        sb3.append(sb2.toString());
        logInfo(sb3.toString());
        HttpUtil.getString(c, SdkManager.requestTimeout, res -> {
            final StringBuilder sb4 = new StringBuilder();
            sb4.append("checkLogin: res = ");
            sb4.append(res);
            SdkManager.logInfo(sb4.toString());
            try {
                final JSONObject jsonObject = new JSONObject(res);
                // On success, exparam (later sent as platform by requestServerQq) and the uid are
                // stored, and the whole response text goes to JS.
                if (jsonObject.getBoolean("result")) {
                    final JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                    SdkManager.exParam = jsonObject2.getString("exparam");
                    final String string = jsonObject.toString();
                    SdkManager.userId = jsonObject2.getString("uid");
                    SdkManager.loginResult(true, string);
                }
                else {
                    SdkManager.loginResult(false, jsonObject.getString("msg"));
                }
            }
            catch (Exception ex) {
                SdkManager.finishLogin(false, "checkLogin error: ", ex);
            }
        });
    }

    static void checkPayCallback(final String str, final String str2) {
        final StringBuilder sb = new StringBuilder();
        sb.append("PayCallbackDetail: orderid = ");
        sb.append(str2);
        logInfo(sb.toString());
        final String c = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam("https://sdk.gameservice.example/api/pay/getPayCallbackDetail", "appid", str), "orderId", str2), "v", String.valueOf(new Date().getTime()));
        final StringBuilder sb2 = new StringBuilder();
        sb2.append("PayCallbackDetail: url = ");
        sb2.append(c);
        logInfo(sb2.toString());
        HttpUtil.getString(c, SdkManager.requestTimeout, res -> {
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("PayCallbackDetail: res = ");
            sb3.append(res);
            SdkManager.logInfo(sb3.toString());
            try {
                final JSONObject jsonObject = new JSONObject(res);
                if (jsonObject.getBoolean("code")) {
                    // Only methods 1 to 3 are mapped. Any other value leaves payMethod as it was.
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
     * Info messages go through logError with no exception, so they land at LogUtil's error level.
     */
    @SuppressLint("StaticFieldLeak")
    static void logInfo(final String s) {
        logError(s, null);
    }

    static void notifyCachedConfig() {
        notifyConfig(null);
    }

    static void handleDestroy(final AppActivity appActivity) {
        logInfo("onDestroy");
        Sdk.getInstance().onDestroy(appActivity);
        H5Loader.onDestroy();
        boolean sdkEnabled = SdkConfig.sdkEnabled;
    }

    static void handleSaveState(final AppActivity appActivity, final Bundle bundle) {
        if (bundle != null && LogUtil.debug) {
            final StringBuilder sb = new StringBuilder();
            sb.append("onSaveInstanceState outState  = ");
            sb.append(bundle.toString());
            logInfo(sb.toString());
        }
    }

    static void setNotifiers() {
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onFailed(final String s, final String s2) {
                SdkManager.logInfo("初始化失败");
                SdkManager.sdkInitialized = false;
            }

            // Init success marks the SDK ready and starts the login at once.
            @Override
            public void onSuccess() {
                SdkManager.logInfo("初始化成功");
                SdkManager.sdkInitialized = true;
                int granted = SdkManager.permissionGranted;
                SdkManager.doLogin(SdkManager.activity);
            }
        });
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onCancel() {
                SdkManager.loginResult(false, "cancle");
            }

            @Override
            public void onFailed(final String s, final String s2) {
                SdkManager.loginResult(false, s);
            }

            @Override
            public void onSuccess(final UserInfo userInfo) {
                // JS is told of the login only after checkLogin's server check succeeds, not on
                // this SDK callback itself.
                SdkManager.checkLogin(userInfo.getUID(), userInfo.getToken(), userInfo.getChannelToken());
            }
        });
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onFailed(final String s, final String s2) {
                SdkManager.logInfo("注销失败，不做处理");
            }

            // When doLogout was used, this notifier is the only way the logout reaches JS.
            @Override
            public void onSuccess() {
                SdkManager.logInfo("注销成功");
                SdkManager.notifyLoggedOut();
            }
        });
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onCancel() {
                SdkManager.logInfo("切换账号取消");
            }

            @Override
            public void onFailed(final String s, final String s2) {
                SdkManager.logInfo("切换账号失败");
            }

            @Override
            public void onSuccess(final UserInfo userInfo) {
                SdkManager.logInfo("切换账号成功的回调，返回新账号的userInfo,注意：在此回调内无需调用登录接口");
                // A switched account goes through the same server check as a fresh login.
                SdkManager.checkLogin(userInfo.getUID(), userInfo.getToken(), userInfo.getChannelToken());
            }
        });
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onCancel(final String s) {
                SdkManager.logInfo("支付取消");
                SdkManager.payResult(false, "pay cancle");
            }

            @Override
            public void onFailed(final String s, final String s2, final String s3) {
                SdkManager.logInfo("支付取消");
                SdkManager.payResult(false, "pay fail" + s2);
            }

            @Override
            public void onSuccess(final String s, final String s2, final String s3) {
                SdkManager.logInfo("支付成功");
                SdkManager.payResult(true, "pay success");
            }
        });
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onFailed(final String s, final String s2) {
                SdkManager.logInfo("退出失败，不做处理");
            }

            @Override
            public void onSuccess() {
                SdkManager.logInfo("退出成功，游戏在此做自身的退出逻辑处理");
                SdkManager.exitGame();
            }
        });
    }

    static boolean canExit(final AppActivity appActivity) {
        return true;
    }

    static void handleResume(final AppActivity appActivity) {
        logInfo("onResume");
        Sdk.getInstance().onResume(appActivity);
        if (SdkManager.jsInterface != null) {
            SdkManager.jsInterface.onResume("");
        }
        H5Loader.onResume();
        UiUtil.refreshSystemUi(appActivity);
        boolean sdkEnabled = SdkConfig.sdkEnabled;
    }

    /**
     * Returns null if the package lookup fails, and JS is not notified in that case.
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

    static void notifyDefaultServerQq() {
        notifyServerQq(null);
    }

    static String getCid() {
        return SdkManager.userId;
    }

    static void showChildAgreement() {
        logInfo("childAagreement");
    }

    static void handleConfigChange(final AppActivity appActivity, final Configuration configuration) {
        if (configuration != null && LogUtil.debug) {
            final StringBuilder sb = new StringBuilder();
            sb.append("onConfigurationChanged ");
            sb.append(configuration.toString());
            logInfo(sb.toString());
        }
    }

    /**
     * Only results carrying permissionRequestCode are handled.
     */
    static void handlePermissionResult(final AppActivity appActivity, final int i, final String[] array, final int[] array2) {
        final StringBuilder sb = new StringBuilder();
        sb.append("onRequestPermissionsResult requestCode  = ");
        sb.append(i);
        logInfo(sb.toString());
        if (i != SdkManager.permissionRequestCode) {
            logInfo("init REQUESTCODE != requestCode");
            return;
        }
        // permissionGranted becomes 1 only when the first result is granted, and an empty result
        // array counts as not granted. The SDK is started either way.
        if (array2.length > 0 && array2[0] == 0) {
            logInfo("init 申请成功");
            SdkManager.permissionGranted = 1;
        }
        else {
            logInfo("权限允许 失败");
        }
        initQuickSdk();
        if (array != null && LogUtil.debug) {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("onRequestPermissionsResult permissions  = ");
            sb2.append(Arrays.toString((Object[])array));
            logInfo(sb2.toString());
        }
        if (LogUtil.debug) {
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("onRequestPermissionsResult grantResults = ");
            sb3.append(Arrays.toString(array2));
            logInfo(sb3.toString());
        }
        if (SdkConfig.needPermission && SdkManager.expectedRequestCode == i && SdkManager.permissionCount > 0) {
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
            if (SdkManager.sdkInitialized && SdkManager.loginPending && SdkManager.permissionCount <= 0) {
                doLogin(appActivity);
            }
        }
    }

    static String getExtraInfo() {
        return (SdkManager.extraInfo == null) ? "" : SdkManager.extraInfo;
    }

    /**
     * If the SDK is not yet initialised, loginPending records that a login was asked for. doLogin
     * clears it.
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

    static String getChannelCode() {
        return (SdkManager.channelCode == null) ? "" : SdkManager.channelCode;
    }

    static void pay(final String s) {
        final StringBuilder sb = new StringBuilder();
        sb.append("pay: info = ");
        sb.append(s);
        logInfo(sb.toString());
        String string;
        if (!SdkConfig.sdkEnabled) {
            string = "pay sdk is close!";
        }
        else {
            if (SdkManager.sdkInitialized) {
                // payInProgress is cleared only in finishPay, which is reached through payResult or
                // the error paths. While it is set, further pay calls are only logged and get no
                // JS callback.
                if (!SdkManager.payInProgress) {
                    SdkManager.payInProgress = true;
                    requestOrder(s);
                    return;
                }
                logInfo("paying...");
                return;
            }
            string = "pay sdk is not init!";
        }
        payResult(false, string);
    }

    static void requestGid() {
        final StringBuilder sb = new StringBuilder();
        sb.append(SdkConfig.baseUrl);
        sb.append("/login/");
        final String c = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(sb.toString(), "module", "index"), "func", "getCmGid"), "plat", "POKECM"), "v", String.valueOf(new Date().getTime()));
        final StringBuilder sb2 = new StringBuilder();
        sb2.append("requestGid: url = ");
        sb2.append(c);
        logInfo(sb2.toString());
        HttpUtil.getJson(c, SdkManager.requestTimeout, jsonObject -> {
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
                    // Failures are shown to the user as a toast, and gid keeps its previous value.
                    UiUtil.showToast((Context)SdkManager.activity, jsonObject.getString("msg"));
                }
            }
            catch (Exception ex) {
                UiUtil.showToast((Context)SdkManager.activity, "get gid fail!");
                SdkManager.logErrorWithTrace("get gid fail: ", ex);
            }
        });
    }

    static void loginResult(final boolean b, final String s) {
        finishLogin(b, s, null);
    }

    /**
     * Writes straight to android Log.e, bypassing LogUtil.
     */
    static void logErrorWithTrace(final String str, final Exception ex) {
        final StringBuilder sb = new StringBuilder();
        sb.append(SdkManager.logTag);
        sb.append(": ");
        sb.append(str);
        Log.e(SdkConfig.logPrefix, sb.toString(), (Throwable)ex);
    }

    static void childAgreement() {
        logInfo("childAagreement");
    }

    static void notifyLoggedOut() {
        markLoggedOut("");
    }

    static void childAgreementInfo() {
        logInfo("childAagreement");
    }

    /**
     * Ends a payment. It clears the in-progress flag, logs, and reports success or failure to JS.
     * The exception may be null.
     */
    static void finishPay(final boolean b, final String s, final Exception ex) {
        // Cleared first, so the next pay call is accepted even if it comes from inside the JS
        // callback below.
        SdkManager.payInProgress = false;
        logError(s, ex);
        if (b) {
            SdkManager.jsInterface.onPaySuccess(s);
        }
        else {
            SdkManager.jsInterface.onPayFail(s);
        }
    }

    static void logVisitorInfo(final String s) {
        final StringBuilder sb = new StringBuilder();
        sb.append("visitorLoginInfo info : ");
        sb.append(s);
        logInfo(sb.toString());
    }

    /**
     * A second call does nothing. Clearing the field lets showFirstView add the view again.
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

    static void showExitDialog() {
        // No dialog is shown before initWithActivity has set the activity. Cancel just closes the
        // dialog.
        if (SdkManager.activity != null) {
            new AlertDialog.Builder((Context)SdkManager.activity).setMessage(AppHelper.Strings.exitMessage).setPositiveButton(AppHelper.Strings.confirm, (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialogInterface, final int n) {
                    SdkManager.exitGame();
                }
            }).setNegativeButton(AppHelper.Strings.cancel, (DialogInterface.OnClickListener)null).show();
        }
    }

    static void childAgreementLayer() {
        logInfo("childAagreement");
    }

    static void handleWindowFocus(final AppActivity appActivity, final boolean b) {
        final StringBuilder sb = new StringBuilder();
        sb.append("onWindowFocusChanged: hasFocus = ");
        sb.append(b);
        logInfo(sb.toString());
    }

    /**
     * With the SDK off, JS gets "". With it on, a cached number is sent at once; otherwise it is
     * fetched.
     */
    static void notifyServerQq(final String s) {
        String serverQq;
        if (SdkConfig.sdkEnabled) {
            if ((serverQq = SdkManager.serverQq) == null) {
                requestServerQq(s);
                return;
            }
        }
        else {
            serverQq = "";
        }
        notifyJs(s, serverQq);
    }

    /**
     * A check result of 0 is PackageManager.PERMISSION_GRANTED. If all three permissions are
     * already granted, the SDK starts at once. Otherwise all three are requested and the SDK
     * starts from handlePermissionResult. If the check itself throws, the request is made anyway.
     */
    static void requestPermissions() {
        try {
            if (ContextCompat.checkSelfPermission((Context)SdkManager.activity, "android.permission.READ_PHONE_STATE") == 0 && ContextCompat.checkSelfPermission((Context)SdkManager.activity, "android.permission.SYSTEM_ALERT_WINDOW") == 0 && ContextCompat.checkSelfPermission((Context)SdkManager.activity, "android.permission.REQUEST_INSTALL_PACKAGES") == 0) {
                initQuickSdk();
            }
            else {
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

    static void payResult(final boolean b, final String s) {
        finishPay(b, s, null);
    }

    static void handlePause(final AppActivity appActivity) {
        logInfo("onPause");
        Sdk.getInstance().onPause(appActivity);
        if (SdkManager.jsInterface != null) {
            SdkManager.jsInterface.onPause("");
        }
        H5Loader.onPause();
        boolean sdkEnabled = SdkConfig.sdkEnabled;
    }

    static void report(final String s) {
        if (LogUtil.debug) {
            final StringBuilder sb = new StringBuilder();
            sb.append("report: info = ");
            sb.append(s);
            logInfo(sb.toString());
        }
        // Reports are dropped until the SDK is initialised.
        if (SdkConfig.sdkEnabled && SdkManager.sdkInitialized) {
            handleReport(s);
        }
    }

    /**
     * Switching is done as a logout. When not logged in, or the SDK is off or not ready, JS is
     * told "logged out" directly.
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
     * configJson is a cache filled by loadConfig. Once it is set, later calls answer from it
     * without a request. With a null callback name nothing is sent to JS.
     */
    static void notifyConfig(final String s) {
        if (SdkManager.configJson != null) {
            if (s != null && SdkManager.jsInterface != null) {
                SdkManager.jsInterface.invokeCallback(s, SdkManager.configJson);
            }
        }
        else {
            loadConfig(s);
        }
    }

    /**
     * Forwards to the SDK first, then to JS once jsInterface exists, then to H5Loader, the same
     * order as the other lifecycle handlers.
     */
    static void handleStart(final AppActivity appActivity) {
        logInfo("onStart");
        Sdk.getInstance().onStart(appActivity);
        if (SdkManager.jsInterface != null) {
            SdkManager.jsInterface.onStart("");
        }
        H5Loader.onStart();
        UiUtil.refreshSystemUi(appActivity);
        boolean sdkEnabled = SdkConfig.sdkEnabled;
    }

    /**
     * Must run before anything that reads SharedPreferences, because saveSetting and
     * getSharedString use the application stored here. LogUtil.debug is set first so the log call
     * below already honours it.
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

    static void handleStop(final AppActivity appActivity) {
        logInfo("onStop");
        Sdk.getInstance().onStop(appActivity);
        if (SdkManager.jsInterface != null) {
            SdkManager.jsInterface.onStop("");
        }
        H5Loader.onStop();
        boolean sdkEnabled = SdkConfig.sdkEnabled;
    }

    static void onAppInitEmpty() {
    }

    static void requestServerQq(final String s) {
        final String cid = getCid();
        final StringBuilder sb = new StringBuilder();
        sb.append("requestServerQQ: cid = ");
        sb.append(cid);
        logInfo(sb.toString());
        // Without a cid there is nothing to look up, so JS gets "" immediately.
        if (cid != null) {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(SdkConfig.baseUrl);
            sb2.append("/login/");
            final String c = HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(HttpUtil.addParam(sb2.toString(), "module", "Notice"), "func", "getgameqq"), "gid", "339"), "platform", SdkManager.exParam), "id", cid), "v", String.valueOf(new Date().getTime()));
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("requestServerQQ: url = ");
            sb3.append(c);
            logInfo(sb3.toString());
            HttpUtil.getJson(c, SdkManager.requestTimeout, jsonObject -> {
                if (LogUtil.debug) {
                    final StringBuilder sb4 = new StringBuilder();
                    sb4.append("requestServerQQ: res = ");
                    sb4.append(jsonObject.toString());
                    SdkManager.logInfo(sb4.toString());
                }
                try {
                    // Only code 1 with show set to true yields a number, and only that is cached.
                    // Every other outcome, including a parse error, sends "" and leaves serverQq
                    // null, so the next call asks again.
                    if (jsonObject.getInt("code") == 1) {
                        final JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        if (jsonObject2.getBoolean("show")) {
                            SdkManager.serverQq = jsonObject2.getString("qq");
                            final StringBuilder sb5 = new StringBuilder();
                            sb5.append("requestServerQQ: mServerQQ = ");
                            sb5.append(SdkManager.serverQq);
                            SdkManager.logInfo(sb5.toString());
                            SdkManager.notifyJs(s, SdkManager.serverQq);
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
                    SdkManager.notifyJs(s, "");
                }
                catch (Exception ex) {
                    SdkManager.logError("requestServerQQ: error!", ex);
                    SdkManager.notifyJs(s, "");
                }
            });
        }
        else {
            notifyJs(s, "");
        }
    }

    /**
     * datatype arrives as a string and is parsed, so a non-number throws and is logged. Types 2, 3
     * and 4 go to sdkReport and updateRoleData, with create set to true only for 2. Types 1, 5 and
     * 6, and any other value, are only logged.
     */
    static void handleReport(final String str) {
        try {
            SdkManager.reportInfo = new JSONObject(str);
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
    static void sdkReport(final JSONObject jsonObject, final String s) {
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append("sdkReport: ReportInfo: ");
            sb.append(jsonObject.toString());
            logInfo(sb.toString());
            jsonObject.getString("serverid");
            jsonObject.getString("servername");
            jsonObject.getString("roleid");
            jsonObject.getString("rolename");
            jsonObject.getString("level");
            jsonObject.getString("createtime");
            jsonObject.getString("vip");
            jsonObject.getString("power");
            jsonObject.getString("money");
            jsonObject.getString("partyid");
            jsonObject.getString("partyname");
            jsonObject.getString("professionid");
            jsonObject.getString("profession");
            jsonObject.getString("gender");
            // Reached only if all the keys above exist. updateRoleData runs regardless, so JS can
            // get onReportDone from either call, both, or neither.
            if (SdkManager.jsInterface != null) {
                SdkManager.jsInterface.onReportDone("");
            }
        }
        catch (Exception ex) {
            logError("sdkReport: error: ", ex);
        }
    }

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
     * Only logs out. The new account then arrives through the switch-account callback, which goes
     * to checkLogin.
     */
    static void doSwitchAccount() {
        doLogout();
    }

    /**
     * Handles calls on the identifier-listener proxy built in initMdidSdk. As an inner class it
     * reads mdidChannel and stores the OAID through the enclosing instance, which is the one
     * returned by getInstance.
     */
    class OaidInvocationHandler implements InvocationHandler
    {
        @Override
        public Object invoke(final Object o, final Method method, final Object[] array) throws Throwable {
            // Only OnSupport is acted on. Any other method gets the proxy itself back.
            final boolean equals = TextUtils.equals((CharSequence)method.getName(), (CharSequence)"OnSupport");
            final Object o2 = null;
            Object o3 = o;
            if (equals) {
                ((Boolean)array[0]).booleanValue();
                final Class<?> forName = Class.forName(SdkManager.supplierClassNames.get(SdkManager.this.mdidChannel));
                final Object o4 = array[1];
                o3 = o;
                // The second argument is the supplier. With none, nothing is stored and the proxy
                // is returned.
                if (o4 != null) {
                    final Object invoke = forName.getDeclaredMethod("getOAID", (Class<?>[])new Class[0]).invoke(o4, new Object[0]);
                    // String.valueOf turns a null OAID into the text "null", so getOaid can then
                    // return "null" instead of "".
                    SdkManager.this.setOaid(String.valueOf(invoke));
                    o3 = o2;
                }
            }
            return o3;
        }
    }

    private static class InstanceHolder
    {
        static SdkManager instance = new SdkManager();
    }
}
