/*
 * Drives the app's game-server calls through the page bridge against GameServer. The checks cover
 * the answers the page receives and the SdkManager state those answers leave behind, including
 * caching, refusals and an unreachable server. An unreachable server is made by pointing
 * SdkConfig.baseUrl at port 1 on localhost, and a refusal by emptying one of the server's maps.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.xlwwxiaomi.Payment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The game server's calls against its stand-in, and the error branches they rest on. */
public class GameServerTest extends AppTestBase {
    /**
     * served is the server's running count, so a second fetch from the server would give 2. Seeing
     * 1 twice, with one config served, shows the second answer came from the app's cache.
     */
    @Test
    public void gameConfigComesFromServerThenFromCache() throws Exception {
        page.getConfig("onConfig");
        assertEquals(1, new JSONObject(awaitCallback("onConfig")).getJSONObject("data").getInt("served"));
        forgetCallbacks();
        page.getConfig("onConfig");
        assertEquals(1, new JSONObject(awaitCallback("onConfig")).getJSONObject("data").getInt("served"));
        assertEquals(1, server.configsServed());
    }

    @Test
    public void failedConfigRequestGivesEmptyAnswerAndIsNotCached() throws Exception {
        SdkConfig.baseUrl = "https://localhost:1/";
        page.getConfig("onConfig");
        // A failed request reaches the callback as an empty string, and configJson stays null, so
        // nothing was cached.
        assertEquals("", awaitCallback("onConfig"));
        assertNull(SdkManager.configJson);
    }

    /** The page asks for the service QQ; gives what its callback got. */
    private String serverQq() throws InterruptedException {
        forgetCallbacks();
        page.getServerQQ("onQq");
        return awaitCallback("onQq");
    }

    @Test
    public void serviceQqOfLoggedInPlayerIsFetchedThenCached() throws Exception {
        login();
        assertEquals("800012345", serverQq());
        // Changing the server's number after the first fetch shows the second answer came from the
        // cache.
        server.serviceQq.put("xlww", "800099999");
        assertEquals("800012345", serverQq());
    }

    @Test
    public void serviceQqIsEmptyWithoutLoginWhenNotShownOnFailureOrWithSdkOff() throws Exception {
        // Each step removes another source: no login yet, then a cleared map so the server answers
        // show false, then an unreachable server, then the SDK off. Every step gives empty, and
        // nothing is cached.
        assertEquals("", serverQq());
        login();
        server.serviceQq.clear();
        assertEquals("", serverQq());
        SdkConfig.baseUrl = "https://localhost:1/";
        assertEquals("", serverQq());
        SdkConfig.sdkEnabled = false;
        assertEquals("", serverQq());
        assertNull(SdkManager.serverQq);
    }

    @Test
    public void registerCheckKeepsServersAnswerForLoggedInUid() throws Exception {
        login();
        // The login just made records the uid with the server, so it answers isRegister true,
        // which the app keeps in SdkManager.registered.
        page.checkRegister("339", "");
        await(() -> SdkManager.registered);
    }

    @Test
    public void payCallbackDetailKeepsPayMethodAndRefusalFailsPay() throws Exception {
        login();
        server.payMethod = 2;
        page.pay(ORDER);
        awaitCallback("onPayFail");
        page.checkPayCallback("339", Payment.getInstance().lastOrder.getCpOrderID());
        await(() -> "Wechat".equals(SdkManager.payMethod));
        forgetCallbacks();
        // An order the server never made is refused with unknown order, which reaches the page as
        // a pay failure.
        page.checkPayCallback("339", "no-such-order");
        assertEquals("unknown order", awaitCallback("onPayFail"));
    }

    @Test
    public void cmGidIsKeptAndRefusalOrFailureIsToasted() throws Exception {
        page.requestGid();
        await(() -> "339".equals(SdkManager.gid));
        server.cmGid.clear();
        page.requestGid();
        await(() -> "unknown plat".equals(ShadowToast.getTextOfLatestToast()));
        SdkConfig.baseUrl = "https://localhost:1/";
        page.requestGid();
        await(() -> "get gid fail!".equals(ShadowToast.getTextOfLatestToast()));
        // The failed requests left the gid kept from the first answer in place.
        assertEquals("339", SdkManager.gid);
    }
}
