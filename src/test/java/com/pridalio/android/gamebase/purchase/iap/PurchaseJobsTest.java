/*
 * Checks how PurchaseIAPAdapter resumes purchases from the stored purchase log instead of paying
 * again. setUp grants network and phone-state permissions, gives the configuration manager the
 * application context, then calls init and initializePurchase for user1 with the store ONESTORE.
 * Tests install PaidBilling through the static InAppPurchase.billing, which tearDown clears. They
 * write logs with store and read them back through the factory's helper.
 */
package com.pridalio.android.gamebase.purchase.iap;

import android.app.Activity;

import com.milevo.mobill.api.core.InAppConfigurationManager;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelper;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelperFactory;
import com.milevo.mobill.api.model.PurchaseLog;
import com.milevo.mobill.api.model.PurchaseStatus;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.Purchasable;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.iap.InAppPurchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

    /**
     * Keeps whichever callback ran; value stays null after an error and error stays null after a
     * success.
     */
    static class Result<T> implements Purchasable.PurchaseCallback<T> {
        T value;
        GamebaseException error;
        @Override public void onSuccess(T result) { value = result; }
        @Override public void onError(GamebaseException e) { error = e; }
    }

    /** A paying billing service, which only tests set: it sells item 7 and records each payment. */
    public static class PaidBilling implements InAppPurchase.Billing {
        /**
         * Each payment adds its market item id, and the list's new size numbers the receipt:
         * receipt-1 for the first, receipt-2 for the second.
         */
        final List<String> paid = new ArrayList<>();
        @Override public JSONArray items() {
            try {
                return new JSONArray("[{\"itemSeq\":7,\"marketItemId\":\"gem\",\"itemName\":\"Gem\",\"price\":1.5,\"currency\":\"USD\"}]");
            } catch (JSONException e) {
                // The fixed literal should always parse, so a JSONException is rethrown unchecked
                // to fail the test.
                throw new AssertionError(e);
            }
        }
        @Override public String[] pay(String marketItemId) {
            paid.add(marketItemId);
            return new String[]{"receipt-" + paid.size(), "signature"};
        }
    }

    private final PurchaseIAPAdapter adapter = new PurchaseIAPAdapter();
    private Activity activity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE");
        InAppConfigurationManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init runs before initializePurchase, which sets the store and user that purchases and
        // log lookups use.
        adapter.init();
        adapter.initializePurchase("alpha", true, 1000L, "ONESTORE", "user1");
    }

    @After
    public void tearDown() {
        InAppPurchase.billing = null;
    }

    private PaidBilling paid() {
        PaidBilling billing = new PaidBilling();
        // Installed in the static field, where the adapter's purchases find it.
        InAppPurchase.billing = billing;
        return billing;
    }

    private Result<PurchasableReceipt> buy() {
        Result<PurchasableReceipt> result = new Result<>();
        adapter.requestPurchase(activity, 7, result);
        return result;
    }

    private static PurchaseLogDaoHelper logs() {
        return PurchaseLogDaoHelperFactory.createInstance();
    }

    private static void store(String paymentSeq, String user, PurchaseStatus status) {
        // Every stored log is for "gem" with the same receipt and signature, so a resumed purchase
        // shows "stored-receipt" as its token.
        logs().insertOrUpdate(new PurchaseLog(paymentSeq, "gem", user, "stored-receipt", "stored-signature", status, 1L));
    }

    @Test
    public void storedLogOfTheUserResumesInsteadOfANewPurchase() {
        PaidBilling billing = paid();
        // Each status is tried in turn; a resume removes the user's gem log, so every round starts
        // with only the log it stores.
        for (PurchaseStatus status : PurchaseStatus.values()) {
            store("stored-" + status, "user1", status);
            PurchasableReceipt receipt = buy().value;
            assertEquals("stored-" + status, receipt.paymentSeq);
            assertEquals("stored-receipt", receipt.purchaseToken);
            assertFalse(logs().hasElements("gem", "user1"));
        }
        // No round paid, so every receipt came from the log.
        assertTrue(billing.paid.isEmpty());
    }

    @Test
    public void otherUsersLogAndPurchasedLogInAnInventoryMarketAreNotResumed() {
        PaidBilling billing = paid();
        store("other", "user2", PurchaseStatus.CONSUMED);
        // Another user's log is not resumed: a new payment gives receipt-1, and user2's log stays
        // stored.
        assertEquals("receipt-1", buy().value.purchaseToken);
        assertEquals(1, logs().getAll("gem", "user2").size());

        // Initialized again with store GG and false for the second argument; in that setup a
        // PURCHASED log of user1 is not resumed, so a second payment gives receipt-2.
        adapter.initializePurchase("real", false, 1000L, "GG", "user1");
        store("owned", "user1", PurchaseStatus.PURCHASED);
        assertEquals("receipt-2", buy().value.purchaseToken);
        assertEquals(2, billing.paid.size());
    }
}
