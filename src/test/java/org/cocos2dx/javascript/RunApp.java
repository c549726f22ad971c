package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import common.lib.ui.UiRes;

import org.junit.Test;

/**
 * The README's start command (mvn -B test -Dtest=RunApp), left out of the test run: starts the app
 * as Android does with the stand-ins serving, plays the page's part, and prints what the page got.
 */
public class RunApp extends AppTestBase {
    @Test
    public void run() throws Exception {
        final String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("game page loaded: " + url);
        System.out.println("loading cover up: " + ((TextView)activity.findViewById(UiRes.Id.tipText)).getText());
        // Called by hand; the cover's view being gone afterwards shows the call removed it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        System.out.println("page finished, cover closed: " + (activity.findViewById(UiRes.Id.tipText) == null));
        login();
        pageGot();
        page.getConfig("onConfig");
        awaitCallback("onConfig");
        pageGot();
        page.getServerQQ("onServerQQ");
        awaitCallback("onServerQQ");
        pageGot();
        page.pay(ORDER);
        awaitCallback("onPayFail");
        pageGot();
        // getPackVersion and logout are not awaited, so pageGot prints whatever script the app had
        // evaluated by then.
        page.getPackVersion();
        pageGot();
        page.logout();
        pageGot();
    }

    private void pageGot() {
        System.out.println("page got: " + shadowOf(webView).getLastEvaluatedJavascript());
    }
}
