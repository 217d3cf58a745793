/*
 * Adapts the IAP SDK's InAppPurchases.InAppPurchase API to the Purchasable interface, turning its
 * JSON results and InAppPurchaseException errors into gamebase receipt and item objects and
 * GamebaseError codes. initializePurchase configures the SDK's zone, debug mode, app id, store and
 * user. Each request method first runs checkAndRequestPermissions, then makes one SDK call, passes
 * any exception through getResultError, rejects a null result and parses the JSON with a Gson
 * TypeToken into the callback's type. Only requestPurchase is also serialized, through a static
 * flag shared by every instance, so one purchase at a time is in flight.
 */
package com.pridalio.android.gamebase.purchase.iap;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.milevo.mobill.api.core.InAppServer;
import com.milevo.mobill.api.exception.InAppExceptionType;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PermissionsUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.Purchasable;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.iap.InAppPurchase;
import com.pridalio.android.iap.InAppPurchases;
import com.pridalio.android.iap.exception.InAppPurchaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseIAPAdapter implements Purchasable {
    private static final String TAG = PurchaseIAPAdapter.class.getSimpleName();

    /**
     * Domain of every GamebaseError built here; together with the numeric code it identifies the
     * failure to the caller.
     */
    private static final String DOMAIN = PurchaseIAPAdapter.class.getCanonicalName();

    /**
     * Checked as one set: a single missing permission sends the whole list to
     * PermissionsUtil.requestPermissions.
     */
    private static final List<String> REQUIRED_PERMISSIONS = new ArrayList<>(
        Arrays.asList("android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.READ_PHONE_STATE"
        )
    );

    /**
     * Receives the outcome of checkAndRequestPermissions; onSuccess means every entry in
     * REQUIRED_PERMISSIONS is granted, onError carries the error from the permission request.
     */
    public interface PermissionCheckCallback {
        void onError(GamebaseException error);

        void onSuccess();
    }

    // checking process for purchase api
    // it will be blocked to request a purchase to IAP server if a purchase is progressing.
    private static boolean IS_PROCESSING_PURCHASE = false;

    /**
     * The flag is static and used only through these synchronized methods, so every adapter
     * instance and thread sees one value guarded by the class lock.
     */
    private static synchronized boolean getIsProcessingPurchase() {
        return IS_PROCESSING_PURCHASE;
    }

    private static synchronized void setIsProcessingPurchase(boolean isProcessingPurchase) {
        IS_PROCESSING_PURCHASE = isProcessingPurchase;
    }

    /**
     * Turns an SDK exception into a GamebaseError and returns null when there is none; every
     * caller treats null as success and goes on to inspect the result.
     */
    private GamebaseException getResultError(InAppPurchaseException exception) {
        if (exception == null) {
            return null;
        }

        try {
            int errorCode = exception.getErrorCode();

            // Finds the InAppExceptionType whose code equals the exception's: user cancel maps to
            // 4002, insufficient cash to 4004, and any other matched type to 4201.
            for (InAppExceptionType errorType : InAppExceptionType.values()) {
                if (errorType.getErrorCode() == errorCode) {
                    if (errorType == InAppExceptionType.USER_CANCEL) {
                        Logger.d(TAG, "User canceled purchase.");
                        return GamebaseError.newError(DOMAIN, 4002);

                    } else if (errorType == InAppExceptionType.INAPP_ONGATE_CASH_INSUFFICIENT_ERROR) {
                        Logger.w(TAG, "Ongate cash is insufficient");
                        return GamebaseError.newError(DOMAIN, 4004);

                    } else {
                        Logger.w(TAG, "[InAppPurchaseException] errorType : " + errorType.getMessage()
                                + ", exception : " + exception.getMessage());

                        // The wrapper keeps the SDK's own code and message under the
                        // InAppPurchaseException class name, so both stay visible inside the 4201
                        // error.
                        GamebaseException appendedGamebaseException = new GamebaseException(InAppPurchaseException.class.getSimpleName(), errorCode, exception.getMessage(), exception);
                        return GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, errorType.getMessage(), appendedGamebaseException);
                    }
                }
            }

        } catch (Exception e) {
            // Anything thrown while reading the code or scanning the types is reported as 4201
            // with the thrown message appended.
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "There is not errorCode in the InAppPurchaseException : " + e.getLocalizedMessage(), exception);
        }

        // Reached when no InAppExceptionType carries the exception's code; it is still 4201, so
        // callers see one code for every unrecognized failure.
        return GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "There is not defined errorType in the InAppPurchaseErrorType.", exception);
    }

    /**
     * Calls callback.onSuccess directly when every required permission is already granted;
     * otherwise asks PermissionsUtil to request them and relays its success or error. Each request
     * method here makes its SDK call only from onSuccess.
     */
    private static void checkAndRequestPermissions(@NonNull final Context context, @NonNull final PermissionCheckCallback callback) {
        // check permission
        if (PermissionsUtil.checkPermissions(context, REQUIRED_PERMISSIONS)) {
            // case : all permissions granted
            Logger.v(TAG, "All permissions granted.");
            // Runs on the caller's thread before checkAndRequestPermissions returns, so in this
            // case the SDK request also starts synchronously.
            callback.onSuccess();

        } else {
            // case : some permissions not granted
            Logger.d(TAG, "checkAndRequestPermissions.requestPermissions()");

            // request permissions
            PermissionsUtil.requestPermissions(context, REQUIRED_PERMISSIONS, new PermissionsUtil.RequestPermissionCallback() {
                @Override
                public void onSuccess() {
                    Logger.v(TAG, "checkAndRequestPermissions.onSuccess()");
                    callback.onSuccess();
                }

                @Override
                public void onError(GamebaseException e) {
                    Logger.w(TAG, "checkAndRequestPermissions.onError()");
                    Logger.w(TAG, "Exception : [" + e.getDomain() + ", " + e.getCode() + ", " + e.getMessage() + "]");
                    // The permission error is passed on unchanged; each caller logs it and reports
                    // code 5 instead.
                    callback.onError(e);
                }
            });
        }
    }

    /**
     * Only logs the adapter and SDK versions; SDK configuration happens in initializePurchase.
     */
    @Override
    public void init() {
        String adapterVersion = PurchaseAdapterVersion.BUILD;
        String iapSdkVersion = InAppPurchases.getSdkVersion();
        Logger.d(TAG, "Purchase IAP Adapter Version: " + adapterVersion);
        Logger.d(TAG, "TOAST Cloud IAP SDK Version: " + iapSdkVersion);
    }

    @Override
    public void initializePurchase(@NonNull final String zoneType, boolean debugMode, long appId, @NonNull final String storeCode, @NonNull final String userId) {
        Logger.d(TAG, "initializePurchase(" + zoneType + ", " + debugMode + ", " + appId + ", " + storeCode + ", " + userId + ")");

        InAppServer inAppServerZone = InAppServer.REAL;
        // zoneType must be non-null, since switching on a null String throws NullPointerException;
        // "alpha" selects ALPHA, "beta" BETA, and any other value keeps REAL.
        switch (zoneType) {
            case "alpha": inAppServerZone = InAppServer.ALPHA; break;
            case "beta" : inAppServerZone = InAppServer.BETA; break;
            default     :
                break;
        }

        InAppPurchases.InAppPurchase.registerServerPhase(inAppServerZone);
        InAppPurchases.InAppPurchase.setDebugMode(debugMode);
        InAppPurchases.InAppPurchase.registerAppId(appId);
        // An empty storeCode skips market registration, and an exception from registerMarketId is
        // only logged, so registerUserId below still runs.
        try {
            if (!TextUtils.isEmpty(storeCode)) {
                InAppPurchases.InAppPurchase.registerMarketId(storeCode);
            }
        } catch (Exception e) {
            Logger.e(TAG, "[Exception] InAppPurchases.InAppPurchase.registerMarketId(" + storeCode + ") : " + e.getMessage());
        }
        InAppPurchases.InAppPurchase.registerUserId(userId);
    }

    /**
     * Starts a purchase of itemSeq unless another is still in progress, in which case the callback
     * gets 4003 at once. The busy flag stays set through the permission check and the SDK call and
     * is cleared on every exit: permission denial, SDK error, null result, parse failure and
     * success.
     */
    @Override
    public void requestPurchase(@NonNull final Activity activity, final long itemSeq, @NonNull final PurchaseCallback<PurchasableReceipt> callback) {
        Logger.d(TAG, "requestPurchase(" + itemSeq + ")");

        if (getIsProcessingPurchase()) {
            Logger.w(TAG, "Not finished previous purchasing yet.");
            callback.onError(GamebaseError.newError(DOMAIN, 4003));
            return;
        }
        // Set before the permission check, so a second call made while a permission dialog is open
        // is also rejected.
        setIsProcessingPurchase(true);

        checkAndRequestPermissions(activity, new PermissionCheckCallback() {
            @Override
            public void onSuccess() {
                InAppPurchases.InAppPurchase.requestPurchase(activity, itemSeq, new InAppPurchase.PurchaseCallback() {
                    @Override
                    public void onCallback(JSONObject result, InAppPurchaseException exception) {
                        Logger.d(TAG, "requestPurchase.onCallback()");
                        // An SDK error takes priority over any result passed with it.
                        GamebaseException resultError = getResultError(exception);
                        if (resultError != null) {
                            callback.onError(resultError);
                            // Cleared only after callback.onError returns, so a purchase started
                            // from inside the callback is still rejected with 4003; the same order
                            // holds on every path below.
                            setIsProcessingPurchase(false);
                            return;
                        }

                        // Reached only when the SDK gave no exception; a null result is still an
                        // error, reported as 4201.
                        if (result == null) {
                            Logger.w(TAG, "exception/result : null");
                            callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "The 'result(JSONObject)' is null!"));
                            setIsProcessingPurchase(false);
                            return;
                        }

                        Logger.i(TAG, "result : " + result.toString());

                        PurchasableReceipt resultPurchasableReceipt;
                        try {
                            // The anonymous TypeToken subclass keeps the target type at runtime
                            // for the JSON conversion; any exception from parsing is caught below
                            // and becomes 4201.
                            Type purchasableReceiptType = new TypeToken<PurchasableReceipt>(){}.getType();
                            resultPurchasableReceipt = (PurchasableReceipt) ValueObject.fromJson(result.toString(), purchasableReceiptType);

                        } catch (Exception e) {
                            callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "Can't parse the JSON data to the PurchasableReceipt instance!"));
                            setIsProcessingPurchase(false);
                            return;
                        }

                        callback.onSuccess(resultPurchasableReceipt);
                        setIsProcessingPurchase(false);
                    }
                });
            }

            @Override
            public void onError(GamebaseException error) {
                Logger.w(TAG, "requestPurchase().Permission denied : " + error.toString());
                // The permission error is replaced by code 5 and the busy flag is released, since
                // no SDK call was made.
                callback.onError(GamebaseError.newError(DOMAIN, 5));
                setIsProcessingPurchase(false);
            }
        });
    }

    /**
     * Fetches purchases not yet consumed through queryPurchases and parses the JSON array into
     * PurchasableReceipt objects; it uses no busy flag, so it can run while a purchase is in
     * progress.
     */
    @Override
    public void requestItemListOfNotConsumed(@NonNull final Activity activity, @NonNull final PurchaseCallback<List<PurchasableReceipt>> callback) {
        Logger.d(TAG, "requestItemListOfNotConsumed()");

        checkAndRequestPermissions(activity, new PermissionCheckCallback() {
            @Override
            public void onSuccess() {
                InAppPurchases.InAppPurchase.queryPurchases(activity, new InAppPurchase.PurchaseListCallback() {
                    @Override
                    public void onCallback(JSONArray result, InAppPurchaseException exception) {
                        Logger.d(TAG, "requestItemListOfNotConsumed.onCallback()");
                        // Same error-first order as requestPurchase, but with no flag to clear on
                        // any path.
                        GamebaseException resultError = getResultError(exception);
                        if (resultError != null) {
                            callback.onError(resultError);
                            return;
                        }

                        // Only a null array is rejected here; an empty one goes on to parsing.
                        if (result == null) {
                            Logger.w(TAG, "exception/result : null");
                            callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "The 'result(JSONArray)' is null!"));
                            return;
                        }

                        Logger.i(TAG, "result : " + result.toString());

                        List<PurchasableReceipt> resultItemListOfNotConsumed;
                        try {
                            Type purchasableReceiptListType = new TypeToken<List<PurchasableReceipt>>(){}.getType();
                            // The cast is unchecked; the element type comes only from the
                            // TypeToken above.
                            resultItemListOfNotConsumed = (List<PurchasableReceipt>) ValueObject.fromJson(result.toString(), purchasableReceiptListType);

                        } catch (Exception e) {
                            callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "Can't parse the JSON data to the list of the 'PurchasableReceipt' instance!"));
                            return;
                        }

                        callback.onSuccess(resultItemListOfNotConsumed);
                    }
                });
            }

            @Override
            public void onError(GamebaseException error) {
                Logger.w(TAG, "requestItemListOfNotConsumed().Permission denied : " + error.toString());
                callback.onError(GamebaseError.newError(DOMAIN, 5));
            }
        });
    }

    /**
     * Asks the SDK to process incomplete purchases and parses its single JSON object into a
     * PurchasableRetryTransactionResult; errors follow the same mapping as the other requests,
     * with permission denial reported as code 5.
     */
    @Override
    public void requestRetryTransaction(@NonNull final Activity activity, @NonNull final PurchaseCallback<PurchasableRetryTransactionResult> callback) {
        Logger.d(TAG, "requestRetryTransaction()");

        checkAndRequestPermissions(activity, new PermissionCheckCallback() {
            @Override
            public void onSuccess() {
                InAppPurchases.InAppPurchase.processesIncompletePurchases(activity, new InAppPurchase.IncompletePurchasesCallback() {
                    @Override
                    public void onCallback(JSONObject result, InAppPurchaseException exception) {
                        Logger.d(TAG, "requestRetryTransaction.onCallback()");

                        GamebaseException resultError = getResultError(exception);
                        if (resultError != null) {
                            callback.onError(resultError);
                            return;
                        }

                        if (result == null) {
                            Logger.w(TAG, "exception/result : null");
                            callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "The 'result(JSONObject)' is null!"));
                            return;
                        }

                        Logger.i(TAG, "result : " + result.toString());

                        PurchasableRetryTransactionResult resultPurchasableRetryTransactionResult;
                        try {
                            Type purchasableRetryTransactionResultType = new TypeToken<PurchasableRetryTransactionResult>(){}.getType();
                            // Parsed as one object, not a list, unlike the item and receipt
                            // queries.
                            resultPurchasableRetryTransactionResult = (PurchasableRetryTransactionResult) ValueObject.fromJson(result.toString(), purchasableRetryTransactionResultType);

                        } catch (Exception e) {
                            callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "Can't parse the JSON data to the PurchasableRetryTransactionResult instance!"));
                            return;
                        }

                        callback.onSuccess(resultPurchasableRetryTransactionResult);
                    }
                });
            }

            @Override
            public void onError(GamebaseException error) {
                Logger.w(TAG, "requestRetryTransaction().Permission denied : " + error.toString());
                callback.onError(GamebaseError.newError(DOMAIN, 5));
            }
        });
    }

    /**
     * Lists purchasable items through queryItems and parses the array into PurchasableItem
     * objects.
     */
    @Override
    public void requestItemListPurchasable(@NonNull final Activity activity, @NonNull final PurchaseCallback<List<PurchasableItem>> callback) {
        Logger.d(TAG, "requestItemListPurchasable()");

        checkAndRequestPermissions(activity, new PermissionCheckCallback() {
            @Override
            public void onSuccess() {

                InAppPurchases.InAppPurchase.queryItems(activity, new InAppPurchase.ItemListCallback() {
                    @Override
                    public void onCallback(JSONArray result, InAppPurchaseException exception) {
                        Logger.d(TAG, "requestItemListPurchasable.onCallback()");
                        GamebaseException resultError = getResultError(exception);
                        if (resultError != null) {
                            callback.onError(resultError);
                            return;
                        }

                        if (result == null) {
                            Logger.w(TAG, "exception/result : null");
                            callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "The 'result(JSONArray)' is null!"));
                            return;
                        }

                        Logger.i(TAG, "result : " + result.toString());

                        List<PurchasableItem> resultItemListPurchasable;
                        try {
                            Type purchasableItemListType = new TypeToken<List<PurchasableItem>>(){}.getType();
                            resultItemListPurchasable = (List<PurchasableItem>) ValueObject.fromJson(result.toString(), purchasableItemListType);

                        } catch (Exception e) {
                            callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "Can't parse the JSON data to the list of the 'PurchasableItem' instance!"));
                            return;
                        }

                        callback.onSuccess(resultItemListPurchasable);
                    }
                });
            }

            @Override
            public void onError(GamebaseException error) {
                Logger.w(TAG, "requestItemListPurchasable().Permission denied : " + error.toString());
                callback.onError(GamebaseError.newError(DOMAIN, 5));
            }
        });
    }

    /**
     * Same flow as requestItemListPurchasable, but the list comes from queryTCConsoleItems instead
     * of queryItems.
     */
    @Override
    public void requestItemListAtIAPConsole(@NonNull final Activity activity, @NonNull final PurchaseCallback<List<PurchasableItem>> callback) {
        Logger.d(TAG, "requestItemListAtIAPConsole()");

        checkAndRequestPermissions(activity, new PermissionCheckCallback() {
            @Override
            public void onSuccess() {

                InAppPurchases.InAppPurchase.queryTCConsoleItems(activity, new InAppPurchase.ItemListCallback() {
                    @Override
                    public void onCallback(JSONArray result, InAppPurchaseException exception) {
                        Logger.d(TAG, "requestItemListAtIAPConsole.onCallback()");
                        GamebaseException resultError = getResultError(exception);
                        if (resultError != null) {
                            callback.onError(resultError);
                            return;
                        }

                        if (result == null) {
                            Logger.w(TAG, "exception/result : null");
                            callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "The 'result(JSONArray)' is null!"));
                            return;
                        }

                        Logger.i(TAG, "result : " + result.toString());

                        List<PurchasableItem> resultItemListAtIAPConsole;
                        try {
                            Type purchasableItemListType = new TypeToken<List<PurchasableItem>>(){}.getType();
                            resultItemListAtIAPConsole = (List<PurchasableItem>) ValueObject.fromJson(result.toString(), purchasableItemListType);

                        } catch (Exception e) {
                            callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "Can't parse the JSON data to the list of the 'PurchasableItem' instance!"));
                            return;
                        }

                        callback.onSuccess(resultItemListAtIAPConsole);
                    }
                });
            }

            @Override
            public void onError(GamebaseException error) {
                Logger.w(TAG, "requestItemListAtIAPConsole().Permission denied : " + error.toString());
                callback.onError(GamebaseError.newError(DOMAIN, 5));
            }
        });
    }

    /**
     * Calls queryItems, the same SDK query as requestItemListPurchasable, so both methods return
     * lists from the same source and differ only in their log text.
     */
    @Override
    public void requestItemListAtMarketConsole(@NonNull final Activity activity, @NonNull final PurchaseCallback<List<PurchasableItem>> callback) {
        Logger.d(TAG, "requestItemListAtMarketConsole()");

        checkAndRequestPermissions(activity, new PermissionCheckCallback() {
            @Override
            public void onSuccess() {
                InAppPurchases.InAppPurchase.queryItems(activity, new InAppPurchase.ItemListCallback() {
                    @Override
                    public void onCallback(JSONArray result, InAppPurchaseException exception) {
                        Logger.d(TAG, "requestItemListAtMarketConsole.onCallback()");
                        GamebaseException resultError = getResultError(exception);
                        if (resultError != null) {
                            callback.onError(resultError);
                            return;
                        }

                        if (result == null) {
                            Logger.w(TAG, "exception/result : null");
                            callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "The 'result(JSONArray)' is null!"));
                            return;
                        }

                        Logger.i(TAG, "result : " + result.toString());

                        List<PurchasableItem> resultItemListAtMarketConsole;
                        try {
                            Type purchasableItemListType = new TypeToken<List<PurchasableItem>>(){}.getType();
                            resultItemListAtMarketConsole = (List<PurchasableItem>) ValueObject.fromJson(result.toString(), purchasableItemListType);

                        } catch (Exception e) {
                            callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "Can't parse the JSON data to the list of the 'PurchasableItem' instance!"));
                            return;
                        }

                        callback.onSuccess(resultItemListAtMarketConsole);
                    }
                });
            }

            @Override
            public void onError(GamebaseException error) {
                Logger.w(TAG, "requestItemListAtMarketConsole().Permission denied : " + error.toString());
                // Reported as code 5, like every other permission failure in this adapter.
                callback.onError(GamebaseError.newError(DOMAIN, 5));
            }
        });
    }
}
