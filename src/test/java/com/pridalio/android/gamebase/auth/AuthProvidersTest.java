/*
 * Logs in through Gamebase with the facebook and ongame providers from a CameraActivity, against
 * an OnGameLoginSite server started before the SDK is initialized. The Facebook test checks the
 * mapping list, token and profile, then checks that logout clears them. The OnGame tests drive
 * OnGameWebLoginActivity by hand. webLogin waits for the start intent, builds the activity, posts
 * the page's form with OkHttp, hands the redirect to the WebView client and returns the activity's
 * result to the game. The login result is awaited only after that, so the login call must not
 * block.
 */
package com.pridalio.android.gamebase.auth;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.milevo.camera.CameraActivity;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestSupport;
import com.pridalio.android.gamebase.GamebaseTestSupport.Result;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.facebook.AuthFacebook;
import com.pridalio.android.gamebase.auth.ongame.OnGameWebLoginActivity;
import com.pridalio.android.gamebase.auth.ongame.R;
import com.pridalio.android.gamebase.auth.ongame.ui.SimpleProgressDialog;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.stub.OnGameLoginSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with Facebook and OnGame through Gamebase, from the game's activity, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AuthProvidersTest {
    private OnGameLoginSite site;
    private GamebaseTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        // The site starts before the SDK initializes, and tearDown stops it after the SDK.
        site = new OnGameLoginSite().start();
        sdk = new GamebaseTestSupport(CameraActivity.class);
        sdk.initialize();
    }

    @After
    public void tearDown() throws Exception {
        sdk.stop();
        site.stop();
    }

    /**
     * Returns without waiting, so webLogin can play the browser before it calls await.
     */
    private Result<AuthToken> login(String provider, Map<String, Object> info) {
        Result<AuthToken> result = new Result<>();
        Gamebase.login(sdk.activity, provider, info, result);
        return result;
    }

    private void logout() throws InterruptedException {
        Result<Void> result = new Result<>();
        Gamebase.logout(sdk.activity, result);
        assertNull(result.await().error);
    }

    @Test
    public void facebookLoginReachesGatewayAndLogoutLogsFacebookOut() throws Exception {
        assertNull(login("facebook", null).await().error);
        assertEquals(Collections.singletonList("facebook"), Gamebase.getAuthMappingList());
        // The token starts with the app id and the permission list the login asked for.
        assertTrue(Gamebase.getAuthProviderAccessToken("facebook").startsWith("fb.fb-app-id.public_profile,email"));
        AuthProviderProfile profile = Gamebase.getAuthProviderProfile("facebook");
        // The profile's user id is the same value getAuthProviderUserID reports.
        assertEquals(Gamebase.getAuthProviderUserID("facebook"), profile.getUserId());
        assertNotNull(profile.get("email"));

        logout();
        // After logout the user id, token and profile all read back null.
        assertNull(Gamebase.getUserID());
        assertNull(Gamebase.getAuthProviderAccessToken("facebook"));
        assertNull(Gamebase.getAuthProviderProfile("facebook"));
    }

    @Test
    public void facebookLoginWithoutCallbackThatFailsIsDropped() {
        // Uses AuthFacebook directly with a null callback, so the failure below has no callback to
        // report to.
        AuthFacebook facebook = new AuthFacebook();
        facebook.initialize(sdk.activity, new AuthProviderConfiguration("facebook", "fb-app-id", null));
        facebook.login(sdk.activity, null, null);
        LoginManager.getInstance().logOut(); // before the profile is asked, so asking it fails
        // Idling the main looper runs the queued login steps; the failed profile request leaves
        // getProfile null and nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(facebook.getProfile());
    }

    /**
     * Starts the OnGame web login and plays the browser: the page's form is sent and its redirect
     * handed to the WebView (none given: the close button). The result goes back to the game activity.
     */
    private Result<AuthToken> webLogin(String field, String value) throws Exception {
        Result<AuthToken> login = login("ongame", null);
        ShadowActivity game = shadowOf(sdk.activity);
        ShadowActivity.IntentForResult started = null;
        // Polls up to 1000 times, 10 ms apart (about 10 s), idling the main looper each round,
        // because the web activity is started later; if none starts, started stays null and the
        // next line throws.
        for (int i = 0; i < 1000 && (started = game.getNextStartedActivityForResult()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // setup runs the lifecycle up to resume, which has already loaded the login page into the
        // WebView.
        OnGameWebLoginActivity web = Robolectric.buildActivity(OnGameWebLoginActivity.class, started.intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url.startsWith("http://127.0.0.1:" + OnGameLoginSite.PORT + "/server/account/login?"));
        assertEquals("ongame-client", Uri.parse(url).getQueryParameter("client_id"));
        assertEquals("http://localhost", Uri.parse(url).getQueryParameter("redirect_uri"));
        if (field == null) {
            web.findViewById(R.id.close_button).performClick();
        } else {
            // Redirects are not followed, so the response's Location header can be handed to the
            // WebView client as its next URL.
            OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
            try (Response page = browser.newCall(new Request.Builder().url(url)
                    .post(new FormBody.Builder().add(field, value).build()).build()).execute()) {
                // The WebView client must claim the redirect by returning true.
                assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.header("Location")));
            }
        }
        // Both the close button and the redirect finish the activity.
        assertTrue(web.isFinishing());
        // The activity's result code and intent are delivered to the game as the answer to the
        // start intent, which completes the pending login.
        game.receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        return login.await();
    }

    @Test
    public void onGameWebLoginReachesGatewayAndKeepsProfileAcrossRestart() throws Exception {
        assertNull(webLogin("user", "alice").error);
        assertEquals(Collections.singletonList("ongame"), Gamebase.getAuthMappingList());
        String tokenId = Gamebase.getAuthProviderAccessToken("ongame");
        // The OnGame token id begins with the user name and a dot.
        assertTrue(tokenId.startsWith("alice."));

        // Initializing again restores the stored session: token, user id and AuthType come back
        // without a new login.
        sdk.initialize();
        assertEquals(tokenId, Gamebase.getAuthProviderAccessToken("ongame"));
        assertEquals("alice", Gamebase.getAuthProviderUserID("ongame"));
        assertEquals("ongame", Gamebase.getAuthProviderProfile("ongame").get("AuthType"));
    }

    @Test
    public void loadingShownTwiceIsGoneAfterDismiss() {
        // Shown twice, dismissed once: no shown dialog may remain showing.
        SimpleProgressDialog.show(sdk.activity, "Loading");
        SimpleProgressDialog.show(sdk.activity, "Loading");
        SimpleProgressDialog.dismiss(sdk.activity);
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void onGameWebLoginCloseCancelsAndErrorRedirectFails() throws Exception {
        // The close button answers 3001; the form field action=deny answers 3009 with a cause
        // starting "access_denied", and no user is left logged in.
        assertEquals(3001, webLogin(null, null).error.getCode());
        Result<AuthToken> failed = webLogin("action", "deny");
        assertEquals(3009, failed.error.getCode());
        assertTrue(failed.error.getCause().getMessage().startsWith("access_denied"));
        assertNull(Gamebase.getUserID());

        // User info that holds no data gives an empty profile.
        final Dispatcher pages = site.server.getDispatcher();
        // Only GetUserInfoAuth is answered, with a success status and no data; every other path
        // goes to the site's saved dispatcher.
        site.server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return request.getPath().endsWith("/GetUserInfoAuth") ? new MockResponse().setBody("{\"Status\":\"success\"}") : pages.dispatch(request);
            }
        });
        // Login still succeeds, but the empty user info leaves no user id.
        assertNull(webLogin("user", "bob").error);
        assertNull(Gamebase.getAuthProviderUserID("ongame"));
    }

    @Test
    public void onGameLoginWithFacebookTokenReachesGatewayAndLogoutCallsSite() throws Exception {
        // An empty facebook_access_token fails with 3009 before the non-empty one logs in.
        assertEquals(3009, login("ongame", Collections.<String, Object>singletonMap("facebook_access_token", "")).await().error.getCode());
        assertNull(login("ongame", Collections.<String, Object>singletonMap("facebook_access_token", "fb-token")).await().error);
        assertEquals(Collections.singletonList("ongame"), Gamebase.getAuthMappingList());
        assertEquals("ongame-facebook", Gamebase.getAuthProviderProfile("ongame").get("AuthType"));
        String tokenId = Gamebase.getAuthProviderAccessToken("ongame");

        logout();
        RecordedRequest request;
        // Skips the earlier recorded requests until the logout call; takeRequest gives null after
        // 5 s, and getPath then throws.
        do {
            request = site.server.takeRequest(5, TimeUnit.SECONDS);
        } while (!request.getPath().endsWith("/logout"));
        // Logout posts client_id and the URL-encoded token id as a form body.
        assertEquals("client_id=ongame-client&token_id=" + Uri.encode(tokenId), request.getBody().readUtf8());
        assertNull(Gamebase.getAuthProviderUserID("ongame"));
    }
}
