/*
 * Stand-in for the HSP SDK's Twitter link (com.hangame.hsp.sns.HSPTwitter); Twitter is not reached.
 * Every request answers success; a user's name and picture come from its id, and no one has
 * friends.
 */
package com.hangame.hsp.sns;

import android.graphics.Bitmap;

import com.hangame.hsp.HSPResult;
import com.hangame.hsp.ui.HSPUiLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSPTwitter {
    public interface HSPTwitterLoginCB { void onLogin(HSPResult result); }
    public interface HSPTwitterLogoutCB { void onLogout(HSPResult result); }
    public interface HSPTwitterVerifyAuthenticationCB { void onAuthenticationVerify(Map<String, Object> data, HSPResult result); }
    public interface HSPTwitterFeedCB { void onFeed(HSPResult result); }
    public interface HSPTwitterFeedByUICB { void onFeed(HSPResult result); }
    public interface HSPTwitterRequestUserNameCB { void onUserNameReceive(String name, HSPResult result); }
    public interface HSPTwitterRequestFriendListCB { void onFriendListReceive(List<Long> ids, HSPResult result); }
    public interface HSPTwitterRequestFriendInfosCB { void onFriendInfosReceive(List<Long> ids, List<String> names, List<String> thumbUrls, HSPResult result); }

    public static void login(boolean force, HSPTwitterLoginCB cb) { cb.onLogin(HSPResult.ok()); }
    public static void logout(HSPTwitterLogoutCB cb) { cb.onLogout(HSPResult.ok()); }
    public static void verifyAuthentication(HSPTwitterVerifyAuthenticationCB cb) { cb.onAuthenticationVerify(new HashMap<String, Object>(), HSPResult.ok()); }
    public static void feed(boolean doAuth, String message, HSPTwitterFeedCB cb) { cb.onFeed(HSPResult.ok()); }
    public static void feed(boolean doAuth, String message, Bitmap image, HSPTwitterFeedCB cb) { cb.onFeed(HSPResult.ok()); }
    public static void feed(boolean doAuth, String message, String imagePath, HSPTwitterFeedCB cb) { cb.onFeed(HSPResult.ok()); }
    public static void feedByUI(boolean doAuth, String message, HSPTwitterFeedByUICB cb) { HSPUiLauncher.showAndClose(); cb.onFeed(HSPResult.ok()); }
    public static void feedByUI(boolean doAuth, String message, Bitmap image, HSPTwitterFeedByUICB cb) { HSPUiLauncher.showAndClose(); cb.onFeed(HSPResult.ok()); }
    public static void feedByUI(boolean doAuth, String message, String imagePath, HSPTwitterFeedByUICB cb) { HSPUiLauncher.showAndClose(); cb.onFeed(HSPResult.ok()); }
    public static void requestUserName(String userID, HSPTwitterRequestUserNameCB cb) { cb.onUserNameReceive("user " + userID, HSPResult.ok()); }
    public static void requestFriendList(String userID, HSPTwitterRequestFriendListCB cb) { cb.onFriendListReceive(new ArrayList<Long>(), HSPResult.ok()); }

    public static void requestFriendInfos(List<Long> ids, HSPTwitterRequestFriendInfosCB cb) {
        List<String> names = new ArrayList<String>(), thumbUrls = new ArrayList<String>();
        for (long id : ids) {
            names.add("user " + id);
            thumbUrls.add("hsp://twitter/" + id + "/thumbnail");
        }
        cb.onFriendInfosReceive(ids, names, thumbUrls, HSPResult.ok());
    }
}
