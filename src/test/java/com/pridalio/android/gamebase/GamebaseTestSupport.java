package com.pridalio.android.gamebase;

import android.app.Activity;
import android.os.Looper;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.stub.GatewayServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the SDK as a game does: a started stand-in gateway, an activity, and Gamebase.initialize.
 * The SDK's singletons outlive a test, so start() also drops the preferences of an earlier one.
 */
public class GamebaseTestSupport {
    public final GatewayServer gateway = new GatewayServer();
    public final Activity activity;

    public static class Result<T> implements GamebaseDataCallback<T>, GamebaseCallback {
        public volatile boolean done;
        public T data;
        public GamebaseException error;

        @Override
        public void onCallback(T data, GamebaseException error) {
            this.data = data;
            this.error = error;
            done = true;
        }

        @Override
        public void onCallback(GamebaseException error) {
            onCallback(null, error);
        }

        /** Runs the main looper until the callback came, for at most 15 seconds. */
        public Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no callback", done);
            return this;
        }
    }

    public GamebaseTestSupport(Class<? extends Activity> activityClass) throws Exception {
        dropPreferences();
        System.clearProperty(GatewayServer.LAUNCHING_FILE_PROPERTY);
        gateway.start();
        activity = Robolectric.buildActivity(activityClass).setup().get();
    }

    public static GamebaseConfiguration configuration() {
        return new GamebaseConfiguration.Builder().setAppId("app").setAppVersion("1.0").setZoneType("alpha")
                .setStoreCode("GG").setFCMSenderId("1234").enableLaunchingStatusPopup(false).build();
    }

    public LaunchingInfo initialize() throws InterruptedException {
        Result<LaunchingInfo> result = new Result<>();
        Gamebase.initialize(activity, configuration(), result);
        return result.await().data;
    }

    public void stop() throws Exception {
        gateway.shutdown();
        dropPreferences(); // none is left to the next test class either
    }

    /** PreferencesUtil keeps the first storage it is given for the rest of the run: drop it. */
    static void dropPreferences() throws Exception {
        Field preferences = PreferencesUtil.class.getDeclaredField("sInstance");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }
}
