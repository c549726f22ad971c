package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's HTTP server, which cannot be had here. It serves the paths the app
 * calls over HTTPS on 127.0.0.1:443 (the game's host names reach it through the test JVM's hosts
 * file), answering from each request and its own state: the players it has let in, the orders it
 * has made. The key store comes from the system properties gameserver.keystore and
 * gameserver.password, which the build sets.
 */
public class GameServer {
    public record Goods(String name, double amount) {
    }

    private static HttpsServer https;
    private static volatile GameServer current;

    /** Channel accounts refused at login. */
    public final Set<String> banned = ConcurrentHashMap.newKeySet();
    /** The service QQ number of each platform (the exparam a login hands out); none means not shown. */
    public final Map<String, String> serviceQq = new ConcurrentHashMap<>(Map.of("xlww", "800012345"));
    /** The CM gid of each plat. */
    public final Map<String, String> cmGid = new ConcurrentHashMap<>(Map.of("POKECM", "339"));
    /** The goods on sale by recharge id. */
    public final Map<String, Goods> goods = new ConcurrentHashMap<>(Map.of(
            "1", new Goods("60 gems", 6.0), "2", new Goods("300 gems", 30.0)));
    /** The pay method recorded for each new order: 1 Alipay, 2 Wechat, 3 iOS pay. */
    public volatile int payMethod = 1;
    /** Game uid of each channel account that has logged in; guarded by answer's lock, like the rest below. */
    private final Map<String, String> players = new HashMap<>();
    /** Pay method of each order made. */
    private final Map<String, Integer> orders = new HashMap<>();
    private int configsServed;
    private int ordersMade;

    /** Serves with a fresh state, starting the HTTPS server the first time. */
    public static synchronized GameServer serve() throws Exception {
        current = new GameServer();
        if (https == null) {
            final char[] password = System.getProperty("gameserver.password").toCharArray();
            final KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("gameserver.keystore"))) {
                keyStore.load(in, password);
            }
            final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            final SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", exchange -> current.handle(exchange));
            https.start();
        }
        return current;
    }

    public synchronized int configsServed() {
        return configsServed;
    }

    public synchronized int ordersMade() {
        return ordersMade;
    }

    private void handle(final HttpExchange exchange) {
        try (exchange) {
            // The app writes baseUrl + "/login/", so runs of slashes count as one. The target is read
            // as sent: as a URI, "//login/?..." would name a host "login".
            final String[] target = exchange.getRequestURI().toString().split("\\?", 2);
            final String path = target[0].replaceAll("/+", "/");
            final JSONObject reply = answer(path, query(target.length > 1 ? target[1] : null));
            final byte[] body = (reply == null ? "not found" : reply.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private synchronized JSONObject answer(final String path, final Map<String, String> q) throws JSONException {
        switch (path) {
            case "/login/":
                return login(q.getOrDefault("module", "") + "/" + q.getOrDefault("func", ""), q);
            case "/api/platform/gameLogin/gid/339": {
                final String uid = q.get("uid");
                if (uid == null || uid.isEmpty() || q.get("token") == null || q.get("token").isEmpty()) {
                    return refused("result", false, "missing uid or token");
                }
                if (banned.contains(uid)) {
                    return refused("result", false, "account banned");
                }
                if (!players.containsKey(uid)) {
                    players.put(uid, String.valueOf(700001 + players.size()));
                }
                final String gameUid = players.get(uid);
                return new JSONObject().put("result", true)
                        .put("data", new JSONObject().put("uid", gameUid).put("exparam", q.get("channelid")));
            }
            case "/api/platform/gameRecharge/gid/339": {
                final Goods item = goods.get(q.getOrDefault("rechargeid", ""));
                if (item == null) {
                    return refused("result", false, "unknown rechargeid");
                }
                final String orderId = "GS" + (++ordersMade);
                orders.put(orderId, payMethod);
                return new JSONObject().put("result", true).put("data", new JSONObject().put("amount", item.amount())
                        .put("goods_id", q.get("rechargeid")).put("goods_name", item.name()).put("order_id", orderId).put("count", 1));
            }
            case "/api/game/getIsRegister": {
                final String uid = q.get("uid");
                if (uid == null || uid.isEmpty()) {
                    return refused("code", 1, "missing uid");
                }
                return new JSONObject().put("code", 0).put("isRegister", players.containsKey(uid));
            }
            case "/api/pay/getPayCallbackDetail": {
                final Integer method = orders.get(q.getOrDefault("orderId", ""));
                if (method == null) {
                    return refused("code", 1, "unknown order");
                }
                return new JSONObject().put("code", 0).put("data", new JSONObject().put("payMethod", method));
            }
            default:
                return null;
        }
    }

    private JSONObject login(final String call, final Map<String, String> q) throws JSONException {
        switch (call) {
            case "Notice/minigameparameter":
                if (!"339".equals(q.get("gid"))) {
                    return refused("result", false, "unknown gid");
                }
                return new JSONObject().put("result", true)
                        .put("data", new JSONObject().put("gid", q.get("gid")).put("served", ++configsServed));
            case "Notice/getgameqq": {
                if (!players.containsValue(q.getOrDefault("id", ""))) {
                    return refused("code", 0, "unknown player");
                }
                final String qq = serviceQq.get(q.getOrDefault("platform", ""));
                return new JSONObject().put("code", 1)
                        .put("data", new JSONObject().put("show", qq != null).put("qq", qq == null ? "" : qq));
            }
            case "index/getCmGid": {
                final String gid = cmGid.get(q.getOrDefault("plat", ""));
                if (gid == null) {
                    return refused("result", false, "unknown plat");
                }
                return new JSONObject().put("result", true).put("data", new JSONObject().put("gid", gid));
            }
            default:
                return null;
        }
    }

    private static JSONObject refused(final String key, final Object value, final String msg) throws JSONException {
        return new JSONObject().put(key, value).put("msg", msg);
    }

    private static Map<String, String> query(final String raw) {
        final Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (final String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
