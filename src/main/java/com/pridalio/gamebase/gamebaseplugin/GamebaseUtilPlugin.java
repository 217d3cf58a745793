/*
 * Shows toasts and alert dialogs requested from Unity through Gamebase.Util. The constructor
 * registers three async delegates. showToast and showAlert only display something and send nothing
 * back, logging and dropping any failure. showAlertEvent replies through UnityMessageSender once
 * the user clicks the dialog. All three read their text fields from the message's jsonData with
 * org.json.
 */
package com.pridalio.gamebase.gamebaseplugin;

import android.content.DialogInterface;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.gamebase.communicator.DelegateManager;
import com.pridalio.gamebase.communicator.UnityMessageSender;
import com.pridalio.gamebase.communicator.message.NativeMessage;
import com.pridalio.gamebase.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class GamebaseUtilPlugin {

    /**
     * Log tag and error domain, e.g. "com.pridalio.gamebase.androidplugin.GamebaseUtilPlugin".
     */
    private String domain = "com.pridalio.gamebase.androidplugin." + GamebaseUtilPlugin.class.getSimpleName();

    public GamebaseUtilPlugin() {
        DelegateManager.getInstance().addAsyncDelegate(GamebaseUtil.UTIL_API_SHOW_TOAST, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                showToast(unityMessage);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseUtil.UTIL_API_SHOW_ALERT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                showAlert(unityMessage);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseUtil.UTIL_API_SHOW_ALERT_EVENT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                showAlertEvent(unityMessage);
            }
        });
    }

    /**
     * Sends no reply: neither a parse failure nor a display failure produces one, only a log
     * entry.
     */
    private void showAlert(final UnityMessage unityMessage) {
        String title;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(unityMessage.jsonData);
            // optString yields "" for a missing key, so {"title":"Hi"} shows the title with an
            // empty message rather than failing.
            title = jsonObject.optString("title");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            return;
        }

        try {
            Gamebase.Util.showAlert(UnityPlayer.currentActivity, title, message);
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
    }

    /**
     * Like showAlert, sends no reply; unparseable jsonData is logged and the toast is skipped.
     */
    private void showToast(final UnityMessage unityMessage) {
        String message;
        int duration;
        try {
            JSONObject jsonObject = new JSONObject(unityMessage.jsonData);
            message = jsonObject.optString("message");
            // duration is passed to Gamebase as read, and falls back to 0 when it is absent or not
            // numeric.
            duration = jsonObject.optInt("duration");
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            return;
        }

        Gamebase.Util.showToast(UnityPlayer.currentActivity, message, duration);
    }

    /**
     * Failures reply with an error. A dialog that is shown replies only when clicked, so the Unity
     * side gets its response after user interaction rather than when the dialog appears.
     */
    private void showAlertEvent(final UnityMessage unityMessage) {
        String title;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(unityMessage.jsonData);
            title = jsonObject.optString("title");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            // The caught exception is attached as the cause of an INVALID_JSON_FORMAT error.
            GamebaseException error = GamebaseError.newError(domain, GamebaseError.INVALID_JSON_FORMAT, e);
            UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, error, null));
            return;
        }

        try {
            Gamebase.Util.showAlert(UnityPlayer.currentActivity, title, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A click reply has a null error and null data; which button was pressed is
                    // not forwarded.
                    UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, null, null));
                }
            });
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            // Exceptions thrown while building or showing the dialog are answered with code 12001,
            // with the exception attached.
            GamebaseException error = GamebaseError.newError(domain, 12001, e);
            UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, error, null));
        }
    }

    /**
     * Registration keys used by the constructor.
     */
    private class GamebaseUtil {
        public static final String UTIL_API_SHOW_TOAST = "gamebase://showToast";
        public static final String UTIL_API_SHOW_ALERT = "gamebase://showAlert";
        public static final String UTIL_API_SHOW_ALERT_EVENT = "gamebase://showAlertEvent";
    }
}
