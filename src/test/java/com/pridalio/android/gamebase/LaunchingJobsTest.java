/*
 * Tests the launching layer beneath Gamebase.initialize. The tests cover LaunchingManager fetching
 * launching info over the gateway WebSocket and answering again from its cache, GamebaseLaunching
 * polling for status changes and telling its listeners, the error codes for an unreachable or
 * silent server, and the status and notice popups with the pages they open. setUp fills system
 * info and preferences directly and starts a fresh GatewayServer. tearDown shuts down the gateway
 * and the two-thread pool and drops the preferences. Launching data is varied by writing an edited
 * copy of the default file and naming it in the system property the gateway reads.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.launching.LaunchingManager;
import com.pridalio.android.gamebase.launching.LaunchingOnUpdateListener;
import com.pridalio.android.gamebase.launching.data.LaunchingIdpInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;
import com.pridalio.android.gamebase.launching.ui.NoticePopup;
import com.pridalio.android.gamebase.websocket.WebSocketClient;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;
import com.pridalio.stub.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchingJobsTest {
    /**
     * Replacement text that inserts a notice object just before the "maintenance" key, leaving the
     * rest of the file unchanged.
     */
    private static final String NOTICE = "\"notice\": {\"title\": \"News\", \"message\": \"Hi\", \"url\": \"https://example.com/n\"}, \"maintenance\"";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new test instance per test, so each test gets its own pool, which tearDown
     * shuts down.
     */
    private final ScheduledExecutorService pool = new ScheduledThreadPoolExecutor(2);
    private GatewayServer gateway;

    /**
     * Unlike GamebaseTestSupport.Result, this waits on a latch without running the main looper, so
     * it only suits callbacks that need no main-looper work to arrive.
     */
    static class Result<T> implements GamebaseDataCallback<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T data;
        GamebaseException error;
        @Override public void onCallback(T data, GamebaseException error) { this.data = data; this.error = error; done.countDown(); }
        /**
         * Fails the test if no callback arrives within the given number of seconds.
         */
        Result<T> await(long seconds) throws InterruptedException { assertTrue(done.await(seconds, TimeUnit.SECONDS)); return this; }
    }

    @Before
    public void setUp() throws Exception {
        GamebaseSystemInfo info = GamebaseSystemInfo.getInstance();
        info.initialize(RuntimeEnvironment.getApplication());
        // Sets up the preferences the SDK would otherwise set up in its own initialize; tearDown
        // drops them again.
        PreferencesUtil.initialize(RuntimeEnvironment.getApplication(), "gamebase");
        info.setAppId("app");
        info.setAppVersion("1.0");
        // Cleared before the gateway starts, so it serves the default file unless a test writes a
        // copy.
        System.clearProperty(GatewayServer.LAUNCHING_FILE_PROPERTY);
        gateway = new GatewayServer();
        gateway.start();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
        pool.shutdownNow();
        GamebaseTestSupport.dropPreferences();
    }

    /**
     * Replaces every occurrence of from in the default file. An empty from with an empty to leaves
     * the text as it is.
     */
    private static String launchingText(String from, String to) throws Exception {
        return new String(Files.readAllBytes(Paths.get(GatewayServer.DEFAULT_LAUNCHING_FILE)), "UTF-8").replace(from, to);
    }

    private static void writeLaunching(File file, String from, String to) throws Exception {
        Files.write(file.toPath(), launchingText(from, to).getBytes("UTF-8"));
        System.setProperty(GatewayServer.LAUNCHING_FILE_PROPERTY, file.getPath());
    }

    @Test
    public void launchingInfoComesFromGatewayThenFromCacheWithinExpiry() throws Exception {
        File file = tmp.newFile();
        writeLaunching(file, "\"maintenance\"", NOTICE);
        // The manifest's meta-data points the SDK at the stand-in.
        GamebaseWebSocket.getInstance().initialize(GamebaseSystemInfo.getInstance().getServerUrl(), pool);
        LaunchingManager manager = new LaunchingManager(pool, 60000, 60000);
        Result<LaunchingStatus> status = new Result<>();
        manager.updateLaunchingStatus(status); // before any info is loaded
        // Even with no info loaded, the status request reaches the gateway and reports 200 from
        // the default file.
        assertEquals(200, status.await(15).data.getCode());

        LaunchingInfo info = awaitStart(manager).data;
        assertEquals(200, info.getStatus().getCode());
        assertTrue(info.getStatus().isPlayable());
        assertEquals("market://details?id=com.pridalio.android.gamebase", info.getMarketUrl());
        // The default file lists three identity providers. The Facebook permissions come back as a
        // list, and the ongame domain as a string.
        assertEquals(3, info.getIdpInfo().size());
        assertEquals("guest", info.getIdpInfo("guest").getClientId());
        LaunchingIdpInfo facebook = info.getIdpInfo("facebook");
        assertEquals(Arrays.asList("public_profile", "email"), facebook.getAdditionalInfo().get("facebook_permission"));
        assertEquals("http://127.0.0.1:18181", info.getIdpInfo("ongame").getAdditionalInfo().get("domain"));
        assertEquals("https://example.com/n", info.getNoticeInfo().getUrl());
        assertEquals("UTC", info.getMaintenanceInfo().getTimezone());
        assertEquals("push-app-key", info.getAppKey("push"));
        assertEquals("1000", info.getIapId("GG"));

        // The file now says 303, yet the second start hands back the very same object, so it came
        // from the manager's cache.
        writeLaunching(file, "\"code\": 200", "\"code\": 303");
        assertSame(info, awaitStart(manager).data);
        manager.stop();
    }

    /**
     * Starts the manager and waits up to 15 seconds for its launching info or error.
     */
    private static Result<LaunchingInfo> awaitStart(LaunchingManager manager) throws InterruptedException {
        Result<LaunchingInfo> result = new Result<>();
        manager.start(result);
        return result.await(15);
    }

    @Test
    public void pollSeesStatusChangeAndTellsEachListenerOnce() throws Exception {
        File file = tmp.newFile();
        // Copies the default file unchanged, since replacing "" with "" keeps the text, so the
        // test can rewrite the copy later.
        writeLaunching(file, "", "");
        final List<String> told = new CopyOnWriteArrayList<>();
        LaunchingOnUpdateListener a = status -> told.add("a" + status.getCode());
        LaunchingOnUpdateListener b = status -> told.add("b" + status.getCode());
        GamebaseLaunching launching = GamebaseLaunching.getInstance();
        assertTrue(launching.addOnUpdateStatusListener(a));
        // Adding a listener already registered returns false, so each listener is held once.
        assertFalse(launching.addOnUpdateStatusListener(a));
        launching.addOnUpdateStatusListener(b);

        Result<LaunchingInfo> init = new Result<>();
        // Called with 200 where the other tests pass 60000; the status change written below is
        // expected within about ten seconds.
        launching.initialize(pool, 200, 60000, null, init);
        assertNull(init.await(15).error);
        assertEquals("fb-app-id", launching.getIdpInfo().get("facebook").getClientId());

        writeLaunching(file, "\"code\": 200", "\"code\": 303");
        // Waits up to 10 s for two notifications, then 600 ms more so that a repeated notification
        // would be caught. Sorting removes any dependence on listener order.
        for (int i = 0; i < 100 && told.size() < 2; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(600);
        List<String> sorted = new ArrayList<>(told);
        Collections.sort(sorted);
        assertEquals(Arrays.asList("a303", "b303"), sorted);
        assertFalse(launching.getLaunchingStatus().isPlayable());

        Result<LaunchingStatus> held = new Result<>();
        // Answers with the status already held, 303, within one second.
        launching.requestGetLaunchingStatusIfNeedUpdate(held);
        assertEquals(303, held.await(1).data.getCode());
        // Removing returns true for registered listeners, and leaves the singleton without them
        // for later tests.
        assertTrue(launching.removeOnUpdateStatusListener(a));
        assertTrue(launching.removeOnUpdateStatusListener(b));
    }

    @Test
    public void unreachableServerGives110AndUnansweredRequest101() throws Exception {
        // Nothing listens on port 1 of the loopback address, so connecting fails and start reports
        // code 110.
        GamebaseWebSocket.getInstance().initialize("ws://127.0.0.1:1/lh", pool);
        assertEquals(110, awaitStart(new LaunchingManager(pool, 60000, 60000)).error.getCode());
        WebSocketClient client = new WebSocketClient.Builder().setUri("ws://127.0.0.1:1/lh").build();
        // A send on a client disconnected before it ever connected must still complete its
        // callback, exactly once, which is checked after a further 300 ms.
        client.disconnect(); // never connected
        AtomicInteger completed = new AtomicInteger();
        client.send(new WebSocketRequest("launching", "getLaunching", "v1.0", "app", 0), (socket, response, e) -> completed.incrementAndGet());
        for (int i = 0; i < 100 && completed.get() == 0; i++) Thread.sleep(50);
        Thread.sleep(300);
        assertEquals(1, completed.get());

        // A handler returning null leaves getLaunching unanswered, which start reports as code
        // 101.
        gateway.setHandler("getLaunching", request -> null);
        GamebaseWebSocket.getInstance().initialize(GamebaseSystemInfo.getInstance().getServerUrl(), pool);
        assertEquals(101, awaitStart(new LaunchingManager(pool, 60000, 60000)).error.getCode());
    }

    /**
     * Counts close callbacks across every popup in the test; an array so the lambdas can change
     * it.
     */
    private final int[] closed = {0};

    /**
     * Shows the status popup for a status code edited into the default file and returns the newest
     * dialog, or null when that code shows none.
     */
    private AlertDialog show(LaunchingStatusPopup popup, Activity activity, int code) throws Exception {
        ShadowAlertDialog.reset();
        LaunchingInfo info = ValueObject.fromJson(launchingText("\"code\": 200", "\"code\": " + code), LaunchingInfo.class);
        popup.show(activity, info, () -> closed[0]++);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the title before clicking, since the click may dismiss the dialog, then idles the main
     * looper so work the click posted can run.
     */
    private static String click(AlertDialog dialog, int button) {
        String title = shadowOf(dialog).getTitle().toString();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    @Test
    public void statusPopupsNoticeAndMaintenancePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LaunchingStatusPopup popup = new LaunchingStatusPopup();

        // Code 200 shows no dialog and closes at once, so the count becomes 1.
        assertNull(show(popup, activity, 200));
        assertEquals(1, closed[0]);

        // Code 201: the positive button opens the market URL. A canceled result under request code
        // 38291 then shows a dialog whose Later button closes the popup, so the count becomes 2.
        assertEquals("Update available", click(show(popup, activity, 201), AlertDialog.BUTTON_POSITIVE));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.pridalio.android.gamebase", market.getDataString());
        popup.onActivityResult(38291, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Later", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, closed[0]);

        // Code 202 shows a toast instead of a dialog and closes at once, so the count becomes 3.
        assertNull(show(popup, activity, 202));
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        assertEquals(3, closed[0]);

        // Code 300 opens a view intent. Two canceled results under 38291 raise the count only by
        // one, to 4.
        assertEquals("Update required", click(show(popup, activity, 300), AlertDialog.BUTTON_POSITIVE));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        popup.onActivityResult(38291, Activity.RESULT_CANCELED, null);
        popup.onActivityResult(38291, Activity.RESULT_CANCELED, null);
        assertEquals(4, closed[0]);

        // Codes 301, 500 and 999 each close on their positive button, taking the count from 4 to
        // 7. An unknown code puts the number into the message.
        assertEquals("Access blocked", click(show(popup, activity, 301), AlertDialog.BUTTON_POSITIVE));
        assertEquals("Error", click(show(popup, activity, 500), AlertDialog.BUTTON_POSITIVE));
        assertEquals("Unknown status code (999)", shadowOf(show(popup, activity, 999)).getMessage());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(7, closed[0]);

        // Code 303 opens the bundled maintenance page. Its request URL must be answered with a
        // showMaintenanceInfo call carrying the formatted maintenance fields, and a result under
        // 38292 closes the popup, so the count becomes 8.
        assertEquals("Maintenance", click(show(popup, activity, 303), AlertDialog.BUTTON_POSITIVE));
        WebViewIntent page = new WebViewIntent(shadowOf(activity).getNextStartedActivity());
        assertEquals("file:///android_asset/www/maintenance/gamebase-maintenance.html", page.getUrl());
        String html = new String(Files.readAllBytes(Paths.get("src/main/assets/www/maintenance/gamebase-maintenance.html")), "UTF-8");
        assertTrue(html.contains("gamebase://getMaintenanceInfo?callback=showMaintenanceInfo"));
        WebViewActivity pageActivity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = pageActivity.findViewById(com.pridalio.android.gamebase.base.R.id.webview);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gamebase://getMaintenanceInfo?callback=showMaintenanceInfo"));
        assertEquals("javascript:showMaintenanceInfo(\"OK\", \"2024-01-01 00:00 UTC\", \"2024-01-01 02:00 UTC\", \"Server maintenance\")",
                shadowOf(webView).getLastLoadedUrl());
        popup.onActivityResult(38292, Activity.RESULT_CANCELED, null);
        assertEquals(8, closed[0]);

        // Code 302 finishes the activity and closes, so the count becomes 9.
        assertEquals("Service closed", click(show(popup, activity, 302), AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        assertEquals(9, closed[0]);

        // The notice's positive button opens its URL in a web page. Returning under 38294 shows
        // the notice dialog again, and its negative button closes it, so the count becomes 10.
        NoticePopup notice = new NoticePopup();
        LaunchingInfo info = ValueObject.fromJson(launchingText("\"maintenance\"", NOTICE), LaunchingInfo.class);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        notice.show(game, info.getNoticeInfo(), () -> closed[0]++);
        assertEquals("News", click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE));
        assertEquals("https://example.com/n", new WebViewIntent(shadowOf(game).getNextStartedActivity()).getUrl());
        notice.onActivityResult(38294, Activity.RESULT_CANCELED, null);
        assertEquals("News", click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE));
        assertEquals(10, closed[0]);
    }
}
