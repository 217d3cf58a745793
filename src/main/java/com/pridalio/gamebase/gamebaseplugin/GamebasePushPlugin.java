/*
 * Routes two push requests from Unity to Gamebase.Push: registering a push configuration and
 * querying the current one. The constructor registers both as async delegates with
 * DelegateManager. Each handler answers through UnityMessageSender with a NativeMessage built from
 * the incoming message's gameObjectName, requestMethodName, scheme and handle. registerPush turns
 * the incoming JSON into a PushConfiguration with Gson, while queryPush turns the returned
 * configuration back into JSON with toJsonString.
 */
package com.pridalio.gamebase.gamebaseplugin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.gamebase.communicator.DelegateManager;
import com.pridalio.gamebase.communicator.UnityMessageSender;
import com.pridalio.gamebase.communicator.message.NativeMessage;
import com.pridalio.gamebase.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Type;

public class GamebasePushPlugin {

    /**
     * Log tag and error domain, e.g. "com.pridalio.gamebase.androidplugin.GamebasePushPlugin".
     */
    private String domain = "com.pridalio.gamebase.androidplugin." + GamebasePushPlugin.class.getSimpleName();

    /**
     * Both handlers can be reached only once an instance has been constructed.
     */
    public GamebasePushPlugin() {
        DelegateManager.getInstance().addAsyncDelegate(GamebasePush.PUSH_API_REGISTER_PUSH, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                registerPush(unityMessage);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebasePush.PUSH_API_QUERY_PUSH, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                queryPush(unityMessage);
            }
        });
    }

    /**
     * Parses first, then registers. A parse failure sends INVALID_JSON_FORMAT and returns, so
     * registerPush is never reached after a failed parse.
     */
    private void registerPush(final UnityMessage unityMessage) {
        PushConfiguration config = null;
        try {
            // When jsonData is null no parsing happens and config stays null, so registerPush is
            // called with a null configuration.
            if (unityMessage.jsonData != null) {
                // The TypeToken supplies the target type to Gson. Malformed JSON makes fromJson
                // throw, and the catch below turns that into an error reply.
                Type configType = new TypeToken<PushConfiguration>(){}.getType();
                Gson gson = new Gson();
                config = gson.fromJson(unityMessage.jsonData, configType);
            }
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            GamebaseException error = GamebaseError.newError(domain, GamebaseError.INVALID_JSON_FORMAT);
            UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, error, null));
            return;
        }

        try {
            Gamebase.Push.registerPush(UnityPlayer.currentActivity, config, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException e) {
                    // Registration returns no data, so the reply carries only Gamebase's error and
                    // a null payload.
                    UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, e, null));
                }
            });
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            // Unlike the purchase handlers, this passes the caught exception to newError as a
            // third argument alongside code 12001.
            GamebaseException error = GamebaseError.newError(domain, 12001, e);
            UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, error, null));
        }
    }

    /**
     * jsonData is ignored; only the Activity and the callback are passed to Gamebase.
     */
    private void queryPush(final UnityMessage unityMessage) {
        try {
            Gamebase.Push.queryPush(UnityPlayer.currentActivity, new GamebaseDataCallback<PushConfiguration>() {
                @Override
                public void onCallback(PushConfiguration config, GamebaseException e) {
                    // The payload stays an empty string unless isSuccess is true and config is
                    // non-null; the catch path below sends null instead.
                    String jsonData = "";
                    if (Gamebase.isSuccess(e) == true && config != null) {
                        jsonData = config.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, e, jsonData));
                }
            });
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            GamebaseException error = GamebaseError.newError(domain, 12001, e);
            UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.requestMethodName, new NativeMessage(unityMessage.scheme, unityMessage.handle, error, null));
        }
    }

    /**
     * Registration keys used by the constructor.
     */
    private class GamebasePush {
        public static final String PUSH_API_REGISTER_PUSH = "gamebase://registerPush";
        public static final String PUSH_API_QUERY_PUSH = "gamebase://queryPush";
    }
}
