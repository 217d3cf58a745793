/*
 * Connects Unity to the SDK's core API. The constructor registers two asynchronous handlers and
 * eleven synchronous ones with DelegateManager, each under a scheme string from the nested
 * constant class. Each synchronous handler returns a string directly and falls back to an empty
 * string when its SDK call throws. Initialization is asynchronous: it parses settings from the
 * message's JSON, builds a configuration and starts the SDK on Unity's current activity. It later
 * replies through UnityMessageSender with the launching information or an error, using the
 * request's own scheme, handle, game object and method name. Setting debug mode sends no reply.
 */
package com.pridalio.gamebase.gamebaseplugin;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.gamebase.communicator.DelegateManager;
import com.pridalio.gamebase.communicator.UnityMessageSender;
import com.pridalio.gamebase.communicator.message.NativeMessage;
import com.pridalio.gamebase.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class GamebasePlugin
{
    /**
     * Serves both as the Logger tag and as the error domain passed to GamebaseError.newError.
     */
    private String domain = "com.pridalio.gamebase.androidplugin." + GamebasePlugin.class.getSimpleName();

    /**
     * Async listeners return void, so initialize answers by sending its own NativeMessage, while
     * each sync listener's return value is the reply string.
     */
    public GamebasePlugin() {
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.GAMEBASE_API_INITIALIZE, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                initialize(message);
            }
        });
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.GAMEBASE_API_SET_DEBUG_MODE, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                setDebugMode(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_SDK_VERSION, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getSDKVersion(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_USERID, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getUserID(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_ACCESSTOKEN, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getAccessToken(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_LAST_LOGGED_IN_PROVIDER, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getLastLoggedInProvider(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_LANGUAGE_CODE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getLanguageCode(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_CARRIER_CODE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getCarrierCode(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_CARRIER_NAME, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getCarrierName(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_COUNTRY_CODE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getCountryCode(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_COUNTRY_CODE_OF_USIM, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getCountryCodeOfUSIM(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_COUNTRY_CODE_OF_DEVICE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getCountryCodeOfDevice(message);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_IS_SANDBOX, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return isSandbox(message);
            }
        });
    }

    /**
     * Runs in two guarded stages so that a bad JSON payload and a failing SDK setup are reported
     * with different error codes.
     */
    private void initialize(UnityMessage message) {
        String appID;
        String appVersion;
        String zoneType;
        boolean enablePopup;
        boolean enableLaunchingStatusPopup;
        boolean enableBanPopup;
        String storeCode;
        String fcmSenderId;

        try {
            // A payload that cannot be parsed as a JSON object throws here and goes to the
            // INVALID_JSON_FORMAT branch below.
            JSONObject jsonObj = new JSONObject(message.jsonData);
            // optString and optBoolean do not throw for absent keys: a missing string field
            // becomes an empty string and a missing flag becomes false, so even an empty JSON
            // object reaches the builder.
            appID = jsonObj.optString("appID");
            appVersion = jsonObj.optString("appVersion");
            zoneType = jsonObj.optString("zoneType");
            enablePopup = jsonObj.optBoolean("enablePopup");
            enableLaunchingStatusPopup = jsonObj.optBoolean("enableLaunchingStatusPopup");
            enableBanPopup = jsonObj.optBoolean("enableBanPopup");
            storeCode = jsonObj.optString("storeCode");
            fcmSenderId = jsonObj.optString("fcmSenderId");

        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            GamebaseException exception = GamebaseError.newError(domain, GamebaseError.INVALID_JSON_FORMAT, e);
            // The error reply carries the request's scheme and handle with a null payload, so
            // Unity can match the failure to its call.
            UnityMessageSender.getInstance().sendMessage(message.gameObjectName, message.requestMethodName, new NativeMessage(message.scheme, message.handle, exception, null));
            // Returning here keeps the builder from running without settings; Java's
            // definite-assignment rules also require it, since the locals are only assigned inside
            // the try.
            return;
        }

        try {
            // Each parsed value goes to the builder as is; an exception from building or from
            // starting initialization is caught below and reported with code 12001.
            GamebaseConfiguration.Builder configBuilder = new GamebaseConfiguration.Builder();
            configBuilder.setAppId(appID)
                    .setAppVersion(appVersion)
                    .setZoneType(zoneType)
                    .enablePopup(enablePopup)
                    .enableLaunchingStatusPopup(enableLaunchingStatusPopup)
                    .enableBanPopup(enableBanPopup)
                    .setStoreCode(storeCode)
                    .setFCMSenderId(fcmSenderId);

            // UnityPlayer.currentActivity supplies the activity the SDK starts on; the result
            // arrives later through the callback, not as a return value.
            Gamebase.initialize(UnityPlayer.currentActivity, configBuilder.build(), new GamebaseDataCallback<LaunchingInfo>() {
                @Override
                public void onCallback(LaunchingInfo info, GamebaseException exception) {
                    String stringInfo = "";
                    // The SDK's exception object is forwarded in every case; launching info is
                    // serialised only when isSuccess holds and info is non-null, otherwise the
                    // payload is an empty string.
                    if (Gamebase.isSuccess(exception) && info != null) {
                        stringInfo = info.toJsonString();
                    }
                    // message is captured from the enclosing method, so the reply goes to the same
                    // game object, method name and handle as the request.
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName, message.requestMethodName, new NativeMessage(message.scheme, message.handle, exception, stringInfo));
                }
            });
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            // Setup failures use code 12001, distinct from the JSON parse failure above, and
            // likewise carry a null payload.
            GamebaseException exception = GamebaseError.newError(domain, 12001, e);
            UnityMessageSender.getInstance().sendMessage(message.gameObjectName, message.requestMethodName, new NativeMessage(message.scheme, message.handle, exception, null));
        }
    }

    /**
     * Neither a parse error nor an SDK error is reported back to Unity; both are only logged.
     */
    private void setDebugMode(UnityMessage message) {
        boolean isDebugMode;
        try {
            // Unlike initialize, this uses getBoolean, so a missing isDebugMode key, or a value
            // org.json cannot read as a boolean, throws and the SDK is left untouched.
            isDebugMode = new JSONObject(message.jsonData).getBoolean("isDebugMode");
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            return;
        }

        try {
            Gamebase.setDebugMode(isDebugMode);
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
    }

    private String getSDKVersion(UnityMessage message) {
        String sdkVersion = "";
        try {
            // The getters below share one pattern: the SDK value is returned as is, and an
            // exception is logged and turned into an empty string, so an empty reply may mean
            // either an empty value or a failure.
            sdkVersion = Gamebase.getSDKVersion();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return sdkVersion;
    }

    private String getUserID(UnityMessage message) {
        String userID = "";
        try {
            // A null from the SDK is returned unchanged from this method; only exceptions trigger
            // the empty-string fallback.
            userID = Gamebase.getUserID();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return userID;
    }

    private String getAccessToken(UnityMessage message) {
        String accessToken = "";
        try {
            // The token is returned to the caller and is not written to the log; only an
            // exception's message is logged.
            accessToken = Gamebase.getAccessToken();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return accessToken;
    }

    private String getLastLoggedInProvider(UnityMessage message) {
        String lastLoggedInProvider = "";
        try {
            lastLoggedInProvider = Gamebase.getLastLoggedInProvider();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return lastLoggedInProvider;
    }

    private String getLanguageCode(UnityMessage message) {
        String languageCode = "";
        try {
            // Same fallback as the other getters; nothing is cached here, so each request calls
            // the SDK again.
            languageCode = Gamebase.getLanguageCode();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return languageCode;
    }

    /**
     * Carrier code and carrier name come from separate SDK calls, so one may fail while the other
     * succeeds.
     */
    private String getCarrierCode(UnityMessage message) {
        String carrierCode = "";
        try {
            carrierCode = Gamebase.getCarrierCode();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return carrierCode;
    }

    private String getCarrierName(UnityMessage message) {
        String carrierName = "";
        try {
            carrierName = Gamebase.getCarrierName();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return carrierName;
    }

    private String getCountryCode(UnityMessage message) {
        String countryCode = "";
        try {
            // The three country-code variants map to three distinct SDK getters; this plugin does
            // not merge or compare them.
            countryCode = Gamebase.getCountryCode();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return countryCode;
    }

    private String getCountryCodeOfUSIM(UnityMessage message) {
        String countryCodeOfUSIM = "";
        try {
            countryCodeOfUSIM = Gamebase.getCountryCodeOfUSIM();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return countryCodeOfUSIM;
    }

    private String getCountryCodeOfDevice(UnityMessage message) {
        String countryCodeOfDevice = "";
        try {
            countryCodeOfDevice = Gamebase.getCountryCodeOfDevice();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return countryCodeOfDevice;
    }

    private String isSandbox(UnityMessage message) {
        String result = "";
        try {
            JSONObject jsonObj = new JSONObject();
            // Unlike the plain getters, the sandbox flag is wrapped as a JSON object with one
            // isSandbox key, matching the isSuccess style of the other plugins' boolean replies.
            jsonObj.put("isSandbox", Gamebase.isSandbox());
            result = jsonObj.toString();
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
        return result;
    }

    /**
     * Scheme keys for the thirteen registrations in the constructor; a request whose scheme is not
     * listed here is not handled by this class.
     */
    private class GamebaseAPI {
        public static final String GAMEBASE_API_INITIALIZE = "gamebase://initialize";
        public static final String GAMEBASE_API_SET_DEBUG_MODE = "gamebase://setDebugMode";
        public static final String GAMEBASE_API_GET_SDK_VERSION = "gamebase://getSDKVersion";
        public static final String GAMEBASE_API_GET_USERID = "gamebase://getUserID";
        public static final String GAMEBASE_API_GET_ACCESSTOKEN = "gamebase://getAccessToken";
        public static final String GAMEBASE_API_GET_LAST_LOGGED_IN_PROVIDER = "gamebase://getLastLoggedInProvider";
        public static final String GAMEBASE_API_GET_LANGUAGE_CODE = "gamebase://getLanguageCode";
        public static final String GAMEBASE_API_GET_CARRIER_CODE = "gamebase://getCarrierCode";
        public static final String GAMEBASE_API_GET_CARRIER_NAME = "gamebase://getCarrierName";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE = "gamebase://getCountryCode";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE_OF_USIM = "gamebase://getCountryCodeOfUSIM";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE_OF_DEVICE = "gamebase://getCountryCodeOfDevice";
        public static final String GAMEBASE_API_IS_SANDBOX = "gamebase://isSandbox";
    }
}
