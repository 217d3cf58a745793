package com.pridalio.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the Gamebase gateway, the game's WebSocket server (a plain stand-in, not a rebuild).
 * It listens on 127.0.0.1:18180 and answers each request frame by its apiId with the handler set
 * for it, adding the header that WebSocketResponse needs and echoing the transaction id. A request
 * without a handler, or whose handler gives null, stays unanswered.
 * getLaunching and getLaunchingStatus answer with the launching file, read again on each request:
 * the file named by the system property gateway.launching, else the default launching.json here.
 * The auth API ids and the heartbeat are answered by GatewayMembers.
 */
public class GatewayServer {
    public static final int PORT = 18180;
    public static final String LAUNCHING_FILE_PROPERTY = "gateway.launching";
    public static final String DEFAULT_LAUNCHING_FILE = "stubs/servers/com/pridalio/stub/launching.json";

    public interface Handler {
        /**
         * Returns the answer's body, or null for no answer. A body may hold its own "header" with
         * isSuccessful, resultCode and resultMessage; else the answer is a success.
         */
        JsonObject handle(JsonObject request) throws IOException;
    }

    private final MockWebServer mServer = new MockWebServer();
    private final Map<String, Handler> mHandlers = new ConcurrentHashMap<>();
    public final GatewayMembers members = new GatewayMembers();

    public GatewayServer() {
        Handler launching = new Handler() {
            @Override
            public JsonObject handle(JsonObject request) throws IOException {
                String path = System.getProperty(LAUNCHING_FILE_PROPERTY, DEFAULT_LAUNCHING_FILE);
                return new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), "UTF-8")).getAsJsonObject();
            }
        };
        setHandler("getLaunching", launching);
        setHandler("getLaunchingStatus", launching);
        members.install(this);
    }

    public void setHandler(String apiId, Handler handler) {
        mHandlers.put(apiId, handler);
    }

    public void start() throws IOException {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Connection());
            }
        });
        mServer.start(InetAddress.getByName("127.0.0.1"), PORT);
    }

    public void shutdown() throws IOException {
        mServer.shutdown();
    }

    private class Connection extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JsonObject request = new JsonParser().parse(text).getAsJsonObject();
                Handler handler = mHandlers.get(request.get("apiId").getAsString());
                JsonObject body = (handler != null) ? handler.handle(request) : null;
                if (body == null) {
                    return;
                }
                JsonObject header = body.has("header") ? body.getAsJsonObject("header") : new JsonObject();
                if (!header.has("isSuccessful")) {
                    header.addProperty("isSuccessful", true);
                    header.addProperty("resultCode", 0);
                    header.addProperty("resultMessage", "SUCCESS");
                }
                header.addProperty("transactionId",
                        request.getAsJsonObject("headers").get("X-TCGB-Transaction-Id").getAsString());
                body.add("header", header);
                webSocket.send(body.toString());
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
