package com.pridalio.android.gamebase;

import android.app.Activity;

import com.pridalio.android.gamebase.auth.data.AuthToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {
    private GamebaseTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new GamebaseTestSupport(Activity.class);
        sdk.initialize();
    }

    @After
    public void tearDown() throws Exception {
        sdk.stop();
    }

    @Test
    public void guestLoginGivesUserAndTokenThenSaysAlreadyLoggedIn() throws Exception {
        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(sdk.activity, "guest", login);
        login.await();
        assertNull(login.error);
        assertNotNull(login.data.getUserId());
        assertEquals(login.data.getUserId(), Gamebase.getUserID());
        assertEquals(login.data.getAccessToken(), Gamebase.getAccessToken());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());

        GamebaseTestSupport.Result<AuthToken> again = new GamebaseTestSupport.Result<>();
        Gamebase.login(sdk.activity, "guest", again);
        assertEquals(3201, again.await().error.getCode());
    }
}
