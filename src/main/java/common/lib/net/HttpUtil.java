/*
 * Runs each GET on its own new thread and posts the outcome to the main looper, so callbacks
 * always run on the UI thread and may touch views. init must run before the first request, because
 * the worker posts through the handler it creates. Every failure becomes a null body, including an
 * error status of 400 or above, where getInputStream throws.
 */
package common.lib.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** GET requests made off the UI thread, whose results are handed back on it. */
public class HttpUtil {
    public interface Callback<T> {
        void onResult(T result);
    }

    private static Handler mainHandler;

    public static void init(final Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static String addParam(final String url, final String key, final String value) {
        // Both parts are encoded and the separator depends on whether a '?' is already there:
        // addParam("a/b", "k", "x y") gives "a/b?k=x%20y", and a second call then appends "&" and
        // its pair.
        return url + (url.contains("?") ? "&" : "?") + Uri.encode(key) + "=" + Uri.encode(value);
    }

    /** The callback gets the body, or null when the request fails. */
    public static void getString(final String url, final long timeoutSeconds, final Callback<String> callback) {
        new Thread(() -> {
            final String body = fetch(url, timeoutSeconds);
            mainHandler.post(() -> callback.onResult(body));
        }).start();
    }

    /** The callback gets the body as JSON, or an empty object when the request fails or the body is not JSON. */
    public static void getJson(final String url, final long timeoutSeconds, final Callback<JSONObject> callback) {
        getString(url, timeoutSeconds, body -> {
            JSONObject json;
            try {
                json = new JSONObject(body);
            }
            catch (Exception ex) {
                json = new JSONObject();
            }
            callback.onResult(json);
        });
    }

    private static String fetch(final String url, final long timeoutSeconds) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)new URL(url).openConnection();
            // Seconds become milliseconds for both the connect wait and each read wait: 10 gives
            // 10000 ms for each, and 0 means no limit.
            connection.setConnectTimeout((int)(timeoutSeconds * 1000));
            connection.setReadTimeout((int)(timeoutSeconds * 1000));
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                // Copies 8 KB at a time until read returns -1 at end of stream, so a body of any
                // length is read whole before decoding.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            if (connection != null) {
                // Runs on success and on failure alike, after try-with-resources has already
                // closed the stream.
                connection.disconnect();
            }
        }
    }
}
