/*
 * Stand-in for the auth server that this library posts to, which can't be had: a plain sign-in
 * service on 127.0.0.1, just enough for the library's code to run. Every reply is computed from
 * the request; nothing is checked against real faces or voices.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bambooclod.epassbase.api.EpassBaseSDK;
import com.bambooclod.epassbase.bean.EncrypteData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers /epass-api/api/auth/doauth and /commonAuth with {"code", "msg", "data"}, encrypted with
 * the AES key when the request came encrypted.
 */
public class StubAuthServer {

    private final HttpServer server;
    private final String aesKey;
    /** open sessions: epSession to {user, binding} */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** bindings "user|deviceId|authType" of bound devices */
    private final Set<String> bound = new HashSet<>();
    /** users that have been issued a JWT */
    private final Set<String> users = new HashSet<>();
    /** the last request, decrypted, and whether it came encrypted */
    public volatile JSONObject lastRequest;
    public volatile boolean lastEncrypted;

    public StubAuthServer(int port, String aesKey) throws IOException {
        this.aesKey = aesKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/epass-api/api/auth/doauth", exchange -> handle(exchange, false));
        server.createContext("/epass-api/api/auth/commonAuth", exchange -> handle(exchange, true));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange, boolean common) throws IOException {
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        boolean encrypted = !request.containsKey("authType");
        if (encrypted) {
            request = JSON.parseObject(EpassBaseSDK.Builder().decrypt(request.getString("data"), aesKey));
        }
        lastRequest = request;
        lastEncrypted = encrypted;
        String reply;
        synchronized (this) {
            reply = answer(request, common).toJSONString();
        }
        if (encrypted) {
            reply = JSON.toJSONString(new EncrypteData(EpassBaseSDK.Builder().encryt(reply, aesKey)));
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(JSONObject request, boolean common) {
        String authType = request.getString("authType");
        JSONObject para = request.getJSONObject("authPara");
        String credential = "face".equals(authType) ? para.getString("imgBase64")
                : para.getString(para.containsKey("authCode") ? "authCode" : "behaviorData");
        if (isEmpty(credential)) {
            return reply("auth.credential.empty", "no credential for " + authType, null);
        }
        JSONObject userInfo = para.getJSONObject("userInfo");
        if (common) {
            return userInfo != null && users.contains(userInfo.getString("userid"))
                    ? reply("0", "success", null) : reply("auth.user.unknown", "user has no JWT", null);
        }
        String epSession = request.getString("epSession");
        if (!isEmpty(epSession)) {
            String[] opened = sessions.remove(epSession);
            if (opened == null) {
                return reply("dispatchcentre.epsession.not.exist", "session " + epSession + " does not exist", null);
            }
            bound.add(opened[1]);
            return success(opened[0], authType);
        }
        String deviceId = request.getString("deviceId");
        String user = userInfo != null ? userInfo.getString("userid") : "user-" + deviceId;
        String binding = user + "|" + deviceId + "|" + authType;
        if (bound.contains(binding)) {
            return success(user, authType);
        }
        String session = request.getString("appid") + ":" + UUID.randomUUID();
        sessions.put(session, new String[]{user, binding});
        JSONObject data = new JSONObject();
        data.put("epsessionId", session);
        data.put("devBindExpectAuthType", authType);
        return reply("not.common.device.need.check", "device of " + user + " not bound for " + authType, data);
    }

    private JSONObject success(String user, String authType) {
        users.add(user);
        JSONObject payload = new JSONObject();
        payload.put("userid", user);
        JSONObject data = new JSONObject();
        data.put("jwt", base64("{\"alg\":\"none\"}") + "." + base64(payload.toJSONString()) + "." + UUID.randomUUID());
        data.put("optkey", UUID.randomUUID().toString());
        data.put("authedList", authType);
        return reply("0", "success", data);
    }

    private static JSONObject reply(String code, String msg, JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static String base64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
