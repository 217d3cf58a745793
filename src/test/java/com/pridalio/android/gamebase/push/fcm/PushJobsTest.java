/*
 * Runs two Robolectric checks on push handling. The first passes settings with an app key and an
 * activity but no access id to PushFCMAdapter.registerPush, and expects the callback to get an
 * error rather than success. The second feeds one data map to PushFCMListener.onMessageReceived
 * several times. With the app process reported as foreground, no notification may be posted. With
 * the process reported as cached, notification 1 is inflated and its title, text, colours and
 * icons are checked. The map is then changed to use a downloaded icon, and then an unparseable
 * title colour with a big picture.
 */
package com.pridalio.android.gamebase.push.fcm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.gamebase.base.R;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.push.PushConstants;
import com.pridalio.android.gamebase.base.push.Pushable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Records what registerPush reports: success stays false and error stays null unless the
     * matching callback runs, so both can be asserted afterwards.
     */
    static class Result implements Pushable.PushCallback {
        boolean success;
        GamebaseException error;
        @Override public void onSuccess() { success = true; }
        @Override public void onError(GamebaseException e) { error = e; }
    }

    @Test
    public void tencentSettingsWithoutAccessIdAreRejected() {
        Map<String, Object> settings = new HashMap<String, Object>();
        settings.put(PushConstants.TCPUSH_INNER_KEY_APPKEY, "push-app-key");
        settings.put(PushConstants.TCPUSH_INNER_KEY_ACTIVITY, Robolectric.buildActivity(Activity.class).setup().get());
        // The push type selects the Tencent branch, which needs the access id that these settings
        // leave out.
        settings.put("pushType", "TENCENT");
        Result result = new Result();
        new PushFCMAdapter().registerPush(settings, result);
        assertFalse(result.success);
        // The failure comes back through onError, so success is never set and the error object
        // carries the code and message.
        assertEquals(3, result.error.getCode());
        assertTrue(result.error.getMessage().contains("AccessId is empty"));
    }

    /**
     * Replaces the shadow ActivityManager's process list with a single entry for the app's own
     * process, so the importance given here is the only one the listener can read for it.
     */
    private void setImportance(ActivityManager activityManager, String processName, int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(processName, 1, null);
        process.importance = importance;
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void receivedMessageShowsInTheBackgroundOnly() throws Exception {
        PushFCMListener listener = Robolectric.setupService(PushFCMListener.class);
        // The game's launcher, which the notification opens.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = listener.getPackageName();
        launcher.activityInfo.name = "Game";
        // Resolves a MAIN/LAUNCHER intent limited to this package to an activity named "Game" in
        // the same package.
        shadowOf(listener.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(listener.getPackageName()), launcher);
        NotificationManager notificationManager = listener.getSystemService(NotificationManager.class);
        ActivityManager activityManager = listener.getSystemService(ActivityManager.class);
        String processName = listener.getApplicationInfo().processName;

        Map<String, String> data = new HashMap<String, String>();
        data.put("title", "Sale");
        data.put("body", "Everything half price");
        // The title colour has no leading # while the body colour has one; the asserts below
        // expect red and blue, so both forms are accepted.
        data.put("tap_push_title_color", "FF0000");
        data.put("tap_push_body_color", "#0000FF");
        // The icon "URL" here is a drawable name, not a web address; the pixel check below shows
        // it is loaded from the bundled resource.
        data.put("tap_push_icon_url", "push_icon");
        data.put("tap_push_mini_icon_name", "push_mini_icon");

        setImportance(activityManager, processName, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        listener.onMessageReceived(new RemoteMessage("sender", data, null));
        // While the process is foreground, the message must not be posted at all, so the
        // notification manager stays empty.
        assertEquals(0, shadowOf(notificationManager).size());

        setImportance(activityManager, processName, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        listener.onMessageReceived(new RemoteMessage("sender", data, null));
        // After switching to IMPORTANCE_CACHED, the same message is posted under notification id
        // 1.
        Notification notification = shadowOf(notificationManager).getNotification(1);
        assertEquals(R.drawable.push_mini_icon, notification.getSmallIcon().getResId());
        assertEquals(R.layout.push_remote_view_layout, notification.contentView.getLayoutId());

        // RemoteViews cannot be read directly, so the content view is applied into a FrameLayout
        // to get real views for the text and colour checks.
        View view = notification.contentView.apply(listener, new FrameLayout(listener));
        TextView title = view.findViewById(R.id.notification_title);
        TextView text = view.findViewById(R.id.notification_text);
        assertEquals("Sale", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals("Everything half price", text.getText().toString());
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        ImageView icon = view.findViewById(R.id.notification_icon);
        assertEquals(0xFF1E63C8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
        // The right icon view is expected to be visible, with the mini icon name set in the data.
        assertEquals(View.VISIBLE, view.findViewById(R.id.notification_right_icon).getVisibility());

        // An icon that is downloaded; then a message with no icon, a title colour that is none, and a big picture.
        MockWebServer images = new MockWebServer();
        // The server's only queued body is the raw push_icon resource, so the listener's download
        // of the icon URL gets real image bytes.
        images.enqueue(new MockResponse().setBody(new Buffer().readFrom(listener.getResources().openRawResource(R.drawable.push_icon))));
        images.start();
        data.put("tap_push_icon_url", images.url("/icon.png").toString());
        // The server is shut down only after this call returns, so the download has to finish
        // inside onMessageReceived; no assertion follows, and the call only has to complete
        // without throwing.
        listener.onMessageReceived(new RemoteMessage("sender", data, null));
        images.shutdown();
        data.remove("tap_push_icon_url");
        // "red" is not a hex value; the message must still post, and the next check reads the
        // resulting notification.
        data.put("tap_push_title_color", "red");
        data.put("tap_push_big_picture_url", "push_icon");
        listener.onMessageReceived(new RemoteMessage("sender", data, null));
        // With the big picture given as a drawable name, the notification's EXTRA_LARGE_ICON_BIG
        // extra must be absent.
        assertNull(shadowOf(notificationManager).getNotification(1).extras.getParcelable(Notification.EXTRA_LARGE_ICON_BIG));
    }
}
