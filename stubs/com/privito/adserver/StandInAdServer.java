/*
 * Stand-in for the ad server that com.privito.sdk talks to. It shows no real ads: it is a small
 * HTTP server on this machine (127.0.0.1, a free port) that answers the handshake, mediation,
 * native, banner and callback endpoints with replies built from the data its caller sets, serves the files
 * its caller puts (ad images), and keeps every request it received. Point the SDK at it with the
 * system property privito.endpoint = getBaseUrl().
 */
package com.privito.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInAdServer implements Closeable {
    public static final String HANDSHAKE = "handshake";
    public static final String MEDIATION = "mediation";
    public static final String NATIVE = "native";
    public static final String BANNER = "banner";
    public static final String CALLBACK = "callback";

    private final HttpServer server;
    private final Map<String, String> statuses = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<String>> requests = new HashMap<>();
    private JSONObject handshake;
    private String mediationToken;
    private JSONArray mediation;
    private JSONObject nativeAd;
    private JSONObject adPlaceSettings;

    public StandInAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The reply status of one endpoint ("ok" until set); null leaves the status out. */
    public synchronized void setStatus(String endpoint, String status) {
        statuses.put(endpoint, status);
    }

    /** The handshake every reply carries; null leaves it out. */
    public synchronized void setHandshake(JSONObject handshake) {
        this.handshake = handshake;
    }

    /** The mediation endpoint's token and commands ({"command": ..., "params": {...}} each). */
    public synchronized void setMediation(String mediationToken, JSONArray commands) {
        this.mediationToken = mediationToken;
        this.mediation = commands;
    }

    /** The native endpoint's ad: the params of its SHOW_AD command. */
    public synchronized void setNativeAd(String mediationToken, JSONObject params) {
        this.mediationToken = mediationToken;
        this.nativeAd = params;
    }

    public synchronized void setAdPlaceSettings(JSONObject settings) {
        this.adPlaceSettings = settings;
    }

    /** A file served under the path, for example an ad's image. */
    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** The bodies received under the path ("/native", "/banner", a file's path ...), oldest first. */
    public synchronized List<String> getRequests(String path) {
        final List<String> bodies = requests.get(path);
        return bodies == null ? Collections.<String>emptyList() : new ArrayList<>(bodies);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final byte[] reply;
        final int code;
        synchronized (this) {
            List<String> bodies = requests.get(path);
            if (bodies == null) {
                bodies = new ArrayList<>();
                requests.put(path, bodies);
            }
            bodies.add(readAll(exchange.getRequestBody()));
            final String endpoint = path.substring(1);
            if (files.containsKey(path)) {
                reply = files.get(path);
                code = 200;
            } else if (endpoint.equals(HANDSHAKE) || endpoint.equals(MEDIATION) || endpoint.equals(NATIVE) || endpoint.equals(BANNER)
                    || endpoint.equals(CALLBACK)) {
                reply = buildReply(endpoint).getBytes(StandardCharsets.UTF_8);
                code = 200;
            } else {
                reply = new byte[0];
                code = 404;
            }
        }
        exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private String buildReply(String endpoint) {
        try {
            final JSONObject reply = new JSONObject();
            reply.put("status", statuses.containsKey(endpoint) ? statuses.get(endpoint) : "ok");
            reply.put("handshake", handshake);
            if (endpoint.equals(MEDIATION) || endpoint.equals(NATIVE)) {
                reply.put("mediationToken", mediationToken);
                reply.put("adPlaceSettings", adPlaceSettings);
            }
            if (endpoint.equals(MEDIATION)) {
                reply.put("mediation", mediation);
            } else if (endpoint.equals(NATIVE) && nativeAd != null) {
                reply.put("ad", new JSONObject().put("command", "SHOW_AD").put("params", nativeAd));
            }
            return reply.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
