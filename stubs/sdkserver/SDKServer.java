/*
 * Small replacement of the SDK server (the publisher's server is not reachable here), for loopback
 * only. It answers GET <path>?data=<request> with the request decoded by the project's
 * DataTranslator and the answer encoded the same way. Protocol 20007 checks a login session: a
 * non-empty sessionId answers result 1 with a user computed from the request (the same session
 * always gives the same user); an empty one, or any other protocol, answers result 0 with a msg.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jalvevo.sdk.util.DataTranslator;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SDKServer {
    private static final String PATH = "/api";
    private final HttpServer server;

    private SDKServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free loopback port. */
    public static SDKServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, SDKServer::handle);
        server.start();
        return new SDKServer(server);
    }

    /** The address to point the app at: it ends with "data=", as SDKBase appends the request. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?data=";
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String query = exchange.getRequestURI().getRawQuery();
            String data = query.substring(query.indexOf("data=") + "data=".length());
            answer = answer(new JSONObject(DataTranslator.decrypt(data))).toString();
        } catch (Exception e) {
            answer = "{\"result\":0,\"msg\":\"bad request\"}";
        }
        byte[] body = DataTranslator.encrypt(answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(JSONObject request) throws Exception {
        JSONObject answer = new JSONObject();
        String protocol = request.optString("protocol");
        String sessionId = request.optString("sessionId");
        if (!"20007".equals(protocol)) {
            return answer.put("result", 0).put("msg", "unknown protocol " + protocol);
        }
        if (sessionId.isEmpty()) {
            return answer.put("result", 0).put("msg", "login failed: empty session");
        }
        String gameId = request.optString("gameId");
        String channelId = request.optString("channelId");
        String sdkUserId = sha256(sessionId).substring(0, 16);
        return answer.put("result", 1)
                .put("userId", channelId + "_" + sdkUserId)
                .put("sdkUserId", sdkUserId)
                .put("userName", "player_" + sdkUserId.substring(0, 8))
                .put("sdkUserName", "sdk_" + sdkUserId.substring(0, 8))
                .put("token", sha256(gameId + "|" + channelId + "|" + sessionId))
                .put("extension", new JSONObject().put("gameId", gameId).put("channelId", channelId).toString());
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
