/*
 * Lets Unity drive the Twitter features of HSP: login, logout, authentication checks, posting text
 * with optional images, and reading user and friend data. hspTwitterCall decodes a packed
 * parameter string, picks one of twelve operations by numeric code, reads that operation's
 * arguments in order, and passes HSPTwitter an anonymous callback. Each callback answers the
 * caller's handle with a named UnityMessage plus the HSPResult. The screenshot variants first load
 * a PNG from the app's files directory and pass it as a Bitmap, so that file must be written
 * before those codes are used.
 */
package com.milevo.hsp.deprecated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hangame.hsp.HSPResult;
import com.hangame.hsp.sns.HSPTwitter;
import com.milevo.hsp.unity.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

/**
 * <PRE>
 * HspTwitter
 * </PRE>
 */
public class HspTwitter {

    /**
     * <pre>
     * Twitter 부가정보 함수 호출
     * </pre> 
     * 
     * @param func
     * @param handle
     * @param paramMsg
     */
    public static void hspTwitterCall(int func, final int handle, String paramMsg) {

        // Getters below consume values in call order, so each case's reads define the packing
        // Unity must use.
        UnityMessage params = new UnityMessage();
        params.setMessage(paramMsg);

        // Codes outside 0 to 11 match nothing, so no request starts and no reply is sent.
        switch (func) {

        case 0: { // login
            // One boolean, forceAuth, passed straight to HSPTwitter.login.
            boolean forceAuth = params.getBoolValue();
            HSPTwitter.login(forceAuth, new HSPTwitter.HSPTwitterLoginCB() {

                /**
                 * 로그인 결과 반환
                 * 성공: onTwitterLogin
                 * 서버응답 없음: onTwitterLogin
                 */
                public void onLogin(HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onTwitterLogin");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 1: { // logout
            HSPTwitter.logout(new HSPTwitter.HSPTwitterLogoutCB() {

                /**
                 * 로그아웃 결과 반환
                 * 성공: onTwitterLogout
                 * 서버응답 없음: onTwitterLogout
                 */
                public void onLogout(HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onTwitterLogout");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 2: { // verify authentication
            HSPTwitter.verifyAuthentication(new HSPTwitter.HSPTwitterVerifyAuthenticationCB() {

                /**
                 * 인증 결과 반환
                 * 성공: onTwitterAuthenticationVerify
                 * 서버응답 없음: onTwitterAuthenticationVerify
                 */
                public void onAuthenticationVerify(Map<String, Object> data, HSPResult inResult) {
                    // Unity receives the result alone under onTwitterAuthenticationVerify; the
                    // data map is not added to the message.
                    UnityMessage unityMsg = new UnityMessage("onTwitterAuthenticationVerify");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 3: { // feed
            // Packing is a boolean, then the message text.
            boolean doAuth = params.getBoolValue();
            String message = params.getStringValue();
            HSPTwitter.feed(doAuth, message, new HSPTwitter.HSPTwitterFeedCB() {

                /**
                 * 트위터 피드 결과 반환
                 * 성공: onTwitterFeed
                 * 실패: onTwitterFeed
                 */
                public void onFeed(HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onTwitterFeed");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 4: { // feed with the saved screenshot
            // bitmap starts null so that a missing or unreadable screenshot still leads to a feed
            // call, just without an image.
            Bitmap bitmap = null;
            try {
                // Path is the app's private files directory plus twitterScreenShot.png; the file
                // is opened when this case runs, so it must already be saved by then.
                FileInputStream fileInput = new FileInputStream(UnityPlayer.currentActivity
                        .getApplicationContext().getFilesDir() + "/twitterScreenShot.png");
                BufferedInputStream bufferedInput = new BufferedInputStream(fileInput);
                // BitmapFactory.decodeStream returns null for data it cannot decode, which also
                // leaves bitmap null.
                bitmap = BitmapFactory.decodeStream(bufferedInput);
                bufferedInput.close();
            } catch (Exception e) {
                // Errors opening or reading the file are only logged, and the request continues.
                e.printStackTrace();
            }
            // Parameters are read after the file, but their packing is still a boolean, then the
            // text.
            boolean doAuth = params.getBoolValue();
            String message = params.getStringValue();
            // This overload takes the Bitmap; the answer comes back as onTwitterScreenShotFeed,
            // separate from the plain feed's event.
            HSPTwitter.feed(doAuth, message, bitmap, new HSPTwitter.HSPTwitterFeedCB() {

                /**
                 * 트위터 피드 결과 반환
                 * 성공: onTwitterScreenShotFeed
                 * 실패: onTwitterScreenShotFeed
                 */
                public void onFeed(HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onTwitterScreenShotFeed");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 5: { // feed with an image path
            boolean doAuth = params.getBoolValue();
            String message = params.getStringValue();
            // Packing is a boolean, the message text, then the image path; the path goes to the
            // SDK as a string and is not opened here.
            String imagePath = params.getStringValue();
            HSPTwitter.feed(doAuth, message, imagePath, new HSPTwitter.HSPTwitterFeedCB() {

                /**
                 * 트위터 피드 결과 반환
                 * 성공: onTwitterImagePathFeed
                 * 실패: onTwitterImagePathFeed
                 */
                public void onFeed(HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onTwitterImagePathFeed");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 6: { // feed by UI
            boolean doAuth = params.getBoolValue();
            String message = params.getStringValue();
            // feedByUI takes the same boolean-then-text packing as case 3 but reports as
            // onTwitterFeedbyUi.
            HSPTwitter.feedByUI(doAuth, message, new HSPTwitter.HSPTwitterFeedByUICB() {

                /**
                 * 트위터 피드 결과 반환
                 * 성공: onTwitterFeedbyUi
                 * 실패: onTwitterFeedbyUi
                 */
                public void onFeed(HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onTwitterFeedbyUi");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 7: { // feed by UI with the saved screenshot
            // Same screenshot loading as case 4, with the same null fallback when the file is
            // missing or cannot be decoded.
            Bitmap bitmap = null;
            try {
                FileInputStream fileInput = new FileInputStream(UnityPlayer.currentActivity
                        .getApplicationContext().getFilesDir() + "/twitterScreenShot.png");
                BufferedInputStream bufferedInput = new BufferedInputStream(fileInput);
                bitmap = BitmapFactory.decodeStream(bufferedInput);
                bufferedInput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean doAuth = params.getBoolValue();
            String message = params.getStringValue();
            // Reports as onTwitterScreenShotFeedbyUi, so Unity can tell it from the non-UI
            // screenshot feed.
            HSPTwitter.feedByUI(doAuth, message, bitmap, new HSPTwitter.HSPTwitterFeedByUICB() {

                /**
                 * 트위터 피드 결과 반환
                 * 성공: onTwitterScreenShotFeedbyUi
                 * 실패: onTwitterScreenShotFeedbyUi
                 */
                public void onFeed(HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onTwitterScreenShotFeedbyUi");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 8: { // feed by UI with an image path
            boolean doAuth = params.getBoolValue();
            String message = params.getStringValue();
            // Same three-value packing as case 5: boolean, text, image path.
            String imagePath = params.getStringValue();
            HSPTwitter.feedByUI(doAuth, message, imagePath, new HSPTwitter.HSPTwitterFeedByUICB() {

                /**
                 * 트위터 피드 결과 반환
                 * 성공: onTwitterImagePathFeedbyUi
                 * 실패: onTwitterImagePathFeedbyUi
                 */
                public void onFeed(HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onTwitterImagePathFeedbyUi");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 9: { // request user name
            // One string, the Twitter user ID.
            String userID = params.getStringValue();
            HSPTwitter.requestUserName(userID, new HSPTwitter.HSPTwitterRequestUserNameCB() {

                /**
                 * 트위터 ID로 유저이름 받아오기
                 * 성공: onTwitterUserNameLoad
                 * 서버응답 없음: onTwitterUserNameLoad
                 */
                public void onUserNameReceive(String name, HSPResult result) {

                    UnityMessage unityMsg = new UnityMessage("onTwitterUserNameLoad");
                    // The returned name is appended before sending, whatever the result.
                    unityMsg.addStringValue(name);
                    unityMsg.sendMessage(handle, result);
                }
            });
        }
            break;

        case 10: { // request friend list
            String userID = params.getStringValue();
            // Friend IDs return as a long list under onTwitterFriendListLoad.
            HSPTwitter.requestFriendList(userID, new HSPTwitter.HSPTwitterRequestFriendListCB() {

                /**
                 * 친구리스트 받아오기
                 * 성공: onTwitterFriendListLoad
                 * 서버응답 없음: onTwitterFriendListLoad
                 */
                public void onFriendListReceive(List<Long> ids, HSPResult result) {

                    UnityMessage unityMsg = new UnityMessage("onTwitterFriendListLoad");
                    unityMsg.addLongList(ids);
                    unityMsg.sendMessage(handle, result);
                }
            });
        }
            break;

        case 11: { // request friend infos
            // Expects one long list of Twitter IDs.
            List<Long> IDs = params.getLongList();
            HSPTwitter.requestFriendInfos(IDs, new HSPTwitter.HSPTwitterRequestFriendInfosCB() {

                /**
                 * 친구정보 받아오기
                 * 성공: onTwitterFriendInfosLoad
                 * 서버응답 없음: onTwitterFriendInfosLoad
                 */
                public void onFriendInfosReceive(List<Long> idArray, List<String> nameArray,
                        List<String> thumbUrlArray, HSPResult result) {

                    UnityMessage unityMsg = new UnityMessage("onTwitterFriendInfosLoad");
                    // Three lists go out in the fixed order IDs, names, thumbnail URLs, and Unity
                    // must read them back in that same order.
                    unityMsg.addLongList(idArray);
                    unityMsg.addStringList(nameArray);
                    unityMsg.addStringList(thumbUrlArray);
                    unityMsg.sendMessage(handle, result);
                }
            });
        }
            break;

        }
    }

}
