package com.pridalio.gamebase.gamebaseplugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevo.camera.CameraActivity;
import com.milevo.host.UnityHostExample;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLaunching;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.GamebaseTestSupport;
import com.pridalio.android.gamebase.GamebaseVersion;
import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.gamebase.communicator.DelegateManager;
import com.pridalio.stub.GatewayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The gamebase:// schemes as Unity calls them, on the plugins that the launcher activity creates. */
@RunWith(RobolectricTestRunner.class)
public class GamebasePluginsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Filled from whichever thread prints a Unity message and drained by reply(); the
     * copy-on-write list lets reply() remove an entry while iterating and tolerates concurrent
     * adds.
     */
    private final List<JSONObject> sent = new CopyOnWriteArrayList<>();
    /**
     * Runs the launching restarted in the first test; two threads.
     */
    private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2);
    private PrintStream out;
    private GamebaseTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        out = System.out;
        // Wraps the real stdout with autoflush so every printed line still appears while Unity
        // messages are captured.
        System.setOut(new PrintStream(out, true) { // UnitySendMessage Unity On <NativeMessage>
            @Override public void println(String line) {
                try {
                    // The prefix "UnitySendMessage Unity On " is 26 characters long, so
                    // substring(26) is exactly the NativeMessage JSON; a line that fails to parse
                    // fails the test through the AssertionError below.
                    if (line.startsWith("UnitySendMessage Unity On ")) sent.add(new JSONObject(line.substring(26)));
                } catch (Exception e) {
                    throw new AssertionError(line, e);
                }
                super.println(line);
            }
        });
        sdk = new GamebaseTestSupport(CameraActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the launching poll first so it cannot keep reading the temporary file, then clears
        // the property so later tests read the default launching file, and restores stdout last.
        pool.shutdownNow();
        System.clearProperty(GatewayServer.LAUNCHING_FILE_PROPERTY);
        sdk.stop();
        System.setOut(out);
    }

    /** Unity's message: jsonData travels as a string; ' stands for " to keep the JSON short. */
    private static String message(String scheme, int handle, String jsonData) throws Exception {
        // A null jsonData is sent as JSONObject.NULL because org.json's put with a Java null
        // removes the key; for example "{'isDebugMode':true}" becomes the string
        // {"isDebugMode":true}.
        return new JSONObject().put("scheme", "gamebase://" + scheme).put("handle", handle)
                .put("jsonData", jsonData == null ? JSONObject.NULL : jsonData.replace('\'', '"'))
                .put("gameObjectName", "Unity").put("requestMethodName", "On").toString();
    }

    private static String sync(String scheme) throws Exception {
        // Synchronous calls all use handle 0 with no data; only the returned string matters.
        return DelegateManager.getInstance().getSync(message(scheme, 0, null));
    }

    private static void async(String scheme, int handle, String jsonData) throws Exception {
        DelegateManager.getInstance().getAsync(message(scheme, handle, jsonData));
        // Idling the main looper runs whatever the scheme posted, so toasts and dialogs exist by
        // the time the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reply sent to Unity on the handle, waited for while the main looper runs. */
    private JSONObject reply(int handle) throws Exception {
        // Polls for up to 15 seconds in 10 ms steps, idling the main looper each pass so callbacks
        // posted there can send their reply.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject m : sent) {
                if (m.getInt("handle") == handle) {
                    // The reply is removed once taken, so a second reply on the same handle, as
                    // with the network listener, is found on the next call rather than the old
                    // one.
                    sent.remove(m);
                    return m;
                }
            }
        }
        throw new AssertionError("no reply on handle " + handle);
    }

    private static int errorCode(JSONObject reply) throws Exception {
        // Throws if gamebaseError is missing or null, so this is only used where an error is
        // expected.
        return reply.getJSONObject("gamebaseError").getInt("code");
    }

    @Test
    public void initializeGettersAndLaunchingStatusListener() throws Exception {
        // The truncated JSON "{'appID'" cannot be parsed and is answered with error code 4.
        async("initialize", 1, "{'appID'");
        assertEquals(4, errorCode(reply(1)));

        // With enableLaunchingStatusPopup false, no launching dialog is shown, so the reply
        // arrives without any click.
        async("initialize", 2, "{'appID':'app','appVersion':'1.0','zoneType':'alpha','storeCode':'GG','enableLaunchingStatusPopup':false}");
        JSONObject initialized = reply(2);
        assertTrue(initialized.isNull("gamebaseError"));
        // jsonData is itself a JSON string, so it is parsed a second time to reach
        // launching.status.code.
        assertEquals(200, new JSONObject(initialized.getString("jsonData")).getJSONObject("launching").getJSONObject("status").getInt("code"));
        assertEquals("200", sync("getLaunchingStatus"));
        assertEquals("gamebase-app-key", new JSONObject(sync("getLaunchingInformations")).getJSONObject("tcProduct").getJSONObject("gamebase").getString("appKey"));

        // Both calls reuse handle 3 and read no reply; the effect is checked on GamebaseSystemInfo
        // directly.
        async("setDebugMode", 3, "{'isDebugMode':true}");
        assertTrue(GamebaseSystemInfo.getInstance().isDebugMode());
        async("setDebugMode", 3, "{'isDebugMode':false}");
        assertFalse(GamebaseSystemInfo.getInstance().isDebugMode());
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // The SIM values are set before the carrier and USIM getters run, so those getters must
        // return them; the USIM country "kr" comes back upper-cased as "KR".
        shadowOf(telephony).setSimOperator("45005");
        shadowOf(telephony).setSimOperatorName("SKTelecom");
        shadowOf(telephony).setSimCountryIso("kr");
        assertEquals(GamebaseVersion.SDK_VERSION, sync("getSDKVersion"));
        assertEquals(Locale.getDefault().getLanguage(), sync("getLanguageCode"));
        assertEquals("45005", sync("getCarrierCode"));
        assertEquals("SKTelecom", sync("getCarrierName"));
        assertEquals("KR", sync("getCountryCodeOfUSIM"));
        assertEquals(Locale.getDefault().getCountry(), sync("getCountryCodeOfDevice"));
        assertTrue(sync("getCountryCode").matches("KR|" + Locale.getDefault().getCountry())); // the first one read, kept
        assertEquals("{\"isSandbox\":false}", sync("isSandbox"));
        assertEquals("", sync("getUserID")); // null before a login
        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(sdk.activity, "guest", login);
        AuthToken token = login.await().data;
        assertEquals(token.getUserId(), sync("getUserID"));
        assertEquals(token.getAccessToken(), sync("getAccessToken"));
        assertEquals("guest", sync("getLastLoggedInProvider"));
        // An unknown scheme answers sync calls with an empty string; the async call only has to
        // return without throwing, and a message that is not JSON also gives "".
        assertEquals("", sync("noSuchScheme"));
        async("noSuchScheme", 4, "{}");
        assertEquals("", DelegateManager.getInstance().getSync("not json"));

        // The product polls every 2 minutes; a launching restarted here polls every 200 ms.
        File file = tmp.newFile();
        // Copies the default launching file into a temporary file and points the gateway at it, so
        // the test can change the status that later polls read.
        String launching = new String(Files.readAllBytes(Paths.get(GatewayServer.DEFAULT_LAUNCHING_FILE)), "UTF-8");
        Files.write(file.toPath(), launching.getBytes("UTF-8"));
        System.setProperty(GatewayServer.LAUNCHING_FILE_PROPERTY, file.getPath());
        GamebaseTestSupport.Result<LaunchingInfo> restarted = new GamebaseTestSupport.Result<>();
        // Restarts launching on the test's pool with a 200 ms poll, and waits for its first result
        // before any listener is added.
        GamebaseLaunching.getInstance().initialize(pool, 200, 60000, null, restarted);
        restarted.await();
        // Called directly rather than through sync() so the listener is registered on handle 5,
        // which is where the later status update is sent.
        assertEquals("{\"isSuccess\":true}", DelegateManager.getInstance().getSync(message("addOnUpdateStatusListener", 5, null)));
        // Rewriting the status code to 303 is the change the next poll picks up and reports to the
        // handle-5 listener.
        Files.write(file.toPath(), launching.replace("\"code\": 200", "\"code\": 303").getBytes("UTF-8"));
        JSONObject update = reply(5);
        assertEquals("gamebase://addOnUpdateStatusListener", update.getString("scheme"));
        assertEquals(303, new JSONObject(update.getString("jsonData")).getInt("code"));
        assertEquals("303", sync("getLaunchingStatus"));
        assertEquals("{\"isSuccess\":true}", sync("removeOnUpdateStatusListener"));
        // The listener was already removed, so a second remove reports isSuccess false.
        assertEquals("{\"isSuccess\":false}", sync("removeOnUpdateStatusListener"));
    }

    @Test
    public void initializeWithPopupsShowsTheLaunchingNoticeThenAnswers() throws Exception {
        File file = tmp.newFile();
        String launching = new String(Files.readAllBytes(Paths.get(GatewayServer.DEFAULT_LAUNCHING_FILE)), "UTF-8");
        // Adds a notice with title "News" just before the "maintenance" key, so initialization has
        // a launching notice to show.
        Files.write(file.toPath(), launching.replace("\"maintenance\"", "\"notice\": {\"title\": \"News\", \"message\": \"Hi\"}, \"maintenance\"").getBytes("UTF-8"));
        System.setProperty(GatewayServer.LAUNCHING_FILE_PROPERTY, file.getPath());
        // With enablePopup false, the notice is not shown, and the reply comes straight away.
        async("initialize", 1, "{'appID':'app','appVersion':'1.0','zoneType':'alpha','storeCode':'GG','enablePopup':false}");
        assertTrue(reply(1).isNull("gamebaseError"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        async("initialize", 2, "{'appID':'app','appVersion':'1.0','zoneType':'alpha','storeCode':'GG','enablePopup':true,'enableLaunchingStatusPopup':true}");
        // With both popup flags on, this waits up to 15 seconds for the notice dialog, idling the
        // main looper so the dialog can be created.
        for (long end = System.currentTimeMillis() + 15000; ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("News", shadowOf(notice).getTitle());
        // No reply is sent while the notice is on screen; clicking its positive button is what
        // releases reply 2.
        assertTrue(sent.isEmpty());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(reply(2).isNull("gamebaseError"));
    }

    @Test
    public void networkChangesReachUnityAndUtilDialogsAnswer() throws Exception {
        sdk.initialize();
        UnityHostExample.network("wifi");
        // On wifi, getType answers "1" and getTypeName answers "WIFI"; after switching, the
        // listener receives "0" for mobile and "-1" for none.
        assertEquals("1", sync("getType"));
        assertEquals("WIFI", sync("getTypeName"));
        assertEquals("{\"isConnected\":true}", sync("isConnected"));
        // Registered through getSync on handle 6 so that each network change is delivered as its
        // own reply on that handle.
        assertEquals("{\"isSuccess\":true}", DelegateManager.getInstance().getSync(message("addOnChangedStatusListener", 6, null)));
        UnityHostExample.network("mobile");
        assertEquals("0", reply(6).getString("jsonData"));
        UnityHostExample.network("none");
        assertEquals("-1", reply(6).getString("jsonData"));
        assertEquals("{\"isConnected\":false}", sync("isConnected"));
        assertEquals("{\"isSuccess\":true}", sync("removeOnChangedStatusListener"));
        UnityHostExample.network("wifi");
        shadowOf(Looper.getMainLooper()).idle();
        // After removeOnChangedStatusListener, switching back to wifi sends nothing, even once the
        // main looper has run.
        assertTrue(sent.isEmpty());

        async("showToast", 7, "{'message':'Saved','duration':1}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The duration value 1 from the message is passed straight through to the toast.
        assertEquals(1, ShadowToast.getLatestToast().getDuration());
        async("showAlert", 8, "{'title':'Notice','message':'Hello'}");
        assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        async("showAlertEvent", 9, "{'title':'Quit','message':'Sure?'}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit", shadowOf(dialog).getTitle());
        // showAlertEvent holds its reply until a button is pressed, so nothing is sent before the
        // click.
        assertTrue(sent.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject clicked = reply(9);
        assertTrue(clicked.isNull("gamebaseError"));
        assertEquals("gamebase://showAlertEvent", clicked.getString("scheme"));
        // Plain text instead of a JSON object is rejected with error code 4.
        async("showAlertEvent", 10, "Sure?");
        assertEquals(4, errorCode(reply(10)));
    }

    @Test
    public void webViewSchemesOpenPagesAndPagesCallBack() throws Exception {
        sdk.initialize();
        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(sdk.activity, "guest", login);
        String userId = login.await().data.getUserId();
        ShadowActivity game = shadowOf(sdk.activity);

        // showWebBrowser takes the bare URL as its jsonData and starts an activity whose
        // WebViewIntent carries that URL.
        async("showWebBrowser", 11, "https://example.com/news");
        assertEquals("https://example.com/news", new WebViewIntent(game.getNextStartedActivity()).getUrl());

        async("showWebView", 12, "{'title':'Help','orientation':4,'colorR':16,'colorG':32,'colorB':48,'colorA':255,'barHeight':40,"
                + "'buttonVisible':true,'backButtonImageResource':'push_icon','closeButtonImageResource':'push_mini_icon','url':'https://example.com/help'}");
        ShadowActivity.IntentForResult started = game.getNextStartedActivityForResult();
        // The web view is started for a result with request code 38290, and the test builds that
        // activity itself from the captured intent.
        assertEquals(38290, started.requestCode);
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        assertEquals("Help", ((TextView) page.findViewById(R.id.title_view)).getText().toString());
        // The orientation value 4 in the message is expected to give SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        View bar = page.findViewById(R.id.navigation_bar);
        // The bar colour combines colorA, colorR, colorG and colorB as ARGB: 255, 16, 32, 48 are
        // 0xFF, 0x10, 0x20, 0x30, which gives 0xFF102030.
        assertEquals(0xFF102030, ((ColorDrawable) bar.getBackground()).getColor());
        // barHeight is in dp, so the expected pixel height uses the activity's own dp-to-pixel
        // conversion of 40.
        assertEquals((int) WebViewActivity.convertDpToPixel(40, page), bar.getLayoutParams().height);
        assertEquals(R.drawable.push_icon, shadowOf(((ImageView) page.findViewById(R.id.back_button_image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.push_mini_icon, shadowOf(((ImageView) page.findViewById(R.id.close_button_image)).getDrawable()).getCreatedFromResId());

        // The page's gamebase:// links: the user id to a callback, back, and close.
        WebView webView = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "gamebase://getuserid?callback=onUserId"));
        assertEquals("javascript:onUserId(\"" + userId + "\")", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory("https://example.com/help");
        // Two history entries give the WebView an earlier page, so goback can go back within the
        // page instead of closing the activity.
        shadowOf(webView).pushEntryToHistory("https://example.com/help/2");
        assertTrue(client.shouldOverrideUrlLoading(webView, "gamebase://goback"));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // Only dismiss finishes the activity; goback left it running.
        assertTrue(client.shouldOverrideUrlLoading(webView, "gamebase://dismiss"));
        assertTrue(page.isFinishing());

        async("showWebPopup", 13, "https://example.com/event");
        // showWebPopup shows the WebView inside an alert dialog and loads the URL there, without
        // sending any reply.
        WebView popup = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("https://example.com/event", shadowOf(popup).getLastLoadedUrl());
        assertTrue(sent.isEmpty());
    }
}
