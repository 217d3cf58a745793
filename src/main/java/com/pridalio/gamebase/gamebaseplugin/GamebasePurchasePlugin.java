/*
 * Bridges purchase requests that arrive as UnityMessage objects to Gamebase.Purchase, and carries
 * the results back to the Unity side. The constructor registers each handler with the
 * DelegateManager singleton. Five of them are asynchronous and answer later through
 * UnityMessageSender; two are synchronous and answer with their String return value. Every
 * asynchronous reply is addressed with the incoming message's gameObjectName and
 * requestMethodName, and wraps its scheme and handle in a NativeMessage together with an error and
 * a JSON payload. The handlers exist only once an instance has been constructed, and all of them
 * share the domain string for logging and for creating errors.
 */
package com.pridalio.gamebase.gamebaseplugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.gamebase.communicator.DelegateManager;
import com.pridalio.gamebase.communicator.UnityMessageSender;
import com.pridalio.gamebase.communicator.message.NativeMessage;
import com.pridalio.gamebase.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state besides domain; all request context travels in each UnityMessage, which the
 * callbacks capture.
 */
public class GamebasePurchasePlugin {

    /**
     * Serves as both the log tag and the error domain, e.g.
     * "com.pridalio.gamebase.androidplugin.GamebasePurchasePlugin".
     */
    private String domain = "com.pridalio.gamebase.androidplugin." + GamebasePurchasePlugin.class.getSimpleName();

    /**
     * Registration happens here, so the handlers below can be reached only after an instance is
     * built. Five keys get async listeners, whose replies go out later through UnityMessageSender,
     * and two get sync listeners, whose return value is the reply.
     */
    public GamebasePurchasePlugin() {
        DelegateManager.getInstance().addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_PURCHASE, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                requestPurchase(unityMessage);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_ITEM_LIST_OF_NOT_CONSUMED, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                requestItemListOfNotConsumed(unityMessage);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_RETYR_TRANSACTION, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                requestRetryTransaction(unityMessage);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_ITEM_LIST_PURCHASABLE, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                requestItemListPurchasable(unityMessage);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_ITEM_LIST_AT_AP_CONSOLE, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                requestItemListAtIAPConsole(unityMessage);
            }
        });

        // Sync delegates answer with their return value, so setStoreCode and getStoreCode never
        // build a NativeMessage.
        DelegateManager.getInstance().addSyncDelegate(GamebasePurchase.PURCHASE_API_SET_STORE_CODE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return setStoreCode(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebasePurchase.PURCHASE_API_GET_STORE_CODE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return getStoreCode(unityMessage);
            }
        });
    }

    /**
     * Works in two stages, each with its own catch: read itemSeq from jsonData, then start the
     * purchase. A failure in either stage is answered at once with an error NativeMessage and null
     * data; a started purchase is answered later from the Gamebase callback.
     */
    private void requestPurchase(final UnityMessage unityMessage) {
        // Starts at 0 only so it is definitely assigned after the try; the catch returns before
        // the value could be used.
        long itemSeq = 0;
        try {
            JSONObject jsonObject = new JSONObject(unityMessage.jsonData);
            // optLong falls back to 0 when itemSeq is missing or not numeric, e.g. {} or
            // {"itemSeq":"abc"} yields 0, which is still passed to requestPurchase; only text that
            // JSONObject cannot parse reaches the catch.
            itemSeq = jsonObject.optLong("itemSeq");
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            // A parse failure is reported under this class's domain with code 4, and the return
            // keeps requestPurchase from being called with an unread itemSeq.
            GamebaseException error = GamebaseError.newError(domain, 4);
            UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, error, null));
            return;
        }

        try {
            // unityMessage is final so the anonymous callback can capture it and address the reply
            // to the same game object, method, scheme and handle.
            Gamebase.Purchase.requestPurchase(UnityPlayer.currentActivity, itemSeq, new GamebaseDataCallback<PurchasableReceipt>() {
                @Override
                public void onCallback(PurchasableReceipt purchasableReceipt, GamebaseException error) {
                    // The payload stays an empty string, not null, whenever isSuccess is false or
                    // the receipt is null; the error object is forwarded unchanged either way.
                    String jsonData = "";
                    if (Gamebase.isSuccess(error) == true && purchasableReceipt != null) {
                        jsonData = purchasableReceipt.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, error, jsonData));
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here, before any callback
            // runs. They are answered with code 12001 and null data, and the caught exception is
            // not attached to the error.
            Logger.e(domain, e.getMessage());
            GamebaseException error = GamebaseError.newError(domain, 12001);
            UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, error, null));
        }
    }

    /**
     * Follows the same pattern as requestPurchase but has no parse stage: jsonData is never read.
     */
    private void requestItemListOfNotConsumed(final UnityMessage unityMessage) {
        try {
            Gamebase.Purchase.requestItemListOfNotConsumed(UnityPlayer.currentActivity, new GamebaseDataCallback<List<PurchasableReceipt>>() {
                @Override
                public void onCallback(List<PurchasableReceipt> purchasableReceiptList, GamebaseException e) {
                    String jsonData = "";
                    if (Gamebase.isSuccess(e) == true && purchasableReceiptList != null) {
                        // Gson writes the list as a JSON array, e.g. two receipts give
                        // "[{...},{...}]" and an empty list gives "[]"; a null list leaves the
                        // empty-string payload.
                        Gson gson = new Gson();
                        jsonData = gson.toJson(purchasableReceiptList);
                    }
                    UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, e, jsonData));
                }
            });
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            GamebaseException error = GamebaseError.newError(domain, 12001);
            UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, error, null));
        }
    }

    /**
     * The reply carries retryResult.toJsonString() rather than Gson output, the same way a single
     * receipt is serialized in requestPurchase.
     */
    private void requestRetryTransaction(final UnityMessage unityMessage) {
        try {
            Gamebase.Purchase.requestRetryTransaction(UnityPlayer.currentActivity, new GamebaseDataCallback<PurchasableRetryTransactionResult>() {
                @Override
                public void onCallback(PurchasableRetryTransactionResult retryResult, GamebaseException e) {
                    String jsonData = "";
                    if (Gamebase.isSuccess(e) == true && retryResult != null) {
                        jsonData = retryResult.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, e, jsonData));
                }
            });
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            GamebaseException error = GamebaseError.newError(domain, 12001);
            UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, error, null));
        }
    }

    /**
     * Lists items through requestItemListPurchasable; the reply payload is a Gson array of
     * PurchasableItem objects.
     */
    private void requestItemListPurchasable(final UnityMessage unityMessage) {
        try {
            Gamebase.Purchase.requestItemListPurchasable(UnityPlayer.currentActivity, new GamebaseDataCallback<List<PurchasableItem>>() {
                @Override
                public void onCallback(List<PurchasableItem> itemList, GamebaseException e) {
                    String jsonData = "";
                    if (Gamebase.isSuccess(e) == true && itemList != null) {
                        Gson gson = new Gson();
                        jsonData = gson.toJson(itemList);
                    }
                    UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, e, jsonData));
                }
            });
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            GamebaseException error = GamebaseError.newError(domain, 12001);
            UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, error, null));
        }
    }

    /**
     * Identical to requestItemListPurchasable except for the Gamebase.Purchase method it calls;
     * both send a Gson array of PurchasableItem.
     */
    private void requestItemListAtIAPConsole(final UnityMessage unityMessage) {
        try {
            Gamebase.Purchase.requestItemListAtIAPConsole(UnityPlayer.currentActivity, new GamebaseDataCallback<List<PurchasableItem>>() {
                @Override
                public void onCallback(List<PurchasableItem> itemList, GamebaseException e) {
                    String jsonData = "";
                    if (Gamebase.isSuccess(e) == true && itemList != null) {
                        Gson gson = new Gson();
                        jsonData = gson.toJson(itemList);
                    }
                    UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, e, jsonData));
                }
            });
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            GamebaseException error = GamebaseError.newError(domain, 12001);
            UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, error, null));
        }
    }

    /**
     * jsonData is handed over as the raw store code string, not parsed as JSON, and the sync
     * answer is always an empty string.
     */
    private String setStoreCode(final UnityMessage unityMessage) {
        Gamebase.Purchase.setStoreCode(unityMessage.jsonData);
        return "";
    }

    /**
     * Nothing from the message is read; the store code returned by Gamebase becomes the sync
     * answer as is.
     */
    private String getStoreCode(final UnityMessage unityMessage) {
        return Gamebase.Purchase.getStoreCode();
    }

    /**
     * Keys passed to DelegateManager in the constructor; changing a string here changes the key
     * its handler is registered under.
     */
    private class GamebasePurchase {
        public static final String PURCHASE_API_REQUEST_PURCHASE = "gamebase://requestPurchase";
        public static final String PURCHASE_API_REQUEST_ITEM_LIST_OF_NOT_CONSUMED = "gamebase://requestItemListOfNotConsumed";
        public static final String PURCHASE_API_REQUEST_RETYR_TRANSACTION = "gamebase://requestRetryTransaction";
        public static final String PURCHASE_API_REQUEST_ITEM_LIST_PURCHASABLE = "gamebase://requestItemListPurchasable";
        public static final String PURCHASE_API_REQUEST_ITEM_LIST_AT_AP_CONSOLE = "gamebase://requestItemListAtIAPConsole";
        public static final String PURCHASE_API_SET_STORE_CODE = "gamebase://setStoreCode";
        public static final String PURCHASE_API_GET_STORE_CODE = "gamebase://getStoreCode";
    }
}
