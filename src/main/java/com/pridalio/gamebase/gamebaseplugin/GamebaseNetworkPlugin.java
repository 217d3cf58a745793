/*
 * Exposes the SDK's network state to Unity through five synchronous handlers that the constructor
 * registers with DelegateManager. Each handler is keyed by a scheme string and returns a string
 * straight to the caller. Three handlers answer queries; the other two add and remove one shared
 * status-change listener. An add request saves the caller's handle, game object name and method
 * name in fields. Whenever the SDK reports a change, the listener reads those fields and forwards
 * the new status as text through UnityMessageSender.
 */
package com.pridalio.gamebase.gamebaseplugin;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.gamebase.communicator.DelegateManager;
import com.pridalio.gamebase.communicator.UnityMessageSender;
import com.pridalio.gamebase.communicator.message.NativeMessage;
import com.pridalio.gamebase.communicator.message.UnityMessage;

import org.json.JSONObject;

public class GamebaseNetworkPlugin
{
    private String domain = "com.pridalio.gamebase.androidplugin." + GamebaseNetworkPlugin.class.getSimpleName();

    /**
     * Listener routing is replaced by each add and cleared by remove, so only the destination from
     * the latest add request receives changes.
     */
    private String gameObjectName;
    private String requestMethodName;
    private int handle;

    public GamebaseNetworkPlugin() {
        DelegateManager.getInstance().addSyncDelegate(GamebaseNetworkAPI.NETWORK_API_GET_TYPE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getType(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseNetworkAPI.NETWORK_API_GET_TYPE_NAME, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getTypeName(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseNetworkAPI.NETWORK_API_IS_CONNECTED, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return isConnected(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseNetworkAPI.NETWORK_API_ADD_ON_CHANGED_STATUS_LISTENER, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return addOnChangedStatusListener(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseNetworkAPI.NETWORK_API_REMOVE_ON_CHANGED_STATUS_LISTENER, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return removeOnChangedStatusListener(message);
            }
        });
    }

    private String getType(UnityMessage message) {
        String type = "";
        try {
            // Both type queries turn the SDK value into text by concatenation and fall back to an
            // empty string when the call throws.
            type = Gamebase.Network.getType() + "";
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return type;
    }

    private String getTypeName(UnityMessage message) {
        String typeName = "";
        try {
            typeName = Gamebase.Network.getTypeName() + "";
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return typeName;
    }

    private String isConnected(UnityMessage message) {
        String result = "";
        try {
            JSONObject jsonObj = new JSONObject();
            // The reply is a JSON object with a single isConnected boolean; if the SDK call
            // throws, an empty string is returned instead.
            jsonObj.put("isConnected", Gamebase.Network.isConnected());
            result = jsonObj.toString();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return result;
    }

    private String addOnChangedStatusListener(UnityMessage message) {
        String result = "";
        try {
            // Routing is stored before the SDK call, so it is replaced even when registration
            // reports failure or throws.
            this.handle = message.handle;
            this.gameObjectName = message.gameObjectName;
            this.requestMethodName = message.requestMethodName;

            JSONObject jsonObj = new JSONObject();
            // One listener instance serves every add, and the SDK's boolean answer is returned
            // under the isSuccess key.
            jsonObj.put("isSuccess", Gamebase.Network.addOnChangedStatusListener(onChangedStatusListener));
            result = jsonObj.toString();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return result;
    }

    private String removeOnChangedStatusListener(UnityMessage message) {
        String result = "";
        try {
            // Routing resets to handle -1 and empty names first; the incoming message itself is
            // ignored.
            this.handle = -1;
            this.gameObjectName = "";
            this.requestMethodName = "";

            JSONObject jsonObj = new JSONObject();
            // Removal hands over the same listener field that add registered, which lets the SDK
            // find and drop it.
            jsonObj.put("isSuccess", Gamebase.Network.removeOnChangedStatusListener(onChangedStatusListener));
            result = jsonObj.toString();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return result;
    }

    /**
     * This listener is built once per plugin instance, so add and remove always refer to the same
     * object.
     */
    private NetworkManager.OnChangedStatusListener onChangedStatusListener = new NetworkManager.OnChangedStatusListener() {
        @Override
        public void onChangedStatus(int status) {
            // The integer status becomes its decimal text (for example 2 becomes the string 2). It
            // is sent with the add scheme, the stored handle and no error object.
            UnityMessageSender.getInstance().sendMessage(gameObjectName, requestMethodName
                    , new NativeMessage(GamebaseNetworkAPI.NETWORK_API_ADD_ON_CHANGED_STATUS_LISTENER, handle, null, status+""));
        }
    };

    /**
     * Scheme keys for the DelegateManager registrations; the add key also tags every status-change
     * message sent to Unity.
     */
    private class GamebaseNetworkAPI {
        public static final String NETWORK_API_GET_TYPE = "gamebase://getType";
        public static final String NETWORK_API_GET_TYPE_NAME = "gamebase://getTypeName";
        public static final String NETWORK_API_IS_CONNECTED = "gamebase://isConnected";
        public static final String NETWORK_API_ADD_ON_CHANGED_STATUS_LISTENER = "gamebase://addOnChangedStatusListener";
        public static final String NETWORK_API_REMOVE_ON_CHANGED_STATUS_LISTENER = "gamebase://removeOnChangedStatusListener";
    }
}
