/*
 * Hands a NativeMessage's JSON text to a method of a Unity game object through
 * UnityPlayer.UnitySendMessage, with one shared instance for all senders.
 */
package com.pridalio.gamebase.communicator;

import android.text.TextUtils;

import com.pridalio.gamebase.communicator.message.NativeMessage;
import com.unity3d.player.UnityPlayer;

/**
 * Sends replies to Unity's game objects. A reply without a target is dropped.
 */
public class UnityMessageSender {
    private static final UnityMessageSender sInstance = new UnityMessageSender();

    public static UnityMessageSender getInstance() {
        return sInstance;
    }

    public void sendMessage(String gameObjectName, String requestMethodName, NativeMessage message) {
        // A null or empty object name returns before the message is turned into text.
        if (TextUtils.isEmpty(gameObjectName)) {
            return;
        }
        UnityPlayer.UnitySendMessage(gameObjectName, requestMethodName, message.toJsonString());
    }
}
