/*
 * Stand-in for the company's sign-in, billing and stat server at http://server.example/ (it can't be
 * had here). A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver); the app reaches it through
 * the JVM's http.proxyHost/http.proxyPort. It answers the paths the code posts to:
 *   /sdk/user/login  issues an lnUid (gameId and the openid in loginCallbackData) and a new lnToken
 *   /lua/pay/order   refuses a token it did not issue; answers unpaid unless setPaid(true) was called
 *   /stat/event      keeps the stat SDK's events; refuses an event whose id is empty
 * It keeps every request's params for the tests. Run by itself: StandInServer PORT
 */
package com.valrovan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer implements HttpHandler {
    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> requests = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private boolean paid;
    private int orders;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = new StandInServer(Integer.parseInt(args[0]));
        System.out.println("server stand-in on 127.0.0.1:" + standIn.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Billing answers unpaid until a test's own call sets it paid. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The params of each request to that path, oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = requests.get(path);
        return found == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(found);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(exchange.getRequestBody());
        String reply;
        synchronized (this) {
            if (!requests.containsKey(path)) {
                requests.put(path, new ArrayList<Map<String, String>>());
            }
            requests.get(path).add(params);
            try {
                reply = answer(path, params).toString();
            } catch (Exception e) {
                reply = "{\"errcode\":500,\"msg\":\"" + e + "\"}";
            }
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String path, Map<String, String> params) throws Exception {
        if (path.equals("/sdk/user/login")) {
            String gameId = value(params, "gameId");
            String loginData = value(params, "loginCallbackData");
            String openid = loginData.isEmpty() ? "" : new JSONObject(loginData).optString("openid");
            if (gameId.isEmpty() || openid.isEmpty()) {
                return error(1, "gameId and openid are required");
            }
            String lnUid = gameId + "_" + openid;
            String lnToken = UUID.randomUUID().toString().replace("-", "");
            tokens.put(lnToken, lnUid);
            return ok(new JSONObject().put("lnUid", lnUid).put("lnToken", lnToken));
        }
        if (path.equals("/lua/pay/order")) {
            if (!value(params, "lnUid").equals(tokens.get(value(params, "lnToken")))) {
                return error(2, "invalid lnToken");
            }
            if (!paid) {
                return error(3, "unpaid");
            }
            orders++;
            return ok(new JSONObject().put("lnOrderId", "LN" + System.currentTimeMillis() + "_" + orders));
        }
        if (path.equals("/stat/event")) {
            String event = value(params, "event");
            boolean missing;
            if (event.equals("login") || event.equals("loginServer")) {
                missing = value(params, "userId").isEmpty();
            } else if (event.equals("setServerID")) {
                missing = value(params, "serverId").isEmpty();
            } else if (event.equals("pay")) {
                missing = value(params, "accountId").isEmpty() || value(params, "orderId").isEmpty();
            } else {
                missing = event.isEmpty();
            }
            return missing ? error(4, "the event's id is empty") : ok(null);
        }
        return error(404, "no such path: " + path);
    }

    private static String value(Map<String, String> params, String name) {
        return params.containsKey(name) ? params.get(name) : "";
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        JSONObject reply = new JSONObject().put("errcode", 0).put("msg", "ok");
        return data == null ? reply : reply.put("data", data);
    }

    private static JSONObject error(int errcode, String msg) throws Exception {
        return new JSONObject().put("errcode", errcode).put("msg", msg);
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
