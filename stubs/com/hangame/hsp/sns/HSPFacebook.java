/*
 * Stand-in for the HSP SDK's Facebook link (com.hangame.hsp.sns.HSPFacebook); Facebook is not
 * reached and no app keys are set. Login holds a token made from the signed-in member until logout; every post answers
 * success; the ids asked are friends, each with the member number of its Facebook credential.
 */
package com.hangame.hsp.sns;

import android.graphics.Bitmap;

import com.hangame.hsp.HSPCore;
import com.hangame.hsp.HSPOAuthProvider;
import com.hangame.hsp.HSPResult;
import com.hangame.hsp.oauth.HSPOAuth20;
import com.hangame.hsp.ui.HSPUiLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HSPFacebook {
    public interface HSPFacebookLoginCB { void onLogin(HSPResult result); }
    public interface HSPFacebookLogoutCB { void onLogout(HSPResult result); }
    public interface HSPFacebookVerifyAuthenticationCB { void onAuthenticationVerify(Map<String, Object> myData, HSPResult result); }
    public interface HSPFacebookFeedCB { void onFeed(HSPResult result); }
    public interface HSPFacebookFeedByUICB { void onFeed(HSPResult result); }
    public interface HSPFacebookUploadImageCB { void onImageUpload(HSPResult result); }
    public interface HSPFacebookUploadImageByUICB { void onImageUpload(HSPResult result); }
    public interface HSPFacebookRequestUserNameCB { void onUserNameReceive(String userName, HSPResult result); }
    public interface HSPFacebookQueryHSPMemberNosCB { void onHSPMemberNosReceive(List<HSPFacebookProfile> profiles, HSPResult result); }
    public interface HSPFacebookSendAppRequestCB { void onAppRequestSend(HSPResult result); }

    private static String accessToken;

    public static HSPOAuth20 getOAuthInfo() {
        return accessToken == null ? null : new HSPOAuth20(HSPOAuthProvider.HSP_OAUTHPROVIDER_FACEBOOK, null, null, accessToken);
    }

    public static void login(boolean serverSide, HSPFacebookLoginCB cb) {
        accessToken = "facebook-" + HSPCore.getInstance().getMemberNo();
        cb.onLogin(HSPResult.ok());
    }

    public static void logout(HSPFacebookLogoutCB cb) { accessToken = null; cb.onLogout(HSPResult.ok()); }

    public static void verifyAuthentication(HSPFacebookVerifyAuthenticationCB cb) {
        cb.onAuthenticationVerify(Collections.<String, Object>singletonMap("accessToken", accessToken), HSPResult.ok());
    }

    public static void feed(boolean withScreenShot, String message, String imageURL, String name, String link, String caption, String description, HSPFacebookFeedCB cb) { cb.onFeed(HSPResult.ok()); }

    public static void feedByUI(boolean withScreenShot, String message, String imageURL, String name, String link, String caption, String description, HSPFacebookFeedByUICB cb) {
        HSPUiLauncher.showAndClose();
        cb.onFeed(HSPResult.ok());
    }

    public static void uploadImage(boolean withScreenShot, String message, Bitmap image, HSPFacebookUploadImageCB cb) { cb.onImageUpload(HSPResult.ok()); }
    public static void uploadImage(boolean withScreenShot, String message, String imagePath, HSPFacebookUploadImageCB cb) { cb.onImageUpload(HSPResult.ok()); }

    public static void uploadImageByUI(boolean withScreenShot, String message, Bitmap image, HSPFacebookUploadImageByUICB cb) {
        HSPUiLauncher.showAndClose();
        cb.onImageUpload(HSPResult.ok());
    }

    public static void uploadImageByUI(boolean withScreenShot, String message, String imagePath, HSPFacebookUploadImageByUICB cb) {
        HSPUiLauncher.showAndClose();
        cb.onImageUpload(HSPResult.ok());
    }

    public static void requestUserName(String id, HSPFacebookRequestUserNameCB cb) { cb.onUserNameReceive("user " + id, HSPResult.ok()); }

    public static void queryHSPMemberNos(List<String> facebookIds, HSPFacebookQueryHSPMemberNosCB cb) {
        List<HSPFacebookProfile> profiles = new ArrayList<HSPFacebookProfile>();
        for (String id : facebookIds) profiles.add(new HSPFacebookProfile(id, HSPCore.memberNoOf(HSPOAuthProvider.HSP_OAUTHPROVIDER_FACEBOOK + id)));
        cb.onHSPMemberNosReceive(profiles, HSPResult.ok());
    }

    public static void sendAppRequest(List<String> facebookIds, String message, HSPFacebookSendAppRequestCB cb) { cb.onAppRequestSend(HSPResult.ok()); }
}
