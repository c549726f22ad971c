/*
 * Drives the page bridge the way the game page would. It checks what reaches the channel SDK's
 * User, Payment and Extend singletons, the game server object and the page's JS callbacks. Tests
 * begin logged out with no saved permission flag, as their first steps show. awaitCallback returns
 * the argument of a named page callback, so forgetCallbacks is called before waiting again on a
 * name already seen. login and askLogin bring the user in, or merely ask.
 */
package org.cocos2dx.javascript;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.xlwwxiaomi.Extend;
import com.xlwwxiaomi.Payment;
import com.xlwwxiaomi.User;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Account, pay, report and OAID calls through the channel SDK and game-server stand-ins. */
public class AccountPayTest extends AppTestBase {
    /**
     * The permissions in the order the first login requests them; assertArrayEquals fails on any
     * other order.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.REQUEST_INSTALL_PACKAGES };

    /**
     * Builds a role report with fixed ids and the given datatype and level. Every number is sent
     * as a string, and roledata nests its own createtime, coin and sex, which the report test
     * removes to make a report incomplete.
     */
    private static String role(final int datatype, final String level) throws Exception {
        return new JSONObject().put("datatype", String.valueOf(datatype)).put("serverid", "s1").put("servername", "S1")
                .put("roleid", "r1").put("rolename", "Hero").put("level", level).put("createtime", "1700000000")
                .put("vip", "1").put("power", "100").put("money", "5").put("partyid", "p1").put("partyname", "P")
                .put("professionid", "1").put("profession", "Warrior").put("gender", "1")
                .put("roledata", new JSONObject().put("createtime", "1700000000").put("coin", "5").put("sex", "1")).toString();
    }

    @Test
    public void firstLoginAsksPermissionsOnceThenServerCheckReachesPage() throws Exception {
        page.login();
        final ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(SdkManager.permissionRequestCode, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        // The flag is written as the request goes out, before any answer, which is why the second
        // login below makes no new request.
        assertEquals("0", activity.getSharedPreferences("mineData", 0).getString("first_permission", null));
        activity.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[] { PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED });
        final JSONObject reply = new JSONObject(awaitCallback("onLoginSuccess"));
        assertEquals("700001", reply.getJSONObject("data").getString("uid"));
        assertEquals("xlww", reply.getJSONObject("data").getString("exparam"));
        assertEquals(1, SdkManager.permissionGranted);
        page.login();
        // assertSame on the last request proves there is no second prompt. Already logged in, the
        // second login answers through onReLoginSuccess with the same data.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals(reply.toString(), awaitCallback("onReLoginSuccess"));
    }

    @Test
    public void deniedOrAlreadyGrantedPermissionsStillLogIn() throws Exception {
        page.login();
        final ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[] { PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED });
        awaitCallback("onLoginSuccess");
        assertEquals(0, SdkManager.permissionGranted);
        // An answer under any other request code is ignored, so a grant for code 1234 leaves the
        // count at 0.
        activity.onRequestPermissionsResult(1234, PERMISSIONS, new int[] { PERMISSION_GRANTED });
        assertEquals(0, SdkManager.permissionGranted);

        // With the flag cleared but the permissions already held, login skips the prompt. The
        // earlier request stays the last one, and since the user is still logged in the answer is
        // onReLoginSuccess.
        activity.getSharedPreferences("mineData", 0).edit().clear().commit();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        forgetCallbacks();
        page.login();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        awaitCallback("onReLoginSuccess");
    }

    @Test
    public void loginFailsOnCancelRefusalFailedCheckOrSdkOff() throws Exception {
        // A null account makes the channel login report a cancel, whose message reaches the page
        // unchanged.
        User.getInstance().account = null;
        askLogin();
        assertEquals("cancle", awaitCallback("onLoginFail"));
        User.getInstance().account = "666";
        // A banned account gets through the channel login but fails the game server's check, which
        // supplies the message.
        server.banned.add("666");
        askLogin();
        assertEquals("account banned", awaitCallback("onLoginFail"));
        // With an unreachable server address the check fails, and the message ends after its
        // prefix with no detail.
        SdkConfig.baseUrl = "https://localhost:1/";
        askLogin();
        assertEquals("checkLogin error: ", awaitCallback("onLoginFail"));
        // With the SDK switched off, login fails with its own message; none of the four attempts
        // leaves the user logged in.
        SdkConfig.sdkEnabled = false;
        askLogin();
        assertEquals("close sdk login in!", awaitCallback("onLoginFail"));
        assertFalse(SdkManager.loggedIn);
    }

    @Test
    public void logoutGoesThroughSdkOnlyWhenLoggedIn() throws Exception {
        final String sdkLoggedOut = "SdkInterface: 注销成功";
        page.logout();
        assertEquals("", awaitCallback("onLogout"));
        // Logging out while logged out still answers the page but never reaches the SDK's logout,
        // whose log line is absent.
        assertFalse(logs().contains(sdkLoggedOut));
        login();
        forgetCallbacks();
        page.logout();
        assertEquals("", awaitCallback("onLogout"));
        assertFalse(SdkManager.loggedIn);
        assertTrue(logs().contains(sdkLoggedOut));
    }

    @Test
    public void switchAccountLogsOutThenSwitchedAccountLogsIn() throws Exception {
        login();
        forgetCallbacks();
        page.switchAccount();
        awaitCallback("onLogout");
        // A switch on the channel side starts a new login for the new account, whose server check
        // yields uid 700002.
        User.getInstance().switchAccount("20002");
        assertEquals("700002", new JSONObject(awaitCallback("onLoginSuccess")).getJSONObject("data").getString("uid"));
    }

    @Test
    public void payIsUnpaidUnlessApprovedByTest() throws Exception {
        login();
        page.pay(ORDER);
        // Payments stay unpaid unless approveNext is called, so the SDK's reason is appended
        // directly to the fail prefix. The order ids come from the game server and count up with
        // each order, GS1 then GS2.
        assertEquals("pay failunpaid", awaitCallback("onPayFail"));
        assertEquals("GS1", Payment.getInstance().lastOrder.getCpOrderID());
        Payment.getInstance().approveNext();
        page.pay(ORDER);
        assertEquals("pay success", awaitCallback("onPaySuccess"));
        assertEquals("GS2", Payment.getInstance().lastOrder.getCpOrderID());
    }

    @Test
    public void payFailsWhenSdkIsOffOrNotReadyOrOrderIsBad() throws Exception {
        page.pay(ORDER);
        assertEquals("pay sdk is not init!", awaitCallback("onPayFail"));
        login();
        // An unknown rechargeid is refused by the channel SDK. A missing rechargeid fails earlier,
        // at the server's order request, and missing roledata fails at the SDK pay step, each with
        // its own prefix.
        page.pay(new JSONObject(ORDER).put("rechargeid", "99").toString());
        assertEquals("sdkPay fail: msg = unknown rechargeid", awaitCallback("onPayFail"));
        final JSONObject noRechargeId = new JSONObject(ORDER);
        noRechargeId.remove("rechargeid");
        forgetCallbacks();
        page.pay(noRechargeId.toString());
        assertEquals("requestOrder error: ", awaitCallback("onPayFail"));
        final JSONObject noRoleData = new JSONObject(ORDER);
        noRoleData.remove("roledata");
        forgetCallbacks();
        page.pay(noRoleData.toString());
        assertEquals("sdkPay error: ", awaitCallback("onPayFail"));
        SdkConfig.sdkEnabled = false;
        page.pay(ORDER);
        assertEquals("pay sdk is close!", awaitCallback("onPayFail"));
    }

    @Test
    public void secondPayWhileOneRunsIsIgnored() throws Exception {
        login();
        page.pay(ORDER);
        // The second call arrives while the first is still running and is dropped, so the server
        // makes one order and the page gets one answer.
        page.pay(ORDER);
        awaitCallback("onPayFail");
        assertEquals(1, server.ordersMade());
    }

    @Test
    public void channel24GetsZeroAsGoodsDescription() throws Exception {
        login();
        page.pay(ORDER);
        awaitCallback("onPayFail");
        assertEquals("60 gems", Payment.getInstance().lastOrder.getGoodsDesc());
        // Channel type 24 makes the goods description "0" instead of the order's text.
        Extend.getInstance().channelType = 24;
        forgetCallbacks();
        page.pay(ORDER);
        awaitCallback("onPayFail");
        assertEquals("0", Payment.getInstance().lastOrder.getGoodsDesc());
    }

    @Test
    public void roleReportsReachSdkByDatatypeOnceSdkIsReady() throws Exception {
        // Before login the SDK is not ready, so the report is dropped and no role reaches the
        // channel SDK.
        page.report(role(2, "10"));
        assertNull(User.getInstance().roleInfo);
        login();
        // Datatype 2 creates the role; datatype 4 below updates it, changing the level and leaving
        // roleCreated false.
        page.report(role(2, "10"));
        awaitCallback("onReportDone");
        assertEquals("r1", User.getInstance().roleInfo.getGameRoleID());
        assertTrue(User.getInstance().roleCreated);
        forgetCallbacks();
        page.report(role(4, "11"));
        awaitCallback("onReportDone");
        assertEquals("11", User.getInstance().roleInfo.getGameUserLevel());
        assertFalse(User.getInstance().roleCreated);
        forgetCallbacks();
        // Datatype 1, and a 3 without roledata or money, are neither passed on nor answered. Once
        // the looper has drained, the page's last script is empty and the level is still 11.
        page.report(role(1, "12"));
        final JSONObject noRoleData = new JSONObject(role(3, "12"));
        noRoleData.remove("roledata");
        noRoleData.remove("money");
        page.report(noRoleData.toString());
        idleMainLooper();
        assertEquals("", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("11", User.getInstance().roleInfo.getGameUserLevel());
    }

    @Test
    public void oaidFromLibraryReachesPage() {
        final String[] deviceOaid = new String[1];
        // The OAID the device library hands its own callback must be the one the page gets from
        // getOaid.
        MdidSdkHelper.InitSdk(activity, false, (supported, supplier) -> deviceOaid[0] = supplier.getOAID());
        assertNotNull(deviceOaid[0]);
        assertEquals(deviceOaid[0], page.getOaid());
    }
}
