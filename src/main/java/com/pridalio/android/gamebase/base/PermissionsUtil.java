/*
 * Runs a runtime-permission request by passing the permission list to GetPermissionsActivity in an
 * Intent extra. The caller's callback is held in a static weak reference until that activity
 * reports back through onRequestPermission. Only one callback is pending at a time: a new request
 * replaces it, and the first reported result consumes and clears it. The DESTROY report that the
 * activity sends later from onDestroy therefore reaches the caller only when no result came first.
 * checkPermissions is a separate, synchronous check that starts no activity.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;
import com.pridalio.android.gamebase.base.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {

    private static final String TAG = PermissionsUtil.class.getSimpleName();
    private static final String DOMAIN = PermissionsUtil.class.getCanonicalName();

    public static final String INTENT_KEY_PERMISSIONS = "permissions";

    /**
     * Guards mCallback, which is written on request and read and cleared when the activity
     * reports.
     */
    private static final Object mLock = new Object();
    /**
     * Weak, so this class does not keep the pending callback alive; if the caller keeps no other
     * reference, it may be collected and no result is delivered.
     */
    private static WeakReference<RequestPermissionCallback> mCallback = null;

    public interface RequestPermissionCallback {
        void onSuccess();
        void onError(GamebaseException error);
    }

    public enum RequestResultType {
        SUCCESS,
        FAIL,
        DESTROY
    }

    public static void requestPermissions(@NonNull final Context context,
                                          @NonNull final List<String> permissions,
                                          @Nullable final RequestPermissionCallback callback) {

        Logger.d(TAG, "requestPermission permissions : " + permissions);

        if (permissions == null || permissions.size() == 0) {

            String errorMsg = "Please put permissions in array.";

            Logger.w(TAG, errorMsg);

            if (null != callback) {
                GamebaseException error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, errorMsg);
                callback.onError(error);
            }

        } else{

            synchronized (mLock) {
                // A null callback is wrapped as well; get() then yields null, and
                // onRequestPermission notifies nobody.
                mCallback = new WeakReference<>(callback);
            }

            ArrayList<String> arrayPermission = new ArrayList<>(permissions);

            Intent intent = new Intent(context, GetPermissionsActivity.class);
            intent.putStringArrayListExtra(INTENT_KEY_PERMISSIONS, arrayPermission);
            context.startActivity(intent);
        }
    }

    public static void onRequestPermission(RequestResultType resultType) {

        Logger.d(TAG, "onRequestPermission(" + resultType.toString() + ")");
        synchronized (mLock) {
            // Any result other than SUCCESS, DESTROY included, is delivered as a USER_PERMISSION
            // error.
            if (null != mCallback && null != mCallback.get()) {
                if (resultType == RequestResultType.SUCCESS) {
                    mCallback.get().onSuccess();
                } else{
                    mCallback.get().onError(GamebaseError.newError(DOMAIN, GamebaseError.USER_PERMISSION));
                }
                // Clearing here makes each request notify at most once.
                mCallback = null;
            }
        }
    }

    public static boolean checkPermissions(@NonNull Context context,
                                           @NonNull List<String> permissions) {

        boolean checkPermission = true;

        Logger.d(TAG, "checkPermissions ");

        // An empty list counts as not granted.
        if (permissions.size() == 0) {

            Logger.w(TAG, "permissions are empty");
            return false;
        }

        // Below API 23 permissions are granted at install time, so the loop is skipped and true is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            for (String onePermission : permissions) {

                if (ActivityCompat.checkSelfPermission(context, onePermission)
                        != PackageManager.PERMISSION_GRANTED) {

                    checkPermission = false;

                    Logger.w(TAG, "requestPermissions : " + onePermission);

                    // One missing permission is enough to return false.
                    break;
                }
            }

        } else{
            Logger.d(TAG, "Can't check permissions under OS 6.0.");
        }

        return checkPermission;
    }
}
