/*
 * Registers one handler per auth API id, plus heartbeat, on the given GatewayServer; each auth
 * handler parses the request's "payload" string as JSON or reads its "parameters" object, then
 * calls one synchronized method. Those methods share three maps: the credential key (idP code and
 * access token joined by a colon) to the user id, the Gamebase access token to the user id, and
 * the user id to its authList array. Both logins end in login, which rereads the launching file to
 * look for a ban before issuing a random token. A successful addMapping answer returns the
 * caller's X-TCGB-Access-Token header as its token.
 */
package com.pridalio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in gateway's members (part of the GatewayServer stand-in). An idP login gives the
 * member of that credential (idP code and access token), made on first use with a user id derived
 * from the credential; each login gives a new Gamebase access token that token login accepts.
 * addMapping and removeMapping change the member's mappings, withdraw forgets the member, and a
 * user listed under "banned" in the launching file gets the ban answer instead of a login.
 */
public class GatewayMembers {
    private final Map<String, String> mUserIdByCredential = new HashMap<>();
    private final Map<String, String> mUserIdByToken = new HashMap<>();
    private final Map<String, JsonArray> mAuthListByUserId = new HashMap<>();
    private final AtomicInteger mSerial = new AtomicInteger();
    public final AtomicInteger heartbeats = new AtomicInteger();

    void install(GatewayServer server) {
        server.setHandler("idPLogin", new GatewayServer.Handler() {
            @Override
            public JsonObject handle(JsonObject request) throws IOException {
                return idPLogin(payload(request).getAsJsonObject("idPInfo"));
            }
        });
        server.setHandler("tokenLogin", new GatewayServer.Handler() {
            @Override
            public JsonObject handle(JsonObject request) throws IOException {
                return tokenLogin(payload(request).getAsJsonObject("tokenInfo").get("accessToken").getAsString());
            }
        });
        server.setHandler("addMapping", new GatewayServer.Handler() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject body = addMapping(parameter(request, "userId"), payload(request).getAsJsonObject("idPInfo"));
                if (!body.has("header")) {
                    JsonObject token = new JsonObject();
                    token.add("accessToken", request.getAsJsonObject("headers").get("X-TCGB-Access-Token"));
                    body.add("token", token);
                }
                return body;
            }
        });
        server.setHandler("removeMapping", new GatewayServer.Handler() {
            @Override
            public JsonObject handle(JsonObject request) {
                return removeMapping(parameter(request, "userId"), parameter(request, "idPCode"));
            }
        });
        server.setHandler("logout", new GatewayServer.Handler() {
            @Override
            public JsonObject handle(JsonObject request) {
                return forgetToken(request);
            }
        });
        server.setHandler("withdraw", new GatewayServer.Handler() {
            @Override
            public JsonObject handle(JsonObject request) {
                return withdraw(parameter(request, "userId"));
            }
        });
        server.setHandler("heartbeat", new GatewayServer.Handler() {
            @Override
            public JsonObject handle(JsonObject request) {
                heartbeats.incrementAndGet();
                return new JsonObject();
            }
        });
    }

    private static JsonObject payload(JsonObject request) {
        return new JsonParser().parse(request.get("payload").getAsString()).getAsJsonObject();
    }

    private static String parameter(JsonObject request, String key) {
        return request.getAsJsonObject("parameters").get(key).getAsString();
    }

    private static String credentialKey(JsonObject idPInfo) {
        return idPInfo.get("idPCode").getAsString() + ":" + idPInfo.get("accessToken").getAsString();
    }

    private synchronized JsonObject idPLogin(JsonObject idPInfo) throws IOException {
        String key = credentialKey(idPInfo);
        String userId = mUserIdByCredential.get(key);
        if (userId == null) {
            userId = UUID.nameUUIDFromBytes((key + "#" + mSerial.incrementAndGet()).getBytes("UTF-8"))
                    .toString().replace("-", "").substring(0, 16).toUpperCase();
            mUserIdByCredential.put(key, userId);
            mAuthListByUserId.put(userId, new JsonArray());
            addAuth(userId, idPInfo.get("idPCode").getAsString());
        }
        return login(userId);
    }

    private synchronized JsonObject tokenLogin(String accessToken) throws IOException {
        String userId = mUserIdByToken.get(accessToken);
        return (userId == null) ? error(-4000404, "Invalid token") : login(userId);
    }

    private JsonObject login(String userId) throws IOException {
        JsonObject ban = findBan(userId);
        if (ban != null) {
            JsonObject body = error(-4000405, "Banned member");
            ban.addProperty("userId", userId);
            body.add("ban", ban);
            return body;
        }
        String accessToken = UUID.randomUUID().toString();
        mUserIdByToken.put(accessToken, userId);
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", accessToken);
        JsonObject body = new JsonObject();
        body.add("member", member(userId));
        body.add("token", token);
        return body;
    }

    private JsonObject member(String userId) {
        JsonObject member = new JsonObject();
        member.addProperty("userId", userId);
        member.addProperty("valid", "Y");
        member.addProperty("regDate", System.currentTimeMillis());
        member.addProperty("lastLoginDate", System.currentTimeMillis());
        member.add("authList", mAuthListByUserId.get(userId));
        return member;
    }

    private void addAuth(String userId, String idPCode) {
        JsonObject auth = new JsonObject();
        auth.addProperty("idPCode", idPCode);
        auth.addProperty("userId", userId);
        mAuthListByUserId.get(userId).add(auth);
    }

    private synchronized JsonObject addMapping(String userId, JsonObject idPInfo) {
        String key = credentialKey(idPInfo);
        String mapped = mUserIdByCredential.get(key);
        if (mapped != null && !mapped.equals(userId)) {
            return error(-4120401, "Already mapped to another member");
        }
        mUserIdByCredential.put(key, userId);
        addAuth(userId, idPInfo.get("idPCode").getAsString());
        JsonObject body = new JsonObject();
        body.add("member", member(userId));
        return body;
    }

    private synchronized JsonObject removeMapping(String userId, String idPCode) {
        JsonArray authList = mAuthListByUserId.get(userId);
        for (int i = authList.size() - 1; i >= 0; i--) {
            if (authList.get(i).getAsJsonObject().get("idPCode").getAsString().equals(idPCode)) {
                authList.remove(i);
            }
        }
        mUserIdByCredential.keySet().removeIf(key -> key.startsWith(idPCode + ":") && userId.equals(mUserIdByCredential.get(key)));
        JsonObject body = new JsonObject();
        body.add("member", member(userId));
        return body;
    }

    private synchronized JsonObject forgetToken(JsonObject request) {
        JsonElement token = request.getAsJsonObject("headers").get("X-TCGB-Access-Token");
        if (token != null) {
            mUserIdByToken.remove(token.getAsString());
        }
        return new JsonObject();
    }

    private synchronized JsonObject withdraw(String userId) {
        if (mAuthListByUserId.remove(userId) == null) {
            return error(-4100401, "No such member");
        }
        mUserIdByCredential.values().removeIf(userId::equals);
        mUserIdByToken.values().removeIf(userId::equals);
        return new JsonObject();
    }

    private static JsonObject findBan(String userId) throws IOException {
        String path = System.getProperty(GatewayServer.LAUNCHING_FILE_PROPERTY, GatewayServer.DEFAULT_LAUNCHING_FILE);
        JsonObject launching = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), "UTF-8")).getAsJsonObject();
        JsonObject banned = launching.getAsJsonObject("banned");
        return (banned != null && banned.has(userId)) ? banned.getAsJsonObject(userId).deepCopy() : null;
    }

    private static JsonObject error(int resultCode, String resultMessage) {
        JsonObject header = new JsonObject();
        header.addProperty("isSuccessful", false);
        header.addProperty("resultCode", resultCode);
        header.addProperty("resultMessage", resultMessage);
        JsonObject body = new JsonObject();
        body.add("header", header);
        return body;
    }
}
