/*
 * Builds an Android notification from push fields, drawing it with a custom RemoteViews layout
 * whose views are looked up by name. A caller fills the public fields (title, message, colors,
 * icon names or URLs, priority, sound), then calls build(). build() runs buildResult(), which
 * first runs applyTemplate() to create a fresh NotificationCompat.Builder and fill the remote
 * view. It then sets sound, priority and the content intent, and switches to BigPictureStyle when
 * a big picture resolves from a URL or a drawable name. The static mBuilder and the large-icon
 * fields carry state from applyTemplate into buildResult, so the template step must come first.
 * Images are downloaded on the calling thread, with 3-second timeouts.
 */
package com.pridalio.android.gamebase.base.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.pridalio.android.gamebase.base.Utility;
import com.pridalio.android.gamebase.base.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PushBuilder {

    private static final String TAG = PushBuilder.class.getSimpleName();

    public final static String KEY_MESSAGE = "message";
    public final static String KEY_TITLE = "title";
    public final static String KEY_NOTIFICATION_ID = "notificationId";
    public final static String KEY_PUSH_SOUND = "sound";
    public final static String KEY_FOREGROUND = "foreground";

    public final static String KEY_PUSH_BODY = "body";
    public final static String KEY_PUSH_CONTENT = "content";

    /**
     * A sound name equal to this, ignoring case, selects the system default sound. Any other name
     * is looked up as a raw resource in setSoundFile.
     */
    public static final String DEFAULT_SOUND_FILE_NAME = "default";

    /**
     * Records where the large icon came from. DOWNLOAD_SUCCESS means mImgLargeIcon already holds
     * the bitmap. USE_LOCAL and USE_DEFAULT mean the bitmap must be decoded from
     * mResourceIdLargeIcon when big-picture style is used. NONE is used only for the small icon.
     */
    public static enum ImageSourceType {
        NONE, USE_LOCAL, DOWNLOAD_SUCCESS, USE_DEFAULT,
    };

    public String mTitle;
    public String mMessage;
    public String mSoundFilename;

    public long mWhen;
    public PendingIntent mPendingIntent;

    public Context mContext;
    /**
     * Static, so it holds the builder from the most recent applyTemplate call on any instance;
     * buildResult reads it right after that call.
     */
    public static NotificationCompat.Builder mBuilder;
    public RemoteViews mContentView;
    public String mTitleColor = null;
    public String mMessageColor = null;
    public String mLargeIcon_url = null;
    public String mSmall_icon_label = null;
    public String mSmall_icon_name = null;
    public String mBig_picture_url = null;
    public String mBackgoundColor = null;
    /**
     * Only the value "high", ignoring case, changes the priority; anything else keeps
     * PRIORITY_DEFAULT.
     */
    public String mNotificationPriority = null;
    public String mSubText;
    public boolean mShowWhen = true;
    /**
     * Used only while the time is shown: true shows a running chronometer, false shows a fixed
     * timestamp.
     */
    public boolean mUseChronometer = false;

    private static PushBuilder mInstance;
    private int mPackageIcon;
    private Bitmap mImgLargeIcon = null;
    private int mResourceIdLargeIcon = 0;
    private ImageSourceType mTypeLargeIconSource = ImageSourceType.USE_DEFAULT;
    private Intent mNotificationIntent;

    /**
     * Lazily creates one shared instance. The context is used only on the first call; later calls
     * return the same object whatever context they pass.
     */
    public static PushBuilder getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new PushBuilder(ctx);
        }
        return mInstance;
    }

    /**
     * Defaults: the title is the app label, the message is empty, tapping opens the package's
     * launch intent, the sound is the default one, and the app icon serves as the fallback for
     * both icons.
     */
    public PushBuilder(Context context) {

        mContext = context;

        mTitle = PushUtil.getAppName(mContext);
        mMessage = "";
        // Goes through setNotificationIntent so that mPendingIntent is built alongside the stored
        // intent.
        setNotificationIntent(new Intent(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName())));
        mSoundFilename = DEFAULT_SOUND_FILE_NAME;

        mPackageIcon = mContext.getApplicationInfo().icon;
    }

    /**
     * Wraps the builder in BigPictureStyle. The expanded view shows bigPicture, uses the message
     * as summary text and replaces the large icon with largIcon.
     */
    public static Notification build(String contentTitle, String bigPictureMessage, Bitmap bigPicture, Bitmap largIcon, NotificationCompat.Builder builder) {
        return new NotificationCompat.BigPictureStyle(builder).setBigContentTitle(contentTitle).bigPicture(bigPicture).bigLargeIcon(largIcon).setSummaryText(bigPictureMessage).build();
    }

    /**
     * Fetches and decodes an image synchronously, with 3000 ms connect and read timeouts. An
     * IOException is logged and yields null, and decodeStream also returns null for data that is
     * not an image. The connection is disconnected in every case.
     */
    public static Bitmap downloadBitmapFromURL(@NonNull String srcUrl) {

        Logger.d(TAG, "Download bitmap from URL : " + srcUrl);

        HttpURLConnection connection = null;
        try {
            URL url = new URL(srcUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Logger.w(TAG, "Failed to download url image : " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean isDownloadableURL(@NonNull String srcUrl) {
        return !TextUtils.isEmpty(srcUrl) && (srcUrl.contains("http://") || srcUrl.contains("https://"));
    }

    /**
     * Recreates the builder and the remote view on every call, so nothing from an earlier
     * notification's layout carries over except the public fields.
     */
    public void applyTemplate() {
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        setDefaultVibrateAndLed();

        mContentView = new RemoteViews(mContext.getPackageName(), Utility.getResourceId(mContext, "push_remote_view_layout", "layout"));

        //Topbar background color
        if (mBackgoundColor != null) {
            try {
                // Color.parseColor needs a leading '#', so "FF0000" becomes "#FF0000". The
                // prefixed value is written back into the field, so a later build does not prefix
                // it again.
                if (!mBackgoundColor.startsWith("#")) {
                    mBackgoundColor = "#" + mBackgoundColor;
                }

                // An unknown color string throws here. The empty catch then leaves the layout's
                // own background in place.
                int topbarColorInt = Color.parseColor(mBackgoundColor);

                mContentView.setInt(Utility.getResourceId(mContext, "notification.icon", "id"), "setBackgroundColor", topbarColorInt);
                mContentView.setInt(Utility.getResourceId(mContext, "notification.remoteview.background", "id"), "setBackgroundColor", topbarColorInt);
            } catch (Exception ex) {
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With no custom color, Lollipop and later get the light system background.
            mContentView.setInt(Utility.getResourceId(mContext, "notification.background", "id"), "setBackgroundColor", mContext.getResources().getColor(android.R.color.background_light));
        }

        //LargeIcon
        boolean showLine3 = false;

        final int viewIdLargeIcon = Utility.getResourceId(mContext, "notification.icon", "id");
        // Reset on every call so that a source recorded for an earlier notification is not reused.
        mTypeLargeIconSource = ImageSourceType.USE_DEFAULT;
        // If the download fails, mImgLargeIcon becomes null and the source stays USE_DEFAULT.
        if (isDownloadableURL(mLargeIcon_url)) {
            mImgLargeIcon = downloadBitmapFromURL(mLargeIcon_url);

            if (mImgLargeIcon != null) {
                mContentView.setImageViewBitmap(viewIdLargeIcon, mImgLargeIcon);
                mTypeLargeIconSource = ImageSourceType.DOWNLOAD_SUCCESS;
            }
        } else if (mLargeIcon_url != null) {
            // The value is not a URL, so it is treated as a drawable name.
            mResourceIdLargeIcon = Utility.getResourceId(mContext, mLargeIcon_url, "drawable");

            if (Utility.isValidResourceId(mResourceIdLargeIcon)) {
                mContentView.setImageViewResource(viewIdLargeIcon, mResourceIdLargeIcon);
                mTypeLargeIconSource = ImageSourceType.USE_LOCAL;
            }
        }

        // Falls back to the app icon. mResourceIdLargeIcon is set as well, so buildResult can
        // decode it for the big-picture view.
        if (mTypeLargeIconSource == ImageSourceType.USE_DEFAULT) {
            mResourceIdLargeIcon = mPackageIcon;

            mContentView.setImageViewResource(viewIdLargeIcon, mPackageIcon);
        }

        //SmallIconName
        ImageSourceType typeSmallIconSource = ImageSourceType.NONE;
        final int viewIdSmallIcon = Utility.getResourceId(mContext, "notification.right_icon", "id");

        // The small icon comes only from drawable names. A URL value is skipped and ends up as the
        // app icon below.
        if (isDownloadableURL(mSmall_icon_name) == false && mSmall_icon_name != null) {
            final int resourceIdSmallIcon = Utility.getResourceId(mContext, mSmall_icon_name, "drawable");

            if (Utility.isValidResourceId(resourceIdSmallIcon)) {
                mContentView.setImageViewResource(viewIdSmallIcon, resourceIdSmallIcon);
                mContentView.setViewVisibility(viewIdSmallIcon, View.VISIBLE);
                mBuilder.setSmallIcon(resourceIdSmallIcon);

                typeSmallIconSource = ImageSourceType.USE_LOCAL;
            }
        }

        // With no local small icon, the status bar uses the app icon and the small icon view in
        // the custom layout is hidden.
        if (typeSmallIconSource == ImageSourceType.NONE) {
            mBuilder.setSmallIcon(mPackageIcon);

            mContentView.setViewVisibility(viewIdSmallIcon, View.GONE);
        }

        //Title
        if (mTitle != null) {
            // The title goes on the builder as well as in the custom view, so the standard views
            // and the big-picture style also carry it.
            mBuilder.setContentTitle(mTitle);

            mContentView.setTextViewText(Utility.getResourceId(mContext, "notification.title", "id"), mTitle);
        }

        // Same '#' normalization as the background; an invalid color keeps the layout's default
        // text color.
        if (mTitleColor != null) {
            if (!mTitleColor.startsWith("#")) {
                mTitleColor = "#" + mTitleColor;
            }
            try {
                mContentView.setTextColor(Utility.getResourceId(mContext, "notification.title", "id"), Color.parseColor(mTitleColor));
            } catch (Exception ex) {
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContentView.setTextColor(Utility.getResourceId(mContext, "notification.title", "id"), Color.BLACK);
        }

        //Text
        if (mMessage != null) {
            mBuilder.setContentText(mMessage);

            mContentView.setTextViewText(Utility.getResourceId(mContext, "notification.text", "id"), mMessage);
            // showLine3 becomes true when a message or an info label exists; it decides at the end
            // whether the third line is shown.
            showLine3 = true;

            // The 48-byte threshold only logs; nothing is truncated. For example, 16 Korean
            // characters at 3 UTF-8 bytes each reach it.
            if (PushUtil.getByteOfUTF8Text(mMessage) >= 48) {
                Logger.d(TAG, "mMessage length :: " + PushUtil.getByteOfUTF8Text(mMessage));
            }
        }

        if (mMessageColor != null) {
            if (!mMessageColor.startsWith("#")) {
                mMessageColor = "#" + mMessageColor;
            }
            try {
                mContentView.setTextColor(Utility.getResourceId(mContext, "notification.text", "id"), Color.parseColor(mMessageColor));
            } catch (Exception ex) {
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContentView.setTextColor(Utility.getResourceId(mContext, "notification.text", "id"), Color.BLACK);
        }

        //Notification.Info
        if (mSmall_icon_label != null) {
            mContentView.setTextViewText(Utility.getResourceId(mContext, "notification.info", "id"), mSmall_icon_label);
            mContentView.setViewVisibility(Utility.getResourceId(mContext, "notification.info", "id"), View.VISIBLE);
            showLine3 = true;
        } else {
            mContentView.setViewVisibility(Utility.getResourceId(mContext, "notification.info", "id"), View.GONE);
        }

        //Notification.SubText
        if (mSubText != null) {
            // When a sub text is set, it takes over the primary text view, and the message moves
            // to the second text view.
            mContentView.setTextViewText(Utility.getResourceId(mContext, "notification.text", "id"), mSubText);

            if (mMessage != null) {
                mContentView.setTextViewText(Utility.getResourceId(mContext, "notification.text2", "id"), mMessage);
                mContentView.setViewVisibility(Utility.getResourceId(mContext, "notification.text2", "id"), View.VISIBLE);
                if (mMessageColor != null) {
                    try {
                        // mMessageColor already carries its '#' from the normalization above, so
                        // it parses here without another prefix.
                        mContentView.setTextColor(Utility.getResourceId(mContext, "notification.text2", "id"), Color.parseColor(mMessageColor));
                    } catch (Exception ex) {
                    }
                }
            } else {
                mContentView.setViewVisibility(Utility.getResourceId(mContext, "notification.text2", "id"), View.GONE);
            }
        } else {
            mContentView.setViewVisibility(Utility.getResourceId(mContext, "notification.text2", "id"), View.GONE);
        }

        //When
        mWhen = System.currentTimeMillis();

        if (mWhen != 0 && mShowWhen) {
            if (mUseChronometer) {
                mContentView.setViewVisibility(Utility.getResourceId(mContext, "notification.chronometer", "id"), View.VISIBLE);
                // A chronometer base is measured in elapsedRealtime, so the wall-clock mWhen is
                // shifted by (elapsedRealtime - currentTimeMillis). For example, mWhen=1000000,
                // elapsed=5000 and now=1000010 give a base of 4990, so the chronometer shows about
                // 10 ms elapsed.
                mContentView.setLong(Utility.getResourceId(mContext, "notification.chronometer", "id"), "setBase", mWhen + (SystemClock.elapsedRealtime() - System.currentTimeMillis()));
                mContentView.setBoolean(Utility.getResourceId(mContext, "notification.chronometer", "id"), "setStarted", true);
            } else {
                mContentView.setViewVisibility(Utility.getResourceId(mContext, "notification.time", "id"), View.VISIBLE);
                mContentView.setLong(Utility.getResourceId(mContext, "notification.time", "id"), "setTime", mWhen);
            }
        } else {
            // Only the fixed time view is hidden here; the chronometer's visibility is left as the
            // layout defines it.
            mContentView.setViewVisibility(Utility.getResourceId(mContext, "notification.time", "id"), View.GONE);
        }

        mContentView.setViewVisibility(Utility.getResourceId(mContext, "notification.line3", "id"), showLine3 ? View.VISIBLE : View.GONE);
    }

    /**
     * @return The {@link Notification} which can be used with
     * {@link android.app.NotificationManager#notify(int, Notification)}
     */
    public Notification build() {
        // Whatever buildResult returns, plain or big-picture, its collapsed view is then replaced
        // by the custom remote view.
        Notification result = buildResult();

        result.contentView = mContentView;

        return result;
    }

    /**
     * @return The {@link Notification} which can be used with
     * {@link android.app.NotificationManager#notify(int, Notification)}
     */
    public Notification buildResult() {
        // Must run first: it creates mBuilder and sets the large-icon fields that the rest of this
        // method reads.
        applyTemplate();

        setSoundFile();

        // The builder's time is set separately from mWhen, which only feeds the custom layout.
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);

        // Set Priority High. (Lollipop : Floating type , Others : sound priority)
        if (mNotificationPriority != null && mNotificationPriority.equalsIgnoreCase("high")) {
            Logger.d(TAG, "Set notification priority high by push_notification_priority custom tag.");

            mBuilder.setPriority(Notification.PRIORITY_HIGH);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setFullScreenIntent(mPendingIntent, true);
            }
        }

        mBuilder.setContentIntent(mPendingIntent);

        Bitmap imgBigPicture;

        // If the download fails, this falls through to the plain notification; there is no retry
        // as a drawable name.
        if (isDownloadableURL(mBig_picture_url)) {
            imgBigPicture = downloadBitmapFromURL(mBig_picture_url);

            if (imgBigPicture != null) {
                // The expanded view reuses a downloaded large icon. Otherwise it decodes the large
                // icon from its resource id, which is either the local drawable or the app icon.
                if (mTypeLargeIconSource != ImageSourceType.DOWNLOAD_SUCCESS) {
                    mImgLargeIcon = BitmapFactory.decodeResource(mContext.getResources(), mResourceIdLargeIcon);
                }

                return build(mTitle, mMessage, imgBigPicture, mImgLargeIcon, mBuilder);
            }
        } else if (mBig_picture_url != null) {
            int resourceIdBigPicture = Utility.getResourceId(mContext, mBig_picture_url, "drawable");

            if (Utility.isValidResourceId(resourceIdBigPicture)) {
                imgBigPicture = BitmapFactory.decodeResource(mContext.getResources(), resourceIdBigPicture);

                if (mTypeLargeIconSource != ImageSourceType.DOWNLOAD_SUCCESS) {
                    mImgLargeIcon = BitmapFactory.decodeResource(mContext.getResources(), mResourceIdLargeIcon);
                }

                return build(mTitle, mMessage, imgBigPicture, mImgLargeIcon, mBuilder);
            }
        }

        // Reached when there is no big picture or it could not be resolved.
        return mBuilder.build();
    }

    /**
     * A custom name is looked up as a raw resource and played through an android.resource URI; an
     * id of 0 falls back to the default sound. After a custom name, the field is reset to
     * "default", so the next notification uses the default unless the name is set again.
     */
    public void setSoundFile() {
        if (DEFAULT_SOUND_FILE_NAME.equalsIgnoreCase(mSoundFilename)) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
        } else {
            int fileNum = Utility.getResourceId(mContext, mSoundFilename, "raw");
            if (fileNum == 0) {
                Logger.d(TAG, "no Sound File : " + mSoundFilename + ", fileNum : " + fileNum);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
            } else {
                mBuilder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + fileNum));
            }

            mSoundFilename = DEFAULT_SOUND_FILE_NAME;
        }
    }

    public void setDefaultVibrateAndLed() {
        // The pattern is: no delay, vibrate 100 ms, pause 200 ms, vibrate 200 ms.
        mBuilder.setVibrate(new long[]{0, 100, 200, 200}); // off / on / off / on
        // Green ARGB LED, 300 ms on and 1000 ms off. Auto-cancel removes the notification when it
        // is tapped.
        mBuilder.setLights(0xFF00FF00, 300, 1000);
        mBuilder.setAutoCancel(true);
    }

    /**
     * Clears only the styling, image and priority fields. Title, message, sub text, sound,
     * mShowWhen and mUseChronometer keep their values.
     */
    public void clearInputContent() {
        mTitleColor = null;
        mMessageColor = null;
        mLargeIcon_url = null;
        mSmall_icon_label = null;
        mSmall_icon_name = null;
        mBig_picture_url = null;
        mBackgoundColor = null;
        mNotificationPriority = null;
    }

    public Intent getNotificationIntent() {
        return mNotificationIntent;
    }

    public void setNotificationIntent(Intent notificationIntent) {
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is kept
        // but its extras are replaced. Notifications built with equal intents therefore share one
        // PendingIntent, and the latest extras win.
        this.mPendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.mNotificationIntent = notificationIntent;
    }
}
