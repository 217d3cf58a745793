package com.pridalio.android.gamebase.auth;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.pridalio.android.gamebase.auth.ongame.OnGameWebLoginActivity;
import com.pridalio.android.gamebase.auth.ongame.OnGameWebLoginResultCodes;
import com.pridalio.android.gamebase.auth.ongame.R;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.stub.OnGameLoginSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook and OnGame providers, called as AuthProviderManager calls them. */
@RunWith(RobolectricTestRunner.class)
public class AuthProvidersTest {
    private static final String DOMAIN = "http://127.0.0.1:" + OnGameLoginSite.PORT;

    static class Result implements AuthProvider.LoginCallback {
        AuthProviderCredential credential;
        AuthProviderProfile profile;
        GamebaseException error;
        boolean canceled;
        boolean done;
        @Override public void onSuccess(AuthProviderCredential c, AuthProviderProfile p) { credential = c; profile = p; done = true; }
        @Override public void onCancel() { canceled = done = true; }
        @Override public void onError(GamebaseException e) { error = e; done = true; }
    }

    private OnGameLoginSite site;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        PreferencesUtil.initialize(RuntimeEnvironment.getApplication(), "gamebase");
        site = new OnGameLoginSite().start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        site.stop();
        // PreferencesUtil keeps the first storage it is given; leave none to the next test class.
        java.lang.reflect.Field preferences = PreferencesUtil.class.getDeclaredField("sInstance");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }

    private static AuthProvider provider(AuthProvider provider, String name, String clientId) {
        AuthProviderConfiguration config = new AuthProviderConfiguration(name, clientId, null);
        config.putExtra("zone_type", "real");
        config.putExtra("sandbox", false);
        config.putExtra("domain", DOMAIN);
        provider.initialize(RuntimeEnvironment.getApplication(), config);
        return provider;
    }

    private static AuthProvider onGame() {
        return provider(com.pridalio.android.gamebase.auth.ongame.AuthProviderFactory.create(), "ongame", "game-client");
    }

    private static Result await(Result result) throws InterruptedException {
        for (int i = 0; i < 500 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    private Result login(AuthProvider provider, Map<String, Object> info) throws InterruptedException {
        Result result = new Result();
        provider.login(game, info, result);
        return await(result);
    }

    @Test
    public void facebookLoginGivesCredentialAndProfileAndLogoutClears() throws Exception {
        AuthProvider facebook = provider(com.pridalio.android.gamebase.auth.facebook.AuthProviderFactory.create(), "facebook", "1234567");
        Result result = login(facebook, null);
        assertEquals("facebook", result.credential.getProviderName());
        assertEquals(facebook.getAccessToken(), result.credential.getAccessToken());
        assertNotNull(facebook.getUserId());
        assertEquals(facebook.getUserId(), facebook.getProfile().getUserId());
        assertNotNull(facebook.getProfile().get("name"));
        assertNotNull(facebook.getProfile().get("email"));

        facebook.logout();
        assertNull(facebook.getAccessToken());
        assertNull(facebook.getUserId());
        assertNull(facebook.getProfile());
    }

    /** Starts the web login and plays the browser: the page's form is sent, its redirect handed to the WebView. */
    private ShadowActivity webLogin(AuthProvider onGame, Result result, String field, String value) throws Exception {
        onGame.login(game, null, result);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        OnGameWebLoginActivity web = Robolectric.buildActivity(OnGameWebLoginActivity.class, started.intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url.startsWith(DOMAIN + "/server/account/login?"));
        assertEquals("game-client", Uri.parse(url).getQueryParameter("client_id"));
        assertEquals("http://localhost", Uri.parse(url).getQueryParameter("redirect_uri"));
        if (field == null) {
            web.findViewById(R.id.close_button).performClick();
        } else {
            OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
            try (Response page = browser.newCall(new Request.Builder().url(url)
                    .post(new FormBody.Builder().add(field, value).build()).build()).execute()) {
                assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.header("Location")));
            }
        }
        assertTrue(web.isFinishing());
        ShadowActivity shadow = shadowOf(web);
        onGame.onActivityResult(started.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        return shadow;
    }

    @Test
    public void onGameWebLoginFetchesUserInfoAndKeepsProfileAcrossRestart() throws Exception {
        AuthProvider onGame = onGame();
        Result result = new Result();
        ShadowActivity web = webLogin(onGame, result, "user", "alice");
        assertEquals(OnGameWebLoginResultCodes.SUCCESS, web.getResultCode());
        String tokenId = web.getResultIntent().getStringExtra("token_id");
        assertNotNull(tokenId);
        await(result);
        assertEquals(tokenId, result.credential.getAccessToken());
        assertEquals("alice", result.profile.getUserId());

        AuthProvider restarted = onGame();
        assertEquals(tokenId, restarted.getAccessToken());
        assertEquals("alice", restarted.getUserId());
        assertEquals("ongame", restarted.getProfile().get("AuthType"));
    }

    @Test
    public void onGameWebLoginCloseCancelsAndErrorRedirectFails() throws Exception {
        AuthProvider onGame = onGame();
        Result canceled = new Result();
        assertEquals(OnGameWebLoginResultCodes.CANCELED, webLogin(onGame, canceled, null, null).getResultCode());
        assertTrue(canceled.canceled);

        Result failed = new Result();
        assertEquals(OnGameWebLoginResultCodes.FAILED, webLogin(onGame, failed, "action", "deny").getResultCode());
        assertEquals(3009, failed.error.getCode());
        assertTrue(failed.error.getCause().getMessage().startsWith("access_denied"));
    }

    @Test
    public void onGameLoginWithFacebookTokenVerifiesThenLogoutCallsSite() throws Exception {
        AuthProvider onGame = onGame();
        Result result = login(onGame, Collections.<String, Object>singletonMap("facebook_access_token", "fb-token"));
        String tokenId = result.credential.getAccessToken();
        assertEquals("ongame-facebook", result.profile.get("AuthType"));
        assertEquals(onGame.getUserId(), result.profile.getUserId());
        assertEquals(3009, login(onGame, Collections.<String, Object>singletonMap("facebook_access_token", "")).error.getCode());

        onGame.logout();
        RecordedRequest request;
        do {
            request = site.server.takeRequest(5, TimeUnit.SECONDS);
        } while (!request.getPath().endsWith("/logout"));
        assertEquals("client_id=game-client&token_id=" + Uri.encode(tokenId), request.getBody().readUtf8());
        assertNull(onGame.getUserId());
    }
}
