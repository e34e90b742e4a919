/*
 * Stand-in for the company's sign-in, billing and stat server at https://server.example/ (it can't be
 * had here). A small HTTPS server on 127.0.0.1 (JDK com.sun.net.httpserver) with the key and
 * certificate for server.example in the given keystore; the app reaches it through the JVM's
 * https.proxyHost/https.proxyPort, a proxy on 127.0.0.1 that joins each CONNECT to it, and trusts it
 * through javax.net.ssl.trustStore. It answers the paths the code posts to:
 *   /sdk/user/login  issues an lnUid (gameId and the openid in loginCallbackData) and a new lnToken
 *   /lua/pay/order   refuses a token it did not issue; answers unpaid unless setPaid(true) was called
 *   /stat/event      keeps the stat SDK's events; refuses an event whose id is empty
 * It keeps every request's params for the tests. Run by itself: StandInServer PORT KEYSTORE PASSWORD
 */
package com.valrovan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler {
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final Map<String, List<Map<String, String>>> requests = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private boolean paid;
    private int orders;

    /** port: the proxy's port (0 for a free one); keyStore: PKCS12 with the key for server.example. */
    public StandInServer(int port, File keyStore, char[] password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(keyStore);
        try {
            keys.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        startThread(new Runnable() {
            @Override
            public void run() {
                while (!proxy.isClosed()) {
                    try {
                        connect(proxy.accept());
                    } catch (IOException e) {
                        // closed by stop(), or one client gone
                    }
                }
            }
        });
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = new StandInServer(Integer.parseInt(args[0]), new File(args[1]), args[2].toCharArray());
        System.out.println("server stand-in: https proxy on 127.0.0.1:" + standIn.getPort());
    }

    /** The proxy's port: the one to give https.proxyPort. */
    public int getPort() {
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
    }

    /** Reads the client's CONNECT request up to its blank line, answers 200 and joins the socket to the HTTPS server. */
    private void connect(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        int last4 = 0;
        int b;
        while (last4 != 0x0d0a0d0a && (b = in.read()) != -1) {
            last4 = (last4 << 8) | b;
        }
        Socket https = new Socket("127.0.0.1", server.getAddress().getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
        pipe(client, https);
        pipe(https, client);
    }

    private static void pipe(final Socket from, final Socket to) {
        startThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException ignored) {
                } finally {
                    try {
                        from.close();
                        to.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    private static void startThread(Runnable run) {
        Thread thread = new Thread(run, "StandInServer");
        thread.setDaemon(true);
        thread.start();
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
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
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
