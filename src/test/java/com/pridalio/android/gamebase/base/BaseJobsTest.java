/*
 * Checks base helpers under Robolectric: PermissionsUtil through GetPermissionsActivity,
 * WebViewActivity with a WebProtocolHandler, GamebaseError's mapping of server codes, and
 * PreferencesUtil storage. requestPermission starts the flow from a fresh activity, builds the
 * GetPermissionsActivity it started, and feeds it a grant array. It then returns the record of
 * whichever callback ran. RecordingProtocol keeps handled URLs in a static list, which the web
 * view test clears before it counts them.
 */
package com.pridalio.android.gamebase.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;
import com.pridalio.android.gamebase.base.web.WebProtocol;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {

    /**
     * success stays null until a callback runs, then is true on onSuccess or false on onError with
     * the exception kept.
     */
    static class Result implements PermissionsUtil.RequestPermissionCallback {
        Boolean success;
        GamebaseException error;
        @Override public void onSuccess() { success = true; }
        @Override public void onError(GamebaseException e) { success = false; error = e; }
    }

    /**
     * grants is the system's answer for the single CAMERA permission; an empty array stands for a
     * request that got no answer.
     */
    private Result requestPermission(int... grants) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();
        List<String> permissions = Arrays.asList("android.permission.CAMERA");
        PermissionsUtil.requestPermissions(game, permissions, result);

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(GetPermissionsActivity.class.getName(), started.getComponent().getClassName());
        // Creating the activity must request the permission named in the start intent.
        ActivityController<GetPermissionsActivity> controller = Robolectric.buildActivity(GetPermissionsActivity.class, started).setup();
        GetPermissionsActivity activity = controller.get();
        assertEquals("android.permission.CAMERA", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No callback may run before the answer arrives.
        assertNull(result.success);

        // Delivers the answer the system would give, and the activity must finish after it;
        // destroy then ends its lifecycle.
        activity.onRequestPermissionsResult(10, permissions.toArray(new String[0]), grants);
        assertTrue(activity.isFinishing());
        controller.destroy();
        return result;
    }

    @Test
    public void requestPermissionsReportsGrantDenialAndEmptyList() {
        assertTrue(requestPermission(PackageManager.PERMISSION_GRANTED).success);

        Result denied = requestPermission(PackageManager.PERMISSION_DENIED);
        assertFalse(denied.success);
        // A denial reports error code 5.
        assertEquals(5, denied.error.getCode());
        assertFalse(requestPermission().success); // interrupted: no answer at all

        Result empty = new Result();
        // Called with the application rather than an activity; the error is read right after the
        // call, so an empty list reports code 3 synchronously.
        PermissionsUtil.requestPermissions(RuntimeEnvironment.getApplication(), Collections.<String>emptyList(), empty);
        assertEquals(3, empty.error.getCode());
    }

    /**
     * The protocol is Parcelable with no state, and CREATOR builds a fresh instance; handled is
     * static, so URLs recorded by a copy made from a parcel are still seen by the test.
     */
    public static class RecordingProtocol implements WebProtocol {
        static final List<String> handled = new ArrayList<>();
        @Override public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
            handled.add(url);
            // Returning true claims the URL for this protocol.
            return true;
        }
        @Override public int describeContents() { return 0; }
        @Override public void writeToParcel(Parcel dest, int flags) { }
        public static final Creator<RecordingProtocol> CREATOR = new Creator<RecordingProtocol>() {
            @Override public RecordingProtocol createFromParcel(Parcel source) { return new RecordingProtocol(); }
            @Override public RecordingProtocol[] newArray(int size) { return new RecordingProtocol[size]; }
        };
    }

    @Test
    public void webViewActivityShowsTitleLoadsUrlAndRoutesCustomScheme() {
        WebProtocolHandler handler = new WebProtocolHandler();
        // Registered for scheme gamebase and host getUserId.
        handler.setProtocol("gamebase", "getUserId", new RecordingProtocol());

        WebViewIntent intent = new WebViewIntent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.setUrl("https://example.test/page");
        intent.setTitleText("Notice");
        intent.setNavigationBarColor(0xFF112233);
        intent.setNavigationBarHeight(50);
        intent.setWebProtocol(handler);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("Notice", ((TextView) activity.findViewById(R.id.title_view)).getText().toString());
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://example.test/page", shadowOf(webView).getLastLoadedUrl());
        // densityDpi / 160 turns dp into pixels: 50 dp is 50 px at 160 dpi and 100 px at 320 dpi,
        // and the cast drops any fraction.
        float density = activity.getResources().getDisplayMetrics().densityDpi / 160f;
        assertEquals((int) (50 * density), activity.findViewById(R.id.navigation_bar).getLayoutParams().height);

        RecordingProtocol.handled.clear();
        // The URL's host is getuserid in lower case, and it still reaches the protocol registered
        // as getUserId.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gamebase://getuserid?callback=cb"));
        assertEquals(Arrays.asList("gamebase://getuserid?callback=cb"), RecordingProtocol.handled);
        // A host with no protocol and a plain https URL are not claimed and not recorded, so the
        // count stays 1.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gamebase://other?callback=cb"));
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.test/next"));
        assertEquals(1, RecordingProtocol.handled.size());
    }

    @Test
    public void serverErrorsMapToClientCodes() {
        // Two server codes map to fixed client codes whatever the API name.
        assertEquals(4, GamebaseError.newErrorByServerError("d", "idPLogin", GamebaseServerError.GATEWAY_JSON_PARSING_ERROR, "m", null).getCode());
        assertEquals(3, GamebaseError.newErrorByServerError("d", "idPLogin", GamebaseServerError.INVALID_APP_ID, "m", null).getCode());
        // The same server code maps by API name: -4000404 gives 3201 for idPLogin and 3102 for
        // tokenLogin.
        assertEquals(3201, GamebaseError.newErrorByServerError("d", "idPLogin", -4000404, "m", null).getCode());
        assertEquals(3102, GamebaseError.newErrorByServerError("d", "tokenLogin", -4000404, "m", null).getCode());
        assertEquals(3005, GamebaseError.newErrorByServerError("d", "idPLogin", -4000405, "m", null).getCode());
        // An unmapped code gives 8999, keeps the raw server code as a GamebaseException cause, and
        // passes the extras through.
        GamebaseException unknown = GamebaseError.newErrorByServerError("d", "x", -1234567, "raw", Collections.<String, Object>singletonMap("transactionId", "t1"));
        assertEquals(8999, unknown.getCode());
        assertEquals(-1234567, ((GamebaseException) unknown.getCause()).getCode());
        assertEquals("t1", unknown.getExtras().get("transactionId"));
    }

    @Test
    public void preferencesSurviveANewInstance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes go to the SharedPreferences file named base_test, which a separate handle on the
        // same name reads back.
        PreferencesUtil.initialize(app, "base_test");
        PreferencesUtil.putString("device_key", "abc");
        PreferencesUtil.putLong("time", 42L);
        PreferencesUtil.putMap("map", Collections.<String, Object>singletonMap("nested", Collections.singletonMap("n", 1)));
        // A nested map reads back as a map whose value 1 equals Integer 1.
        assertEquals(1, ((java.util.Map<?, ?>) PreferencesUtil.getMap("map").get("nested")).get("n"));
        android.content.SharedPreferences other = app.getSharedPreferences("base_test", 0);
        assertEquals("abc", other.getString("device_key", null));
        assertEquals(42L, other.getLong("time", 0));
    }
}
