/*
 * Bridges the SDK's launching API to Unity through four synchronous handlers. The constructor
 * registers each one with DelegateManager under a scheme string, and each returns its string
 * result directly to the caller. Two handlers are queries; the other two add and remove one shared
 * update listener. An add request stores the caller's handle, game object name and method name in
 * fields. The listener later reads those fields to send each launching status change to Unity as a
 * NativeMessage.
 */
package com.pridalio.gamebase.gamebaseplugin;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.LaunchingOnUpdateListener;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.gamebase.communicator.DelegateManager;
import com.pridalio.gamebase.communicator.UnityMessageSender;
import com.pridalio.gamebase.communicator.message.NativeMessage;
import com.pridalio.gamebase.communicator.message.UnityMessage;

import org.json.JSONObject;

public class GamebaseLaunchingPlugin
{
    private String domain = "com.pridalio.gamebase.androidplugin." + GamebaseLaunchingPlugin.class.getSimpleName();

    /**
     * Routing state for the listener is overwritten by each add and cleared by remove, so updates
     * go only to the most recently registered Unity destination.
     */
    private String gameObjectName;
    private String requestMethodName;
    private int handle;

    public GamebaseLaunchingPlugin() {
        DelegateManager.getInstance().addSyncDelegate(GamebaseLaunchingAPI.NLAUNCHING_API_ADD_UPDATE_STATUSLISTENER, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return addOnUpdateStatusListener(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseLaunchingAPI.NLAUNCHING_API_REMOVE_UPDATE_STATUSLISTENER, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return removeOnUpdateStatusListener(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseLaunchingAPI.NLAUNCHING_API_GET_LAUNCHING_INFORMATIONS, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getLaunchingInformations(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseLaunchingAPI.NLAUNCHING_API_GET_LAUNCHING_STATUS, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getLaunchingStatus(message);
            }
        });
    }

    private String getLaunchingInformations(UnityMessage message) {
        String launchingInfo = "";
        try {
            // Any exception, including one from a null SDK result, is logged and leaves the empty
            // string as the reply.
            launchingInfo = Gamebase.Launching.getLaunchingInformations().toJsonString();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return launchingInfo;
    }

    private String getLaunchingStatus(UnityMessage message) {
        String status = "";
        try {
            // The status is turned into text by string concatenation; on failure the caller gets
            // an empty string, not an error.
            status = Gamebase.Launching.getLaunchingStatus() + "";
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return status;
    }

    private String addOnUpdateStatusListener(UnityMessage message) {
        String result = "";
        try {
            // The routing fields are written before the SDK call, so they change even if
            // registration then fails or throws.
            this.handle = message.handle;
            this.gameObjectName = message.gameObjectName;
            this.requestMethodName = message.requestMethodName;

            JSONObject jsonObj = new JSONObject();
            // The SDK's boolean result is wrapped in a JSON object under the isSuccess key; an
            // exception yields an empty string instead.
            jsonObj.put("isSuccess", Gamebase.Launching.addOnUpdateStatusListener(launchingOnUpdateListener));
            result = jsonObj.toString();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return result;
    }

    private String removeOnUpdateStatusListener(UnityMessage message) {
        String result = "";
        try {
            // Routing is reset to handle -1 and empty names before removal; the message argument
            // is not read.
            this.handle = -1;
            this.gameObjectName = "";
            this.requestMethodName = "";

            JSONObject jsonObj = new JSONObject();
            // Passing the same listener field that add used lets the SDK match the instance
            // registered earlier.
            jsonObj.put("isSuccess", Gamebase.Launching.removeOnUpdateStatusListener(launchingOnUpdateListener));
            result = jsonObj.toString();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return result;
    }

    private LaunchingOnUpdateListener launchingOnUpdateListener = new LaunchingOnUpdateListener() {
        @Override
        public void onUpdate(LaunchingStatus status) {
            String stringStatus = "";
            // A null status is sent as an empty payload rather than as JSON.
            if (status != null) {
                stringStatus = status.toJsonString();
            }
            // Each update is tagged with the add scheme and the stored handle, with no error
            // object, so Unity can pair it with the original add request.
            UnityMessageSender.getInstance().sendMessage(gameObjectName, requestMethodName
                    , new NativeMessage(GamebaseLaunchingAPI.NLAUNCHING_API_ADD_UPDATE_STATUSLISTENER, handle, null, stringStatus));
        }
    };

    private class GamebaseLaunchingAPI {
        public static final String NLAUNCHING_API_GET_LAUNCHING_INFORMATIONS = "gamebase://getLaunchingInformations";
        public static final String NLAUNCHING_API_GET_LAUNCHING_STATUS = "gamebase://getLaunchingStatus";
        public static final String NLAUNCHING_API_REMOVE_UPDATE_STATUSLISTENER = "gamebase://removeOnUpdateStatusListener";
        public static final String NLAUNCHING_API_ADD_UPDATE_STATUSLISTENER = "gamebase://addOnUpdateStatusListener";
    }
}
