/*
 * Stand-in for the OnGame login site (a sign-in service; not rebuilt), on http://127.0.0.1:18181,
 * the domain that the stand-in gateway's launching answer gives the "ongame" idP. Its login page is
 * a form: signing in with a user name leads to the redirect URI with a new token_id, denying leads
 * there with an error. Its API (form POSTs) answers in the JSON that the SDK's result classes parse:
 * user info derived from a live token_id, a token_id for a Facebook access token, and logout, which
 * ends a token. Tokens live as long as the site runs.
 */
package com.pridalio.stub;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OnGameLoginSite extends Dispatcher {

    public static final int PORT = 18181;

    public final MockWebServer server = new MockWebServer();

    private final Set<String> mTokens = Collections.synchronizedSet(new HashSet<String>());
    private final AtomicInteger mSerial = new AtomicInteger();

    public OnGameLoginSite start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
        return this;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl form = HttpUrl.parse("http://form/?" + request.getBody().clone().readUtf8());
        String path = request.getRequestUrl().encodedPath();
        try {
            switch (path) {
                case "/server/account/login":
                    return login(request.getRequestUrl(), form);
                case "/server/api/v1/user/GetUserInfoAuth":
                    return userInfo(form.queryParameter("token_id"));
                case "/server/api/v1/user/VerifyFacebookAccessToken":
                    return verifyFacebookAccessToken(form.queryParameter("access_token"));
                case "/server/api/v1/user/logout":
                    return mTokens.remove(form.queryParameter("token_id"))
                            ? json(new JSONObject().put("Status", "success"))
                            : error(401, "Invalid token_id.");
                default:
                    return new MockResponse().setResponseCode(404);
            }
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    /** The page's form posts back to the page's own URL, which keeps client_id and redirect_uri. */
    private MockResponse login(HttpUrl page, HttpUrl form) {
        HttpUrl.Builder redirect = HttpUrl.parse(page.queryParameter("redirect_uri")).newBuilder();
        String user = form.queryParameter("user");
        if ("deny".equals(form.queryParameter("action"))) {
            redirect.addQueryParameter("error", "access_denied")
                    .addQueryParameter("error_description", "The user denied the login.");
        } else if (user != null && !user.isEmpty()) {
            redirect.addQueryParameter("token_id", issueToken(user));
        } else {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
                    "<html><head><title>OnGame login</title></head><body><form method=\"post\">"
                    + "<p>User name: <input name=\"user\"></p>"
                    + "<button name=\"action\" value=\"login\">Log in</button> "
                    + "<button name=\"action\" value=\"deny\">Deny</button></form></body></html>");
        }
        return new MockResponse().setResponseCode(302).setHeader("Location", redirect.build());
    }

    private MockResponse userInfo(String tokenId) throws JSONException {
        if (tokenId == null || !mTokens.contains(tokenId)) {
            return error(401, "Invalid token_id.");
        }
        String user = tokenId.substring(0, tokenId.lastIndexOf('.'));
        JSONObject data = new JSONObject()
                .put("UserID", user)
                .put("UserName", user)
                .put("NickName", user);
        return json(new JSONObject().put("Status", "success").put("Data", data));
    }

    /** The same Facebook token always stands for the same user. */
    private MockResponse verifyFacebookAccessToken(String accessToken) throws JSONException {
        if (accessToken == null || accessToken.isEmpty()) {
            return error(400, "Invalid Facebook access token.");
        }
        String user = "fb" + Integer.toHexString(accessToken.hashCode());
        return json(new JSONObject().put("token_id", issueToken(user)));
    }

    private String issueToken(String user) {
        String tokenId = user + "." + mSerial.incrementAndGet();
        mTokens.add(tokenId);
        return tokenId;
    }

    private static MockResponse error(int code, String message) throws JSONException {
        return json(new JSONObject().put("Status", "error").put("ErrorCode", code).put("ErrorMessage", message));
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
