/*
 * Checks push registration and query through the Unity bridge. setUp builds the launcher with
 * UnityHostExample.start before initializing the SDK. call() sends one async scheme on handle 1,
 * idles the main looper, and parses the single reply that UnityHostExample collected. The test
 * runs registerPush through its failures before and after a guest login, then makes a successful
 * registration whose agreements queryPush reads back.
 */
package com.pridalio.gamebase.gamebaseplugin;

import android.app.Activity;
import android.os.Looper;

import com.milevo.host.UnityHostExample;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestSupport;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.gamebase.communicator.DelegateManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push through the Unity bridge: the launcher creates the plugins, Unity calls the schemes. */
@RunWith(RobolectricTestRunner.class)
public class PushPluginJobsTest {
    private GamebaseTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new GamebaseTestSupport(Activity.class);
        UnityHostExample.start(); // builds the launcher, which creates the plugins
        sdk.initialize();
    }

    @After
    public void tearDown() throws Exception {
        sdk.stop();
    }

    /** Sends one async call as Unity does; gives the reply's NativeMessage. */
    private static JSONObject call(String scheme, String jsonData) throws Exception {
        // Replies are cleared first so the size check below counts only this call's answer.
        UnityHostExample.replies.clear();
        JSONObject message = new JSONObject().put("scheme", scheme).put("handle", 1)
                .put("jsonData", jsonData == null ? JSONObject.NULL : jsonData)
                .put("gameObjectName", "GamebaseObject").put("requestMethodName", "OnAsyncEvent");
        DelegateManager.getInstance().getAsync(message.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UnityHostExample.replies.size());
        // Splitting with a limit of four keeps everything after the third space, spaces inside the
        // JSON included, in the piece at index 3.
        return new JSONObject(UnityHostExample.replies.get(0).split(" ", 4)[3]);
    }

    private static int errorCode(JSONObject reply) {
        JSONObject error = reply.optJSONObject("gamebaseError");
        // optJSONObject gives null for a missing or JSON-null gamebaseError, so 0 here means the
        // call succeeded.
        return error == null ? 0 : error.optInt("code");
    }

    @Test
    public void registerPushNeedsLoginAndConfigurationThenQueryAnswersIt() throws Exception {
        String agreements = "{\"pushEnabled\":true,\"adAgreement\":false,\"adAgreementNight\":false}";
        // Before any login, registerPush fails with code 2 even with valid agreements.
        assertEquals(2, errorCode(call("gamebase://registerPush", agreements)));

        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(sdk.activity, "guest", login);
        assertNull(login.await().error);
        // Once logged in, missing data gives code 3 and a JSON array instead of an object gives
        // code 4; only the agreements object succeeds.
        assertEquals(3, errorCode(call("gamebase://registerPush", null)));
        assertEquals(4, errorCode(call("gamebase://registerPush", "[true]")));
        assertEquals(0, errorCode(call("gamebase://registerPush", agreements)));

        // queryPush's jsonData is a JSON string, parsed again to read back the three agreements
        // just registered.
        JSONObject queried = new JSONObject(call("gamebase://queryPush", null).getString("jsonData"));
        assertTrue(queried.getBoolean("pushEnabled"));
        assertFalse(queried.getBoolean("adAgreement"));
        assertFalse(queried.getBoolean("adAgreementNight"));
    }
}
