/*
 * Drives the purchase schemes the way the Unity side sends them. Each test builds a NativeMessage
 * JSON, passes it through UnityHostExample to DelegateManager's getAsync, and parses the single
 * UnitySendMessage reply the host records. setUp starts the host and then initializes the SDK
 * before each test. tearDown clears the static InAppPurchase.billing first, so a PaidBilling set
 * by one test does not reach the next. Tests that purchase as a user call login first with the
 * guest provider.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;

import com.milevo.host.UnityHostExample;
import com.milevo.mobill.api.exception.InAppExceptionType;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.purchase.iap.PurchaseJobsTest;
import com.pridalio.android.iap.InAppPurchase;
import com.pridalio.gamebase.communicator.DelegateManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The purchase schemes as the game calls them, after initialize; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePluginJobsTest {
    private GamebaseTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new GamebaseTestSupport(Activity.class);
        UnityHostExample.start();
        sdk.initialize();
    }

    @After
    public void tearDown() throws Exception {
        // InAppPurchase.billing is static and shared by every test in the run, so it is reset
        // before the SDK stops.
        InAppPurchase.billing = null;
        sdk.stop();
    }

    /**
     * Blocks until the guest login callback runs and fails the test on any error, so later sends
     * run as a logged-in user.
     */
    private void login() throws InterruptedException {
        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(sdk.activity, "guest", login);
        assertNull(login.await().error);
    }

    private static String message(String scheme, String jsonData) throws Exception {
        return new JSONObject().put("scheme", "gamebase://" + scheme).put("handle", 1).put("jsonData", jsonData)
                .put("gameObjectName", "G").put("requestMethodName", "M").toString();
    }

    /** The NativeMessage that Unity gets for an async scheme. */
    private static JSONObject send(String scheme, String jsonData) throws Exception {
        UnityHostExample.replies.clear();
        // The message is quoted as one JSON string, so it stays a single argument after the class
        // name and getAsync; exactly one reply must be recorded for one request.
        UnityHostExample.call(DelegateManager.class.getName() + " getAsync " + JSONObject.quote(message(scheme, jsonData)));
        assertEquals(1, UnityHostExample.replies.size());
        // Everything after the fixed prefix is the NativeMessage body.
        return new JSONObject(UnityHostExample.replies.get(0).substring("UnitySendMessage G M ".length()));
    }

    private static int errorCode(JSONObject reply) {
        // optJSONObject gives null when gamebaseError is absent, so use this only on replies that
        // carry an error.
        return reply.optJSONObject("gamebaseError").optInt("code");
    }

    @Test
    public void purchaseAnswersNotInitializedBeforeLoginThenTheBillingErrorAndBadJson() throws Exception {
        // Before login the same purchase request answers 4001.
        assertEquals(4001, errorCode(send("requestPurchase", "{\"itemSeq\":7}")));
        login();
        // With no billing set, the logged-in purchase answers 4201, carries the library's
        // billing-unavailable code as its cause, and has empty jsonData.
        JSONObject unpaid = send("requestPurchase", "{\"itemSeq\":7}");
        assertEquals(4201, errorCode(unpaid));
        assertEquals(InAppExceptionType.INAPP_BILLING_UNAVAILABLE.getErrorCode(),
                unpaid.getJSONObject("gamebaseError").getJSONObject("cause").getInt("code"));
        assertEquals("", unpaid.getString("jsonData"));
        // A body that is not JSON answers code 4 rather than the billing error.
        assertEquals(4, errorCode(send("requestPurchase", "itemSeq=7")));
        // The failed purchase has ended, so the next one is no "previous purchase not finished" (4003).
        assertEquals(4201, errorCode(send("requestPurchase", "{\"itemSeq\":7}")));
    }

    @Test
    public void listsAndRetryAnswerEmpty() throws Exception {
        login();
        // Pairs of scheme and expected jsonData: the three item lists answer "[]" and the retry
        // answers "{}", none with an error.
        String[][] answers = {{"requestItemListPurchasable", "[]"}, {"requestItemListAtIAPConsole", "[]"},
                {"requestItemListOfNotConsumed", "[]"}, {"requestRetryTransaction", "{}"}};
        for (String[] answer : answers) {
            JSONObject reply = send(answer[0], "");
            // isNull is true for a missing key and for JSON null alike, so either form passes.
            assertTrue(reply.isNull("gamebaseError"));
            assertEquals(answer[1], reply.getString("jsonData"));
        }
    }

    @Test
    public void paidBillingGivesItemsAndAReceipt() throws Exception {
        // Set before login so purchases use it: it sells itemSeq 7 as "gem" and names the N-th
        // payment receipt-N, so the first purchase here gives receipt-1.
        InAppPurchase.billing = new PurchaseJobsTest.PaidBilling();
        login();
        JSONObject item = new JSONArray(send("requestItemListPurchasable", "").getString("jsonData")).getJSONObject(0);
        assertEquals("gem", item.getString("marketItemId"));
        JSONObject receipt = new JSONObject(send("requestPurchase", "{\"itemSeq\":7}").getString("jsonData"));
        assertEquals(7, receipt.getLong("itemSeq"));
        assertEquals("receipt-1", receipt.getString("purchaseToken"));
        // paymentSeq is not set by PaidBilling, so only its presence is checked.
        assertFalse(receipt.getString("paymentSeq").isEmpty());
    }

    @Test
    public void storeCodeIsReadBackAndAStoreWithoutIapAppIsInvalid() throws Exception {
        login();
        // getSync returns its answer directly instead of through the host, and setStoreCode takes
        // the bare code as jsonData, not JSON.
        DelegateManager.getInstance().getSync(message("setStoreCode", "ONESTORE"));
        assertEquals("ONESTORE", DelegateManager.getInstance().getSync(message("getStoreCode", "")));
        // With the store code ONESTORE, the purchase answers 4010 instead of the billing error
        // 4201.
        assertEquals(4010, errorCode(send("requestPurchase", "{\"itemSeq\":7}")));
    }
}
