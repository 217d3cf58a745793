/*
 * Dispatches numbered Facebook operations, whose arguments come in a serialized string, to the HSP
 * SDK's HSPFacebook and HSPOAuth20 APIs. hspFBGet answers at once, returning a string read from a
 * profile or OAuth object that ObjectManager holds under a number taken from the message.
 * hspFBCall starts an asynchronous SDK call whose callback sends a UnityMessage, named after the
 * event, to the caller's handle. Arguments are read in sequence with getIntValue, getBoolValue,
 * getStringValue and getStringList, so the sender must put them in the exact order each case reads
 * them.
 */
package com.milevo.hsp.deprecated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hangame.hsp.HSPResult;
import com.hangame.hsp.oauth.HSPOAuth20;
import com.hangame.hsp.sns.HSPFacebook;
import com.hangame.hsp.sns.HSPFacebookProfile;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

public class HspFacebook {

	/**
	 * Every result is a string, so numbers and booleans are converted with String.valueOf
	 * (isMyFriend becomes "true" or "false"); an fbFuncNum outside 0 to 8 matches no case and null
	 * is returned.
	 */
	public static String hspFBGet(int fbFuncNum, String message) {
		
		String result = null;
		UnityMessage getMessage = new UnityMessage();
		getMessage.setMessage(message);
		Object object;
		HSPFacebookProfile facebookProfile;
		HSPOAuth20 oauth20Instance;
		
		switch (fbFuncNum) {
		case 0:
			// Cases 0 to 2 read the profile's instance number as the first int of the message and
			// cast the stored object with no type check, so the number must name a registered
			// HSPFacebookProfile.
			object = ObjectManager.getObject(getMessage.getIntValue());
			facebookProfile = (HSPFacebookProfile) object;
			result = facebookProfile.getFacebookId();
			break;
			
		case 1:
			
			object = ObjectManager.getObject(getMessage.getIntValue());
			facebookProfile = (HSPFacebookProfile) object;
			result = String.valueOf(facebookProfile.getMemberNo());
			break;
			
		case 2:
		
			object = ObjectManager.getObject(getMessage.getIntValue());
			facebookProfile = (HSPFacebookProfile) object;
			result = String.valueOf(facebookProfile.isMyFriend());
			break;
			
		// Case 3 ignores the message: it registers the current OAuth info with ObjectManager and
		// returns the new instance number, or "-1" when the SDK has none; cases 4 to 8 take that
		// number back.
		case 3:
			HSPOAuth20 oauthInfo = HSPFacebook.getOAuthInfo();
			int instanceNum = -1;
			
			if (oauthInfo != null) {
				instanceNum = ObjectManager.addObject(oauthInfo);
			}
			
			result = String.valueOf(instanceNum);
			break;
			
		case 4:

			// Cases 4 to 8 expect the instance number produced by case 3, so the object read here
			// must be an HSPOAuth20.
			object = ObjectManager.getObject(getMessage.getIntValue());
			oauth20Instance = (HSPOAuth20) object;
			result = String.valueOf(oauth20Instance.getServiceProvider());
			break;
			
		case 5:

			object = ObjectManager.getObject(getMessage.getIntValue());
			oauth20Instance = (HSPOAuth20) object;
			result = oauth20Instance.getConsumerKey();
			break;
			
		case 6:

			object = ObjectManager.getObject(getMessage.getIntValue());
			oauth20Instance = (HSPOAuth20) object;
			result = oauth20Instance.getConsumerSecret();
			break;
			
		case 7:

			object = ObjectManager.getObject(getMessage.getIntValue());
			oauth20Instance = (HSPOAuth20) object;
			result = String.valueOf(oauth20Instance.hasAccessToken());
			break;
			
		case 8:

			object = ObjectManager.getObject(getMessage.getIntValue());
			oauth20Instance = (HSPOAuth20) object;
			result = oauth20Instance.getAccessToken();
			break;
		}
		
		return result;
	}
	
	/**
	 * Only the request is started here; the outcome arrives later through the callback, and an
	 * fbFuncNum outside 0 to 11 does nothing and sends no reply.
	 */
	public static void hspFBCall(int fbFuncNum, final int handle, String message) {
			
		UnityMessage callMessage = new UnityMessage();
		callMessage.setMessage(message);
		
		switch (fbFuncNum) {
		case 0:

			// The message's first bool is passed to login as its server-side flag.
			boolean isServerSide = callMessage.getBoolValue();

			HSPFacebook.login(isServerSide, new HSPFacebook.HSPFacebookLoginCB() {

				@Override
				public void onLogin(HSPResult result) {
					
					UnityMessage message = new UnityMessage("onFBLogin");
					message.sendMessage(handle, result);
				}
			});
			break;
			
		case 1:
			
			HSPFacebook.logout(new HSPFacebook.HSPFacebookLogoutCB() {
				@Override
				public void onLogout(HSPResult result) {

					UnityMessage message = new UnityMessage("onFBLogout");
					message.sendMessage(handle, result);
				}
			});
			break;
			
		case 2:
			
			HSPFacebook.verifyAuthentication(new HSPFacebook.HSPFacebookVerifyAuthenticationCB() {

				@SuppressWarnings("deprecation")
				@Override
				public void onAuthenticationVerify(Map<String, Object> myData, HSPResult result) {

					// The myData map from verification is not forwarded; the reply carries only
					// the result.
					UnityMessage message = new UnityMessage("onFBAuthenticationVerify");
					message.sendMessage(handle, result);
				}
			});
			break;
			
		case 3:

			// Seven values are read in order, one bool then six strings, matching feed's
			// parameters from message text to link description; case 6 reads the same sequence for
			// feedByUI.
			boolean isMessageHasScreenShot = callMessage.getBoolValue();
			String messageScreenshot = callMessage.getStringValue();
			String imageURLScreenshot = callMessage.getStringValue();
			String nameScreenshot = callMessage.getStringValue();
			String linkScreenshot = callMessage.getStringValue();
			String captionLinkScreenshot = callMessage.getStringValue();
			String descriptionLinkScreenshot = callMessage.getStringValue();
			
			HSPFacebook.feed(isMessageHasScreenShot, messageScreenshot,
					imageURLScreenshot, nameScreenshot, linkScreenshot,
					captionLinkScreenshot, descriptionLinkScreenshot, new HSPFacebook.HSPFacebookFeedCB() {
						
						@Override
						public void onFeed(HSPResult result) {
							
							UnityMessage message = new UnityMessage("onFBFeed");
							message.sendMessage(handle, result);
						}
					});
			break;
			
		case 4:

			Bitmap bitmap = null;
			
			try {
				// The screenshot is read from facebookScreenShot.png in the app's files directory;
				// if opening or decoding fails, the exception is printed, bitmap stays null, and
				// the upload is still started with it.
				FileInputStream stream = new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir() + "/facebookScreenShot.png");
				BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
				bitmap = BitmapFactory.decodeStream(bufferedInputStream);
				// Closing the buffered wrapper also closes the FileInputStream beneath it.
				bufferedInputStream.close();
			} catch (Exception e){
				e.printStackTrace();
			}
			
			// The bool and message text are read after the file load; the image itself never
			// travels in the message, only through the file.
			boolean isMessageHasScreenShotUploadImageA = callMessage.getBoolValue();
			String messageScreenshotUploadImageA = callMessage.getStringValue();
		
			HSPFacebook.uploadImage(isMessageHasScreenShotUploadImageA, messageScreenshotUploadImageA, bitmap, new HSPFacebook.HSPFacebookUploadImageCB() {
			
				@Override
				public void onImageUpload(HSPResult result) {
					
					UnityMessage message = new UnityMessage("onFBScreenShotUpload");
					message.sendMessage(handle, result);
				}
			});
			break;
			
		case 5:
			
			boolean isMessageHasScreenShotUploadImageB = callMessage.getBoolValue();
			String messageScreenshotUploadImageB = callMessage.getStringValue();
			// Case 5 differs from case 4 by passing a path string from the message to uploadImage
			// instead of a decoded bitmap; cases 7 and 8 pair the same way for uploadImageByUI.
			String imagePath = callMessage.getStringValue();
			
			HSPFacebook.uploadImage(isMessageHasScreenShotUploadImageB, messageScreenshotUploadImageB, imagePath, new HSPFacebook.HSPFacebookUploadImageCB() {
				
				@Override
				public void onImageUpload(HSPResult result) {
					
					UnityMessage message = new UnityMessage("onFBImagePathUpload");
					message.sendMessage(handle, result);
				}
			});
			break;
			
		case 6:

			boolean isMessageHasScreenShotFeedByUi = callMessage.getBoolValue();
			String messageScreenshotFeedByUi = callMessage.getStringValue();
			String imageURLScreenshotFeedByUi = callMessage.getStringValue();
			String nameScreenshotFeedByUi = callMessage.getStringValue();
			String linkScreenshotFeedByUi = callMessage.getStringValue();
			String captionLinkScreenshotFeedByUi = callMessage.getStringValue();
			String descriptionLinkScreenshotFeedByUi = callMessage.getStringValue();
			
			HSPFacebook.feedByUI(isMessageHasScreenShotFeedByUi, messageScreenshotFeedByUi, imageURLScreenshotFeedByUi, nameScreenshotFeedByUi, linkScreenshotFeedByUi, captionLinkScreenshotFeedByUi, descriptionLinkScreenshotFeedByUi, new HSPFacebook.HSPFacebookFeedByUICB(){
				
				@Override
				public void onFeed(HSPResult result) {

					UnityMessage message = new UnityMessage("onFBFeedbyUi");
					message.sendMessage(handle, result);
				}
			});
			break;
			
		case 7:

			Bitmap bitmapByUI = null;
			
			try {
				// Same file and fallback as case 4: a failed read leaves bitmapByUI null.
				FileInputStream stream = new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir() + "/facebookScreenShot.png");
				BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
				bitmapByUI = BitmapFactory.decodeStream(bufferedInputStream);
				bufferedInputStream.close();
			} catch (Exception e){
				e.printStackTrace();
			}
				
			boolean isMessageHasScreenShotUploadImageByUi = callMessage.getBoolValue();
			String messageScreenshotUploadImageByUi = callMessage.getStringValue();

			HSPFacebook.uploadImageByUI(isMessageHasScreenShotUploadImageByUi, messageScreenshotUploadImageByUi, bitmapByUI, new HSPFacebook.HSPFacebookUploadImageByUICB() {
				
				@Override
				public void onImageUpload(HSPResult result) {

					UnityMessage message = new UnityMessage("onFBScreenShotbyUiUpload");
					message.sendMessage(handle, result);
				}
			});
			break;

		case 8:
			
			boolean isMessageHasScreenShotUploadImageByUiB = callMessage.getBoolValue();
			String messageScreenshotUploadImageByUiB = callMessage.getStringValue();
			String imagePathByUiB = callMessage.getStringValue();
			
			HSPFacebook.uploadImageByUI(isMessageHasScreenShotUploadImageByUiB, messageScreenshotUploadImageByUiB, imagePathByUiB, new HSPFacebook.HSPFacebookUploadImageByUICB() {
				
				@Override
				public void onImageUpload(HSPResult result) {
					
					UnityMessage message = new UnityMessage("onFBImagePathbyUiUpload");
					message.sendMessage(handle, result);
				}
			});
			break;
			
		case 9:

			// The one string read here is passed to requestUserName; the reply carries the
			// received name as its only value.
			String IDCodeRequestUserName= callMessage.getStringValue();
			
			HSPFacebook.requestUserName(IDCodeRequestUserName, new HSPFacebook.HSPFacebookRequestUserNameCB() {
				@Override
				public void onUserNameReceive(String userName, HSPResult result) {
					
					UnityMessage message = new UnityMessage("onFBUserNameLoad");
					message.addStringValue(userName);
					message.sendMessage(handle, result);
				}
			});
			break;
			
		case 10:

			// getStringList reads the whole ID list as one argument; the profiles the SDK returns
			// go back as an object list.
			List<String> facebookIdsQuery = callMessage.getStringList();
			
			HSPFacebook.queryHSPMemberNos(facebookIdsQuery, new HSPFacebook.HSPFacebookQueryHSPMemberNosCB() {

				@Override
				public void onHSPMemberNosReceive(List<HSPFacebookProfile> facebookProfiles, HSPResult result) {
					
					UnityMessage message = new UnityMessage("onFBMemberNosLoad");
					message.addObjectList(facebookProfiles);
					message.sendMessage(handle, result);
				}
			});
			break;
			
		case 11:
			
			// The list must come before the message string in the sender's message, since that is
			// the order they are read.
			List<String> facebookIdsAppRequest = callMessage.getStringList();
			String testMessage = callMessage.getStringValue();
			
			HSPFacebook.sendAppRequest(facebookIdsAppRequest, testMessage, new HSPFacebook.HSPFacebookSendAppRequestCB() {
				
				@Override
				public void onAppRequestSend(HSPResult result) {
					
					UnityMessage message = new UnityMessage("onFBAppRequestSend");
					message.sendMessage(handle, result);
				}
			});
			break;
		}
	}
}
