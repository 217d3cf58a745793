package com.pridalio.android.gamebase.base.push;

import android.support.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.Map;

/**
 * Push adapter interface. GamebasePush finds one through PushProvider and hands it the settings map
 * (appKey, uid, activity, pushType, the agreement flags...).
 */
public interface Pushable {

    interface PushCallback {
        void onSuccess();

        void onError(@NonNull GamebaseException exception);
    }

    interface PushConfigurationCallback {
        void onSuccess(PushConfiguration configuration);

        void onError(@NonNull GamebaseException exception);
    }

    void init();

    void registerPush(@NonNull Map<String, Object> parameters, @NonNull PushCallback callback);

    void queryPush(@NonNull Map<String, Object> parameters, @NonNull PushConfigurationCallback callback);
}
