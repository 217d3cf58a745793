/*
 * Static helpers for an Android app: a Base64 hash of the app's signing certificates, random
 * UUIDs, lookup of resources by name, a reflective search of a class's public String fields, and
 * opening a URL in another app. The resource and reflection lookups report failure through return
 * values (0, an empty string, false) instead of throwing.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.pridalio.android.gamebase.base.log.Logger;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Utility {

    private static final String TAG = Utility.class.getSimpleName();
    private static final String DOMAIN = Utility.class.getCanonicalName();

    /**
     * getIdentifier returns 0 when no resource matches, so 0 serves as the not-found marker.
     */
    public static final int INVALID_RESOURCE_ID = 0;

    public static String getKeyHash(Context applicationContext) {
        String hashKey = null;

        try {
            final String packageName = applicationContext.getPackageName();
            Logger.d(TAG, "PackageName: " + packageName);

            PackageInfo info = applicationContext.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            // Each signature is hashed, but hashKey is overwritten on each pass, so the returned
            // value belongs to the last signature.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT line-wraps and ends the text with a newline, which becomes part
                // of the returned string.
                hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Logger.d(TAG, "KeyHash: " + hashKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Null when the package lookup or the digest creation fails.
        return hashKey;
    }

    public static String generateUUID() {
        // A random (version 4) UUID in the 36-character hyphenated form.
        return UUID.randomUUID().toString();
    }

    public static int getResourceId(@NonNull Context context, @NonNull String resName, @NonNull String resType) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        if (resources != null && !TextUtils.isEmpty(packageName)) {
            return resources.getIdentifier(resName, resType, packageName);
        }

        // Same value as getIdentifier's not-found result, so isValidResourceId treats both cases
        // alike.
        return INVALID_RESOURCE_ID;
    }

    public static String getResourceString(@NonNull Context context, @NonNull String resName) {
        // Stays empty when the context has no resources or no string resource has that name.
        String res = "";

        if (context != null && context.getResources() != null) {
            int resId = getResourceId(context, resName, "string");
            if (isValidResourceId(resId)) {
                res = context.getResources().getString(resId);
            }
        }
        return res;
    }

    public static boolean isValidResourceId(int resId) {
        return resId != INVALID_RESOURCE_ID;
    }

    public static boolean containsStringInClass(@NonNull String className, @NonNull String userType) {

        Class<?> clsType;
        Object objClass;
        Field[] fieldArray;

        try {
            clsType = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "ClassNotFoundException : " + className + " : " + e.getMessage());
            return false;
        }

        try {
            // Field values are read from an instance, so the class needs an accessible no-argument
            // constructor; if one cannot be created, the search returns false without looking at
            // any field.
            objClass = clsType.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "An error occurred in instantiating new class instance. : " + e.getMessage());
            return false;
        }

        // Loop through each field
        fieldArray = clsType.getFields();
        // getFields covers public fields only, inherited ones included, and only fields declared
        // as String are compared. For example, a class with public String A = "x" matches userType
        // "x".
        for (int i = 0; i < fieldArray.length; i++) {
            if (fieldArray[i].getType() == String.class) {
                try {
                    String fVal = (String) clsType.getField(fieldArray[i].getName()).get(objClass);
                    if (fVal != null && fVal.equals(userType)) {
                        return true;
                    }
                } catch (Exception e) {
                    // A failing field is logged and skipped, and the search goes on with the next
                    // one.
                    e.printStackTrace();
                    Logger.e(TAG, "An error occurred casting field to String. : " + e.getMessage());
                }
            }
        }

        return false;
    }

    public static void openUrl(@NonNull Context context, @NonNull String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Throws ActivityNotFoundException when no app can handle the URI.
        context.startActivity(intent);
    }
}
