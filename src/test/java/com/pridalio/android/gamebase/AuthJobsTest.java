/*
 * Drives the SDK's login, mapping, logout, withdraw and ban flows through the public Gamebase
 * calls against a GatewayServer, then checks both the callback results and the SDK's static
 * getters. Each test builds a fresh GamebaseTestSupport in setUp, which drops stored preferences
 * and starts the gateway before initialize runs, and tearDown shuts the gateway down. Tests that
 * need other gateway data call launching(), which writes an edited copy of the default launching
 * file and names it in a system property. Waiting uses GamebaseTestSupport.Result.await(), which
 * idles the main looper between checks so work posted there can run.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.stub.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {
    /**
     * Holds the edited launching copies; JUnit deletes them after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private GamebaseTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        // Building the support drops earlier preferences and starts the gateway before the
        // activity exists, so initialize() has a server to reach.
        sdk = new GamebaseTestSupport(Activity.class);
        sdk.initialize();
    }

    @After
    public void tearDown() throws Exception {
        sdk.stop();
        // Without this, the next test would still be pointed at this test's copy, which the
        // TemporaryFolder rule deletes.
        System.clearProperty(GatewayServer.LAUNCHING_FILE_PROPERTY);
    }

    /**
     * Fails the test unless the login callback arrives without an error, and returns the token it
     * delivered.
     */
    private AuthToken login(String provider) throws Exception {
        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(sdk.activity, provider, login);
        return await(login);
    }

    /**
     * await() fails on timeout and a non-null error fails here, so callers only ever see data from
     * a successful callback, which is null for Void results.
     */
    private static <T> T await(GamebaseTestSupport.Result<T> result) throws Exception {
        assertNull(result.await().error);
        return result.data;
    }

    /** The launching file of the stand-in with one text replaced. */
    private void launching(String from, String to) throws Exception {
        // String.replace changes every occurrence of from, so from should appear once in the file;
        // tests set the property before the initialize or login that must see the change.
        String text = new String(Files.readAllBytes(Paths.get(GatewayServer.DEFAULT_LAUNCHING_FILE)), "UTF-8");
        File file = tmp.newFile();
        Files.write(file.toPath(), text.replace(from, to).getBytes("UTF-8"));
        System.setProperty(GatewayServer.LAUNCHING_FILE_PROPERTY, file.getPath());
    }

    /**
     * Writes a possibly private field by reflection; used below to force the SDK core back to an
     * uninitialized state.
     */
    private static void set(Class<?> type, Object on, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(on, value);
    }

    @Test
    public void guestLoginGivesUserAndTokenBeatsAndThenSaysAlreadyLoggedIn() throws Exception {
        AuthToken token = login("guest");
        assertNotNull(token.getUserId());
        assertEquals(token.getUserId(), Gamebase.getUserID());
        assertEquals(token.getAccessToken(), Gamebase.getAccessToken());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());
        // The heartbeat counter is bumped asynchronously, so it is polled every 10 ms for at most
        // 500 tries, about 5 seconds, before asserting.
        for (int i = 0; i < 500 && sdk.gateway.members.heartbeats.get() == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(sdk.gateway.members.heartbeats.get() > 0);

        GamebaseTestSupport.Result<AuthToken> again = new GamebaseTestSupport.Result<>();
        Gamebase.login(sdk.activity, "guest", again);
        // A second guest login while still logged in must fail with code 3201 instead of returning
        // a token.
        assertEquals(3201, again.await().error.getCode());
    }

    @Test
    public void lastProviderLoginAfterRestartUsesStoredToken() throws Exception {
        AuthToken first = login("guest");

        // A new process: the SDK's memory is gone, the preferences are read again from storage.
        GamebaseTestSupport.dropPreferences();
        // After the preferences are dropped, initialize reads storage afresh, and no user ID
        // exists until a login runs.
        sdk.initialize();
        assertNull(Gamebase.getUserID());

        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        // Logs in from what storage kept: the same user comes back, but with a newly issued access
        // token.
        Gamebase.loginForLastLoggedInProvider(sdk.activity, login);
        AuthToken token = await(login);
        assertEquals(first.getUserId(), token.getUserId());
        assertEquals(first.getUserId(), Gamebase.getUserID());
        assertNotEquals(first.getAccessToken(), Gamebase.getAccessToken());
    }

    @Test
    public void mappingToFacebookIsAddedAndRemoved() throws Exception {
        login("guest");
        GamebaseTestSupport.Result<AuthToken> add = new GamebaseTestSupport.Result<>();
        Gamebase.addMapping(sdk.activity, "facebook", null, add);
        await(add);
        // The list keeps the login provider first and the mapped provider after it.
        assertEquals(Arrays.asList("guest", "facebook"), Gamebase.getAuthMappingList());
        assertNotNull(Gamebase.getAuthProviderUserID("facebook"));
        assertNotNull(Gamebase.getAuthProviderAccessToken("facebook"));
        // The profile's user ID must agree with the per-provider user ID getter.
        assertEquals(Gamebase.getAuthProviderUserID("facebook"), Gamebase.getAuthProviderProfile("facebook").getUserId());

        GamebaseTestSupport.Result<Void> remove = new GamebaseTestSupport.Result<>();
        Gamebase.removeMapping(sdk.activity, "facebook", remove);
        await(remove);
        // After removal only the login provider is left and the Facebook user ID reads null.
        assertEquals(Collections.singletonList("guest"), Gamebase.getAuthMappingList());
        assertNull(Gamebase.getAuthProviderUserID("facebook"));
    }

    @Test
    public void logoutKeepsTheMemberWithdrawForgetsIt() throws Exception {
        String user = login("guest").getUserId();
        GamebaseTestSupport.Result<Void> logout = new GamebaseTestSupport.Result<>();
        Gamebase.logout(sdk.activity, logout);
        await(logout);
        assertNull(Gamebase.getUserID());
        // Logout clears the in-memory user, but the gateway keeps the member, so a new guest login
        // returns the same ID.
        assertEquals(user, login("guest").getUserId());

        GamebaseTestSupport.Result<Void> withdraw = new GamebaseTestSupport.Result<>();
        Gamebase.withdraw(sdk.activity, withdraw);
        await(withdraw);
        assertNull(Gamebase.getUserID());
        // After withdraw, a guest login yields a member with a different ID.
        String next = login("guest").getUserId();
        assertNotNull(next);
        assertNotEquals(user, next);
    }

    /**
     * A dialog may be shown from posted work, so this idles the main looper and retries every 10
     * ms for at most 500 tries, returning null if none appears. Resetting afterwards makes the
     * next call wait for a newer dialog.
     */
    private static AlertDialog popup() throws Exception {
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return dialog;
    }

    @Test
    public void credentialLoginThenBanShowsPopupAndDetailPageBeforeTheCallback() throws Exception {
        // Logs in with a provider token instead of a provider name; the test then logs out so the
        // ban applies to the next login.
        AuthProviderCredential credential = new AuthProviderCredential("facebook", "fb-token", null);
        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(sdk.activity, credential, login);
        String user = await(login).getUserId();
        assertEquals(user, Gamebase.getUserID());
        assertEquals("facebook", Gamebase.getLastLoggedInProvider());
        GamebaseTestSupport.Result<Void> logout = new GamebaseTestSupport.Result<>();
        Gamebase.logout(sdk.activity, logout);
        await(logout);
        // banned from 2024-01-01 to 2024-12-31, at noon UTC
        launching("\"tcProduct\"", "\"banned\": {\"" + user + "\": {\"banType\": \"TEMPORARY\", \"beginDate\": 1704110400000, "
                + "\"endDate\": 1735646400000, \"message\": \"Cheating\"}}, \"tcProduct\"");

        // The launching edit above inserts a ban entry for this user just before the "tcProduct"
        // key, so the JSON stays valid. The reset makes sure popup() returns the ban dialog and
        // not an older one.
        ShadowAlertDialog.reset();
        GamebaseTestSupport.Result<AuthToken> banned = new GamebaseTestSupport.Result<>();
        Gamebase.login(sdk.activity, credential, banned);
        AlertDialog dialog = popup();
        assertEquals("Account suspended", shadowOf(dialog).getTitle().toString());
        // The login callback is held while the popup is open: no user is logged in, yet the ban
        // details can already be read.
        assertFalse(banned.done);
        assertNull(Gamebase.getUserID());
        assertEquals(user, Gamebase.getBanInfo().userId);

        // The positive button starts the detail page for a result; idling runs the posted start so
        // it can be captured.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult page = shadowOf(sdk.activity).getNextStartedActivityForResult();
        // Builds the page from the captured intent and feeds its WebViewClient the request URL the
        // page's script uses. The client must intercept it and answer by loading a javascript: URL
        // that calls showBanInfo with labels and values, including the ban period formatted as a
        // day range.
        WebViewActivity pageActivity = Robolectric.buildActivity(WebViewActivity.class, page.intent).setup().get();
        WebView webView = pageActivity.findViewById(com.pridalio.android.gamebase.base.R.id.webview);
        String html = new String(Files.readAllBytes(Paths.get("src/main/assets/www/ban/gamebase-banInfo.html")), "UTF-8");
        assertTrue(html.contains("gamebase://getBanInfo?callback=showBanInfo"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gamebase://getBanInfo?callback=showBanInfo"));
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:showBanInfo(\"Account suspension\""));
        assertTrue(answer, answer.contains("\"" + user + "\", \"Reason\", \"Cheating\", \"Period\", \"2024-01-01 ~ 2024-12-31\""));
        assertTrue(answer, answer.endsWith("\"https://example.com/support\", \"support@example.com\")"));

        // Returning from the page brings back a popup, and its negative button finally releases
        // the held callback with error 3005.
        Gamebase.onActivityResult(page.requestCode, Activity.RESULT_CANCELED, null);
        popup().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(3005, banned.await().error.getCode());
    }

    @Test
    public void loginRefusedBeforeInitializeAndWhileNotPlayable() throws Exception {
        set(GamebaseCore.class, GamebaseCore.getInstance(), "mIsInitialized", false);
        // With the initialized flag forced false, login fails at once with code 1.
        GamebaseTestSupport.Result<AuthToken> early = new GamebaseTestSupport.Result<>();
        Gamebase.login(sdk.activity, "guest", early);
        assertEquals(1, early.await().error.getCode());

        // Status 303 in the launching data, read by a new initialize, makes login fail with 3701
        // and leaves no user set.
        launching("\"code\": 200", "\"code\": 303");
        sdk.initialize();
        GamebaseTestSupport.Result<AuthToken> closed = new GamebaseTestSupport.Result<>();
        Gamebase.login(sdk.activity, "guest", closed);
        assertEquals(3701, closed.await().error.getCode());
        assertNull(Gamebase.getUserID());
    }
}
