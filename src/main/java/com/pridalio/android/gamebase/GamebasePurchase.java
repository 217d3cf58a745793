package com.pridalio.android.gamebase;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pridalio.android.gamebase.base.ClassUtil;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.Purchasable;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;

import java.util.List;

/**
 * Purchase 모듈에 대한 내부 처리 클래스입니다. The adapter is found at initialize and set up for the
 * logged-in user and the store code on the first purchase call after a login or a store code change.
 */
final class GamebasePurchase {
    private static final String TAG = GamebasePurchase.class.getSimpleName();
    private static final String DOMAIN = GamebasePurchase.class.getCanonicalName();

    private static final String PURCHASE_ADAPTER_CLASS = "com.pridalio.android.gamebase.purchase.iap.PurchaseIAPAdapter";

    // Purchase adapter
    private Purchasable mPurchasable = null;

    // The user and store code the adapter was last set up for.
    private String mUserId = null;
    private String mStoreCode = null;

    private GamebasePurchase() {
        // no-op
    }

    public static GamebasePurchase getInstance() {
        return GamebasePurchase.Singleton.INSTANCE;
    }

    /**
     * Finds the purchase adapter and starts it. Without one, every purchase call answers "not
     * initialized".
     */
    void initialize() {
        Logger.v(TAG, "initialize()");

        mPurchasable = null;
        mUserId = null;
        try {
            mPurchasable = (Purchasable) ClassUtil.getClassForName(PURCHASE_ADAPTER_CLASS).newInstance();
            mPurchasable.init();
        } catch (Exception e) {
            Logger.v(TAG, "There is not purchase module in this project : " + e.getMessage());
        }
    }

    /**
     * Sets the adapter up for the current user and store code, with the IAP app id that launching
     * gives for the store code.
     *
     * @return the error that keeps the adapter from being used, or null
     */
    private GamebaseException setUpForCurrentUser() {
        if (mPurchasable == null || GamebaseAuth.getInstance().isLogin() == false) {
            return GamebaseError.newError(DOMAIN, GamebaseError.PURCHASE_NOT_INITIALIZED);
        }

        GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();
        String userId = GamebaseAuth.getInstance().getUserId();
        String storeCode = systemInfo.getStoreCode();
        if (userId.equals(mUserId) && TextUtils.equals(storeCode, mStoreCode)) {
            return null;
        }

        String iapId = GamebaseLaunching.getInstance().getLaunchingInfo().getIapId(storeCode);
        if (TextUtils.isEmpty(iapId)) {
            return GamebaseError.newError(DOMAIN, GamebaseError.PURCHASE_NOT_SUPPORTED_MARKET);
        }

        mPurchasable.initializePurchase(systemInfo.getZoneType(), systemInfo.isDebugMode(), Long.parseLong(iapId), storeCode, userId);
        mUserId = userId;
        mStoreCode = storeCode;
        return null;
    }

    /**
     * @return the adapter's callback that answers the caller, or null when the caller already heard
     * why the adapter can't be used
     */
    private <T> Purchasable.PurchaseCallback<T> prepare(@NonNull final GamebaseDataCallback<T> callback) {
        GamebaseException error = setUpForCurrentUser();
        if (error != null) {
            Logger.w(TAG, "Purchase is not available : " + error.getMessage());
            callback.onCallback(null, error);
            return null;
        }

        return new Purchasable.PurchaseCallback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onCallback(result, null);
            }

            @Override
            public void onError(GamebaseException e) {
                callback.onCallback(null, e);
            }
        };
    }

    void requestPurchase(@NonNull Activity activity, long itemSeq, @NonNull GamebaseDataCallback<PurchasableReceipt> callback) {
        Logger.d(TAG, "requestPurchase(" + itemSeq + ")");
        Purchasable.PurchaseCallback<PurchasableReceipt> purchaseCallback = prepare(callback);
        if (purchaseCallback != null) {
            mPurchasable.requestPurchase(activity, itemSeq, purchaseCallback);
        }
    }

    void requestItemListOfNotConsumed(@NonNull Activity activity, @NonNull GamebaseDataCallback<List<PurchasableReceipt>> callback) {
        Logger.d(TAG, "requestItemListOfNotConsumed()");
        Purchasable.PurchaseCallback<List<PurchasableReceipt>> purchaseCallback = prepare(callback);
        if (purchaseCallback != null) {
            mPurchasable.requestItemListOfNotConsumed(activity, purchaseCallback);
        }
    }

    void requestRetryTransaction(@NonNull Activity activity, @NonNull GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
        Logger.d(TAG, "requestRetryTransaction()");
        Purchasable.PurchaseCallback<PurchasableRetryTransactionResult> purchaseCallback = prepare(callback);
        if (purchaseCallback != null) {
            mPurchasable.requestRetryTransaction(activity, purchaseCallback);
        }
    }

    void requestItemListPurchasable(@NonNull Activity activity, @NonNull GamebaseDataCallback<List<PurchasableItem>> callback) {
        Logger.d(TAG, "requestItemListPurchasable()");
        Purchasable.PurchaseCallback<List<PurchasableItem>> purchaseCallback = prepare(callback);
        if (purchaseCallback != null) {
            mPurchasable.requestItemListPurchasable(activity, purchaseCallback);
        }
    }

    void requestItemListAtIAPConsole(@NonNull Activity activity, @NonNull GamebaseDataCallback<List<PurchasableItem>> callback) {
        Logger.d(TAG, "requestItemListAtIAPConsole()");
        Purchasable.PurchaseCallback<List<PurchasableItem>> purchaseCallback = prepare(callback);
        if (purchaseCallback != null) {
            mPurchasable.requestItemListAtIAPConsole(activity, purchaseCallback);
        }
    }

    private static class Singleton {
        private static final GamebasePurchase INSTANCE = new GamebasePurchase();
    }
}
