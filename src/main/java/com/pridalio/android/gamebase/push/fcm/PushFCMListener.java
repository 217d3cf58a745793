/*
 * Receives FCM messages through PushSdk.FcmListener and turns their data payload into a system
 * notification. onMessageReceived passes a non-empty data map to onNotification and only logs a
 * notification payload. onNotification reads the text, style and sound values through getString,
 * which fills in defaults. It then builds the notification with PushBuilder, but only when the app
 * is in the background or the screen is off. Every notification uses the same fixed id, so a new
 * message replaces the one before it.
 */
package com.pridalio.android.gamebase.push.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushBuilder;
import com.pridalio.android.gamebase.base.push.PushUtil;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.Map;

/**
 * Firebase Cloud Messaging Push 리스너 클래스
 * 서버로 부터 수신된 FCM푸시프로토콜을 처리한다
 */

public class PushFCMListener extends PushSdk.FcmListener {

    /**
     * Data payload keys for optional styling; each value reaches PushBuilder only when it is
     * present and non-empty.
     */
    private static final String KEY_TITLE_COLOR = "tap_push_title_color";
    private static final String KEY_BODY_COLOR = "tap_push_body_color";
    private static final String KEY_BG_COLOR = "tap_push_bg_color";
    private static final String KEY_ICON_URL = "tap_push_icon_url";
    private static final String KEY_MINI_ICON_LABEL = "tap_push_mini_icon_label";
    private static final String KEY_MINI_ICON_NAME = "tap_push_mini_icon_name";
    private static final String KEY_BIG_PICTURE_URL = "tap_push_big_picture_url";
    private static final String KEY_NOTIFICATION_PRIORITY = "tap_push_notification_priority";
    /**
     * A fixed id shared by cancel and notify, so this listener shows at most one notification at a
     * time.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String TAG = PushFCMListener.class.getSimpleName();


    /**
     * An absent key returns the default and also writes that default into data, while a present
     * but empty value returns the default and leaves the map unchanged. For example, with no title
     * key the title becomes the app name and data gains a title entry; with a title of "" the
     * result is the app name but data keeps "".
     */
    private static String getString(String key, String defaultValue, Map<String, String> data) {
        String returnValue = data.get(key);
        if (returnValue != null) {
            if (TextUtils.isEmpty(returnValue)) {
                returnValue = defaultValue;
            }
        } else {
            returnValue = defaultValue;
            data.put(key, returnValue);
        }
        return returnValue;
    }

    /**
     * 메세지가 수신되었을 때 호출된다.
     * 전달 받은 메시지를 출력하고 설정된 푸시메시지로 처리한다.
     * @param remoteMessage 수신된 푸시 메시지 Object (자세한 항목은 RemoteMessage를 참조)
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d(TAG, "onMessageReceived()" + remoteMessage.toString());
        Logger.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.d(TAG, "Message data payload: " + remoteMessage.getData());
            onNotification(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    protected void onNotification(Map<String, String> data) {

        Logger.d(TAG, "onNotification : data : " + data);
        Logger.i(TAG, "FCM_TYPE");

        String title;
        String body;
        String titleColor;
        String bodyColor;
        String bgColor;
        String iconURL;
        String miniIconLabel;
        String miniIconName;
        String bigPictureURL;
        String notificationPriority;

        // Body is read before title. When body is missing or empty, content is used instead, and
        // if both are empty the body stays empty.
        body = getString("body", "", data);
        title = getString("title", PushUtil.getAppName(this), data);

        if (TextUtils.isEmpty(body)) {
            body = getString("content", "", data);
        }

        // Absent style keys default to null, which the later isEmpty checks treat as unset.
        titleColor = getString(KEY_TITLE_COLOR, null, data);
        bodyColor = getString(KEY_BODY_COLOR, null, data);
        bgColor = getString(KEY_BG_COLOR, null, data);
        iconURL = getString(KEY_ICON_URL, null, data);
        miniIconLabel = getString(KEY_MINI_ICON_LABEL, null, data);
        miniIconName = getString(KEY_MINI_ICON_NAME, null, data);
        bigPictureURL = getString(KEY_BIG_PICTURE_URL, null, data);
        notificationPriority = getString(KEY_NOTIFICATION_PRIORITY, null, data);

        String sound = null;
        try {
            sound = getString("sound", "", data);
        } catch (Exception e) {
        } finally {
            // The finally block guarantees a sound name: an empty result or a failed lookup
            // becomes "default", and that value is also written back into data.
            if (TextUtils.isEmpty(sound)) {
                sound = "default";
                data.put("sound", sound);
            }
            Logger.i(TAG, "sound File name : " + sound);
        }

        // In the foreground with the screen on, nothing is posted and the message is only logged.
        if (!PushUtil.isForeground(this) || !PushUtil.isScreenOn(this)) {
            Logger.d(TAG, "Set NotificationManager .");

            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("message", body);
            bundle.putInt("notificationId", NOTIFICATION_ID);
            bundle.putBoolean("foreground", PushUtil.isForeground(this));

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent runIntent = new Intent(getPackageManager().getLaunchIntentForPackage(getPackageName()));

            if (null != runIntent) {
                // NEW_TASK lets the activity start from outside an activity context, and CLEAR_TOP
                // with SINGLE_TOP brings an existing instance to the front instead of stacking a
                // new one.
                runIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                PushBuilder pushBuilder = PushBuilder.getInstance(this);

                // The builder comes from getInstance and is cleared before this message's values
                // are assigned to it.
                pushBuilder.clearInputContent();
                pushBuilder.setNotificationIntent(runIntent);
                pushBuilder.mTitle = title;
                pushBuilder.mMessage = body;
                // Strip the file extension from the sound name
                try {
                    // Keeps the text before the first dot, so alert.mp3 becomes alert; a name with
                    // no dot, such as default, makes substring throw and stays unchanged.
                    sound = sound.substring(0, sound.indexOf("."));
                } catch (Exception e) {
                }
                pushBuilder.mSoundFilename = sound;

                // Each style field is set only when non-empty, so unset ones keep whatever the
                // cleared builder holds.
                if (!TextUtils.isEmpty(titleColor)) {
                    pushBuilder.mTitleColor = titleColor;
                }
                if (!TextUtils.isEmpty(bodyColor)) {
                    pushBuilder.mMessageColor = bodyColor;
                }
                if (!TextUtils.isEmpty(bgColor)) {
                    pushBuilder.mBackgoundColor = bgColor;
                }
                if (!TextUtils.isEmpty(iconURL)) {
                    pushBuilder.mLargeIcon_url = iconURL;
                }
                if (!TextUtils.isEmpty(miniIconLabel)) {
                    pushBuilder.mSmall_icon_label = miniIconLabel;
                }
                if (!TextUtils.isEmpty(miniIconName)) {
                    pushBuilder.mSmall_icon_name = miniIconName;
                }
                if (!TextUtils.isEmpty(bigPictureURL)) {
                    pushBuilder.mBig_picture_url = bigPictureURL;
                }
                if (!TextUtils.isEmpty(notificationPriority)) {
                    pushBuilder.mNotificationPriority = notificationPriority;
                }

                // Cancelling the same id first removes the previous notification before the new
                // one is posted.
                notificationManager.cancel(NOTIFICATION_ID);

                Logger.d(TAG, "start Notification");
                Notification notification = pushBuilder.build();
                Logger.d(TAG, "end  Notification");

                notificationManager.notify(NOTIFICATION_ID, notification);

            }
        }
    }
}
