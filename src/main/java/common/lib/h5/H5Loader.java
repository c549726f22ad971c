/*
 * Builds a WebView with JavaScript and DOM storage on, adds the page bridge and a load-finished
 * hook, makes the view the activity's whole content and loads the game URL. The view is kept in a
 * static field so the static lifecycle methods can pause, resume and destroy it. Each of them
 * checks for null, so calls before init or after onDestroy do nothing.
 */
package common.lib.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hosts the game page in a WebView that fills the activity. */
public class H5Loader {
    /** The name the page reaches the bridge object by. */
    public static final String JS_NAME = "JsInterface";
    @SuppressLint("StaticFieldLeak")
    private static WebView engine;

    /** Nothing to prepare: the page loads from gameUrl, with no resource package to unpack first. */
    public static void preInit(final Context context) {
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void init(final H5Config config) {
        final WebView webView = new WebView(config.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge is added before loadUrl because an added object only becomes visible to the
        // page on its next load.
        webView.addJavascriptInterface(config.jsInterface, JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                // Runs after every finished load, reloads included, so the hook must cope with
                // running more than once, as AppShellTest checks.
                config.onFirstViewClose.run();
            }
        });
        config.activity.setContentView(webView);
        engine = webView;
        webView.loadUrl(config.gameUrl);
    }

    public static WebView getEngine() {
        return engine;
    }

    // A WebView has no start, restart or stop of its own: pause and resume cover them.
    public static void onStart() {
    }

    public static void onRestart() {
    }

    public static void onResume() {
        if (engine != null) {
            engine.onResume();
        }
    }

    public static void onPause() {
        if (engine != null) {
            engine.onPause();
        }
    }

    public static void onStop() {
    }

    public static void onDestroy() {
        if (engine != null) {
            engine.destroy();
            // Cleared so that later pause or resume calls skip the destroyed view.
            engine = null;
        }
    }
}
