package com.milevo;

import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.milevo.camera.CameraActivity;
import com.milevo.host.UnityHostExample;
import com.milevo.ngtplugin.NetworkStatus;
import com.milevo.ngtplugin.Util;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The camera and network calls of the game, played as the start example plays them. */
@RunWith(RobolectricTestRunner.class)
public class CameraNetworkJobsTest {

    @Before
    public void start() throws Exception {
        UnityHostExample.start();
    }

    /** Plays calls-file lines; gives the UnitySendMessage replies as "object method message;...". */
    private static String play(String... lines) throws Exception {
        // The replies are cleared first so that only this call's replies are returned.
        UnityHostExample.replies.clear();
        for (String line : lines) UnityHostExample.call(line);
        return UnityHostExample.replies.stream().map(r -> r.substring("UnitySendMessage ".length()).trim()).collect(Collectors.joining(";"));
    }

    private static String[] tempFiles() {
        // Counts the temporary JPEG_ files in DCIM that the photo jobs create.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).list((dir, name) -> name.startsWith("JPEG_"));
    }

    @Test
    public void albumPhotoIsCroppedSavedAndSentOnce() throws Exception {
        String sent = play("activity getPhotoFromAlbum \"Photo\"", "result -1 content://media/external/images/media/1", "result -1");
        assertTrue(sent, sent.startsWith("Photo OnPhotoComplete /"));
        File saved = new File(sent.substring("Photo OnPhotoComplete ".length()));
        assertEquals("temp", saved.getParentFile().getName());
        assertTrue(saved.length() > 0);
        // A successful crop leaves no JPEG_ temporary file behind.
        assertEquals(0, tempFiles().length);
    }

    @Test
    public void cancelledCropOfCameraPhotoSendsNothingAndDeletesTempFiles() throws Exception {
        // The camera result makes the host write the photo into the capture output, and the app
        // then starts the crop.
        play("activity getPhotoFromCamera \"Photo\"", "result -1");
        assertEquals(2, tempFiles().length); // the photo and the crop's output
        // Cancelling the crop sends no reply to Unity.
        assertEquals("", play("result 0"));
        assertEquals(0, tempFiles().length);
    }

    @Test
    public void cropThatCannotBeStoredIsNotSent() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // A plain file named temp where the crop's folder goes keeps the cropped copy from being
        // saved.
        assertTrue(new File(dcim, "temp").createNewFile()); // a file where the crop's folder goes
        assertEquals("", play("activity getPhotoFromAlbum \"Photo\"", "result -1 content://media/external/images/media/1", "result -1"));
        assertEquals(0, tempFiles().length);
    }

    @Test
    public void networkQueriesAnswerFromTheDeviceState() throws Exception {
        CameraActivity activity = (CameraActivity) UnityPlayer.currentActivity;
        assertTrue(activity.isWifiState());
        assertTrue(activity.WifiEnabled());
        assertFalse(activity.isMobileState());
        assertEquals(0.74f, activity.getWifiStrength(), 0);
        assertEquals(0.74f, activity.GetSignalStrength(), 0);
        assertEquals(0.74f, Util.getWifiStrength(), 0);
        assertTrue(activity.MobileDataAllowed());

        play("network mobile");
        assertFalse(activity.isWifiState());
        assertFalse(activity.WifiEnabled());
        assertTrue(activity.isMobileState());
        // A GSM rssi of -83, set by network mobile, is expected to give (-83 + 120) / 69 = 37 /
        // 69, about 0.536.
        assertEquals((-83 + 120) / 69f, activity.GetSignalStrength(), 0.001);
        // Turning off the mobile_data setting makes MobileDataAllowed false even while the network
        // is mobile.
        Settings.Secure.putInt(activity.getContentResolver(), "mobile_data", 0);
        assertFalse(activity.MobileDataAllowed());

        play("network none");
        assertEquals(0, activity.GetSignalStrength(), 0);
    }

    @Test
    public void appsAreFoundOpenedAndTexted() {
        // start() installed com.android.messaging, so it is found; the absent package is not.
        assertTrue(Util.IsInstalled("com.android.messaging"));
        assertFalse(Util.IsInstalled("com.example.absent"));

        Util.OpenApp("com.android.browser");
        // OpenApp starts an activity of the browser package that start() installed.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.browser", open.getComponent().getPackageName());

        Util.OpenSMS("01012345678", "hello");
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The number goes into an sms: URI and the text into the sms_body extra.
        assertEquals("sms:01012345678", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));
    }

    @Test
    public void connectivityChangesReachEachHandlerUntilOneIsRemoved() throws Exception {
        Util.AddNetworkConnectHandler("A");
        Util.AddNetworkConnectHandler("B");
        // A is added twice, yet the expected replies name each handler once per event.
        Util.AddNetworkConnectHandler("A");
        // Going from wifi to mobile reports a disconnect and then a connect to each handler, A
        // before B.
        assertEquals("A OnNetworkDisconnect;B OnNetworkDisconnect;A OnNetworkConnect;B OnNetworkConnect", play("network mobile"));
        NetworkStatus status = NetworkStatus.checkNetworkConnect();
        assertFalse(status.wifi);
        assertTrue(status.mobile);
        // Losing the network only disconnects, and regaining it only connects.
        assertEquals("A OnNetworkDisconnect;B OnNetworkDisconnect", play("network none"));
        assertEquals("A OnNetworkConnect;B OnNetworkConnect", play("network wifi"));

        Util.RemoveNetworkConnectHandler("B");
        assertEquals("A OnNetworkDisconnect;A OnNetworkConnect", play("network mobile"));
        Util.RemoveNetworkConnectHandler("A");
        // With both handlers removed, a network change sends nothing.
        assertEquals("", play("network wifi"));
    }
}
