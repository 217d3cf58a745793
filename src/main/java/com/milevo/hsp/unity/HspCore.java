/*
 * Bridges a Unity script to the HSP SDK on Android: Unity passes a numeric function key and a
 * packed parameter string, and the two static entry points unpack that string through UnityMessage
 * and route it to the matching HSPCore call. hspCoreGet answers synchronously with a string, or
 * null for a key it has no case for. hspCoreCall starts an asynchronous SDK operation and, when
 * the SDK calls back, packs the outcome into a UnityMessage sent with the caller's handle and the
 * HSPResult. Key 0 of hspCoreGet has to run first: it records the Unity game object name, creates
 * the HSPCore instance and registers the SDK-wide listeners through setEventListener, and every
 * other case reaches the SDK through HSPCore.getInstance(). Those listeners send their events with
 * no handle, so Unity receives them outside any request it made.
 */
package com.milevo.hsp.unity;

import android.graphics.Bitmap;
import android.util.Base64;

import com.hangame.hsp.HSPCore;
import com.hangame.hsp.HSPDetailedProfile;
import com.hangame.hsp.HSPMappingType;
import com.hangame.hsp.HSPMessage;
import com.hangame.hsp.HSPMyProfile;
import com.hangame.hsp.HSPOAuthProvider;
import com.hangame.hsp.HSPResult;
import com.hangame.hsp.HSPServiceProperties;
import com.hangame.hsp.ui.HSPUiLauncher;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Keeps no state of its own; session data such as member number, ticket and login type lives in
 * the HSPCore singleton, and each callback reads it at the moment the callback fires, not when the
 * request was made.
 */
public class HspCore {
    /**
     * Synchronous queries: funcKey picks the case, and paramMsg is parsed only by the cases that
     * need arguments. The result is always a string so it can cross to Unity; numbers and booleans
     * go through String.valueOf.
     */
    public static String hspCoreGet(int funcKey, String paramMsg) {
        String returnValue = null;

        // Keys 1 to 6 all call HSPCore.getInstance(), so they rely on key 0 having created the
        // instance earlier.
        switch (funcKey) {
            case 0:
                // The reads below must match the order the Unity side packed the fields in: int
                // game number, then phase, version and game object name as strings.
                UnityMessage params = new UnityMessage();
                params.setMessage(paramMsg);
                int gameNo = params.getIntValue();
                String phase = params.getStringValue();
                String version = params.getStringValue();
                String objName = params.getStringValue();
                // When the object name is rejected, the method returns "false" before
                // createInstance runs, so no instance exists and no listeners are registered.
                if (HspUnity.setGameObjectName(objName) == false) {
                    returnValue = "false";
                    break;
                }

                // setEventListener runs whenever the name check passes, whatever createInstance
                // returned, so listener registration goes through HSPCore.getInstance() right
                // after the creation attempt.
                boolean createInstanceSuccess = HSPCore.createInstance(UnityPlayer.currentActivity, gameNo, phase, version);
                setEventListener();
                returnValue = String.valueOf(createInstanceSuccess);
                break;
            case 1:
                Util getHspStateUtil = new Util();
                // The SDK state enum is turned into a string by Util, so Unity compares text
                // rather than enum ordinals.
                returnValue = getHspStateUtil.convertHSPStateToString(HSPCore.getInstance().getState());
                break;
            case 2:
                returnValue = HSPCore.getInstance().getOAuthAccessToken();
                break;
            case 3:
                UnityMessage params2 = new UnityMessage();
                params2.setMessage(paramMsg);
                Util getWebUrlUtil = new Util();
                // The single int argument is mapped by Util to an HSPWebName, and the SDK's URL
                // for that name is returned as is.
                HSPServiceProperties.HSPWebName hspWebName = getWebUrlUtil.convertToLncWebName(params2.getIntValue());
                returnValue = HSPCore.getInstance().getServiceProperties().getWebURL(hspWebName);
                break;
            case 4:
                UnityMessage params3 = new UnityMessage();
                params3.setMessage(paramMsg);
                Util getServerAddrssUtil = new Util();
                // Same pattern as key 3, but the int selects an HSPServerName and the server
                // address string is returned.
                HSPServiceProperties.HSPServerName hspServerName = getServerAddrssUtil.convertToServerName(params3.getIntValue());
                returnValue = HSPCore.getInstance().getServiceProperties().getServerAddress(hspServerName);
                break;
            case 5:
                Util getLaunchingStateUtil = new Util();
                // Launching state comes from the service properties, so it reflects whatever
                // loadServiceProperties (call key 14) last loaded.
                returnValue = getLaunchingStateUtil.convertLncStateToString(HSPCore.getInstance().getServiceProperties().getLaunchingState());
                break;
            case 6:
                // The ranking size is returned as a decimal string; Unity has to parse it back
                // into a number.
                returnValue = String.valueOf(HSPCore.getInstance().getServiceProperties().getMaxRankingSize());
                break;
        }

        // Stays null for any funcKey without a case, so Unity sees a null string for unsupported
        // keys.
        return returnValue;
    }

    /**
     * Asynchronous requests: handle is captured by each anonymous callback and sent back with the
     * reply, which lets Unity match the reply to the request that caused it. Nothing is returned
     * here; every outcome arrives later through UnityMessage.
     */
    public static void hspCoreCall(int funcKey, final int handle, String paramMsg) {
        // Parsed once for all cases; cases without arguments simply never read from it.
        UnityMessage params = new UnityMessage();
        params.setMessage(paramMsg);
        switch (funcKey) {
            case 0:
                boolean manual = params.getBoolValue();
                // A single bool decides manual versus automatic login. The reply is named
                // "onLogin" and carries, in order: the mapping-changed flag, the login type as
                // int, the member number as long and the ticket string.
                HSPCore.getInstance().login(UnityPlayer.currentActivity, manual, new HSPCore.HSPLoginCB() {
                    @Override
                    public void onLogin(HSPResult result, boolean idpIDMappingChanged) {
                        UnityMessage msg = new UnityMessage("onLogin");
                        msg.addBoolValue(idpIDMappingChanged);
                        // Login type, member number and ticket are read back from the singleton
                        // after login, not taken from the callback arguments.
                        msg.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        msg.addLongValue(HSPCore.getInstance().getMemberNo());
                        msg.addStringValue(HSPCore.getInstance().getTicket());
                        msg.sendInstantMessage(handle, result);
                    }
                });
                break;
            case 1:
                final Util loginUtil = new Util();
                // The int argument picks an OAuth provider through Util; the reply uses the same
                // "onLogin" layout as key 0, so one handler on the Unity side serves both.
                HSPOAuthProvider authProvider = loginUtil.convertToProviderType(params.getIntValue());
                HSPCore.getInstance().login(UnityPlayer.currentActivity, authProvider, new HSPCore.HSPLoginCB() {
                    @Override
                    public void onLogin(HSPResult result, boolean idpIDMappingChanged) {
                        UnityMessage msg = new UnityMessage("onLogin");
                        msg.addBoolValue(idpIDMappingChanged);
                        msg.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        msg.addLongValue(HSPCore.getInstance().getMemberNo());
                        msg.addStringValue(HSPCore.getInstance().getTicket());
                        msg.sendInstantMessage(handle, result);
                    }
                });
                break;
            case 17:
                // Resume reports through "onLogin" with the same four fields as a fresh login, so
                // Unity treats a resumed session like a completed login.
                HSPCore.getInstance().resume(UnityPlayer.currentActivity, new HSPCore.HSPResumeCB() {
                    @Override
                    public void onLogin(HSPResult result, boolean idpIDMappingChanged) {
                        UnityMessage msg = new UnityMessage("onLogin");
                        msg.addBoolValue(idpIDMappingChanged);
                        msg.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        msg.addLongValue(HSPCore.getInstance().getMemberNo());
                        msg.addStringValue(HSPCore.getInstance().getTicket());
                        msg.sendInstantMessage(handle, result);
                    }
                });
                break;
            case 2:
                // Logout and the next three keys send only the event name with handle and result;
                // no payload fields are added.
                HSPCore.getInstance().logout(new HSPCore.HSPLogoutCB() {
                    @Override
                    public void onLogout(HSPResult result) {
                        UnityMessage msg = new UnityMessage("onLogout");
                        msg.sendMessage(handle, result);
                    }
                });
                break;
            case 3:
                HSPCore.getInstance().suspend(new HSPCore.HSPSuspendCB() {
                    @Override
                    public void onSuspend(HSPResult result) {
                        UnityMessage msg = new UnityMessage("onSuspend");
                        msg.sendMessage(handle, result);
                    }
                });
                break;
            case 4:
                HSPCore.getInstance().resetAccount(new HSPCore.HSPResetAccountCB() {
                    @Override
                    public void onAccountReset(HSPResult result) {
                        UnityMessage msg = new UnityMessage("onAccountReset");
                        msg.sendMessage(handle, result);
                    }
                });
                break;
            case 5:
                HSPCore.getInstance().withdrawAccount(new HSPCore.HSPWithdrawAccountCB() {
                    @Override
                    public void onAccountWithdraw(HSPResult result) {
                        UnityMessage msg = new UnityMessage("onAccountWithdraw");
                        msg.sendMessage(handle, result);
                    }
                });
                break;
            case 6:
                // Mapping without a type replies as "onMappingToAccount", while key 7 replies as
                // "onAccountMapping"; both carry login type, member number and ticket, and Unity
                // must listen for both names.
                HSPCore.getInstance().requestMappingToAccount(new HSPCore.HSPRequestMappingToAccountCB() {
                    @Override
                    public void onIdpIDMap(HSPResult result) {
                        UnityMessage msg = new UnityMessage("onMappingToAccount");
                        msg.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        msg.addLongValue(HSPCore.getInstance().getMemberNo());
                        msg.addStringValue(HSPCore.getInstance().getTicket());
                        msg.sendMessage(handle, result);
                    }
                });
                break;
            case 7:
                Util utilRequestMapping = new Util();
                // The int argument is converted by Util to an HSPMappingType before the request.
                HSPMappingType type1 = utilRequestMapping.convertToMappingType(params.getIntValue());
                HSPCore.getInstance().requestMappingToAccount(type1, new HSPCore.HSPRequestMappingToAccountCB() {
                    @Override
                    public void onIdpIDMap(HSPResult result) {
                        UnityMessage msg = new UnityMessage("onAccountMapping");
                        msg.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        msg.addLongValue(HSPCore.getInstance().getMemberNo());
                        msg.addStringValue(HSPCore.getInstance().getTicket());
                        msg.sendMessage(handle, result);
                    }
                });
                break;
            case 8:
                Util utilRequestReMapping = new Util();
                HSPMappingType type2 = utilRequestReMapping.convertToMappingType(params.getIntValue());
                // Reads the mapping type int first, then the auto-login bool, matching the order
                // the Unity side packs them.
                boolean autoLogin = params.getBoolValue();
                HSPCore.getInstance().requestMappingToAccount(type2, autoLogin, new HSPCore.HSPReMappingAndMemberNoCB() {
                    @Override
                    public void onIdpIDMap(HSPResult result, long prevMemberNo) {
                        // The remapping reply puts the previous member number first, before login
                        // type, the new member number and the ticket, so Unity can compare the old
                        // and new accounts.
                        UnityMessage msg = new UnityMessage("onAccountRemapping");
                        msg.addLongValue(prevMemberNo);
                        msg.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        msg.addLongValue(HSPCore.getInstance().getMemberNo());
                        msg.addStringValue(HSPCore.getInstance().getTicket());
                        msg.sendMessage(handle, result);
                    }
                });
                break;
            case 9:
                HSPCore.getInstance().requestServerUTC(new HSPCore.HSPRequestServerUTCCB() {
                    @Override
                    public void onServerUTCReceive(Date serverTime, HSPResult result) {
                        // When the server time is null, an empty string is sent, so Unity gets one
                        // string field in every case and must treat empty as no time.
                        String svrTime = "";
                        if (serverTime != null) {
                            // Produces 14 digits with no separators, in UTC and the device's
                            // default locale.
                            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            svrTime = utcFormat.format(serverTime);
                        }
                        UnityMessage msg = new UnityMessage("onServerUtcReceive");
                        msg.addStringValue(svrTime);
                        msg.sendMessage(handle, result);
                    }
                });
                break;
            case 10:
                // After the guest member number changes, the new member number and ticket are read
                // from the singleton and sent, with no login type.
                HSPCore.getInstance().requestChangeGuestMemberNo(new HSPCore.HSPRequestChangeGuestMemberNoCB() {
                    @Override
                    public void onChangeGuestMemberNo(HSPResult result) {
                        UnityMessage msg = new UnityMessage("onGuestMemberNoChange");
                        msg.addLongValue(HSPCore.getInstance().getMemberNo());
                        msg.addStringValue(HSPCore.getInstance().getTicket());
                        msg.sendMessage(handle, result);
                    }
                });
                break;
            case 11:
                HSPCore.getInstance().getShortTermTicket(new HSPCore.HSPShortTermTicketCB() {
                    @Override
                    public void onReturnResult(HSPResult result, String ticket, String userIDNo) {
                        // Only the ticket is forwarded; userIDNo from the callback is dropped.
                        UnityMessage msg = new UnityMessage("onShortTermTicketLoad");
                        msg.addStringValue(ticket);
                        msg.sendMessage(handle, result);
                    }
                });
                break;
            case 12:
                HSPCore.getInstance().getTransferkey(new HSPCore.HSPTransferkeyCB() {
                    @Override
                    public void onTransferkeyResult(HSPResult result, String key) {
                        UnityMessage msg = new UnityMessage("onTransferKey");
                        msg.addStringValue(key);
                        msg.sendMessage(handle, result);
                    }
                });
                break;
            case 13:
                // The key string from paramMsg is passed as the last argument of transferAccount;
                // the callback's key is ignored and only the result goes back as "onCompleted".
                HSPCore.getInstance().transferAccount(new HSPCore.HSPTransferkeyCB() {
                    @Override
                    public void onTransferkeyResult(HSPResult result, String key) {
                        UnityMessage msg = new UnityMessage("onCompleted");
                        msg.sendMessage(handle, result);
                    }
                }, params.getStringValue());
                break;
            case 14:
                // Loads the service properties that get keys 3 to 6 read; the reply carries only
                // the result.
                HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
                    @Override
                    public void onServicePropertiesLoad(HSPResult result) {
                        UnityMessage msg = new UnityMessage("onServicePropertiesLoad");
                        msg.sendMessage(handle, result);
                    }
                });
                break;
            case 15:

                // Reads the provider type string first, then a string map of provider parameters,
                // such as an "accessToken" or "code" entry.
                String oAuthProviderType = params.getStringValue();
                Map<String, String> oAuthProviderParam = params.getMap();
                if (oAuthProviderParam.containsKey("accessToken")) {
                    oAuthProviderParam.put("accessToken", oAuthProviderParam.get("accessToken"));
                } else if (oAuthProviderParam.containsKey("code")) {
                    oAuthProviderParam.put("code", oAuthProviderParam.get("code"));
                }
                // The provider type and parameter map go straight to the SDK login, and the reply
                // uses the same "onLogin" layout as keys 0, 1 and 17.
                HSPCore.getInstance().login(UnityPlayer.currentActivity, oAuthProviderType, oAuthProviderParam, new HSPCore.HSPLoginCB() {
                    @Override
                    public void onLogin(HSPResult result, boolean idpIDMappingChanged) {
                        UnityMessage msg = new UnityMessage("onLogin");
                        msg.addBoolValue(idpIDMappingChanged);
                        msg.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        msg.addLongValue(HSPCore.getInstance().getMemberNo());
                        msg.addStringValue(HSPCore.getInstance().getTicket());
                        msg.sendInstantMessage(handle, result);
                    }
                });
                break;

            case 16:

                // Field order for this key: remap type string, auto-login bool, then the parameter
                // map.
                String remapType = params.getStringValue();
                boolean withAutoLogin = params.getBoolValue();
                Map<String, String> remapParam = params.getMap();
                if (remapParam.containsKey("accessToken")) {
                    remapParam.put("accessToken", remapParam.get("accessToken"));
                } else if (remapParam.containsKey("code")) {
                    remapParam.put("code", remapParam.get("code"));
                }

                // The reply matches key 8's "onAccountRemapping" layout, so Unity handles both
                // remapping paths with one handler.
                HSPCore.getInstance().requestMappingToAccount(remapType, withAutoLogin, remapParam, new HSPCore.HSPReMappingAndMemberNoCB() {
                    @Override
                    public void onIdpIDMap(HSPResult result, long prevMemberNo) {
                        UnityMessage msg = new UnityMessage("onAccountRemapping");
                        msg.addLongValue(prevMemberNo);
                        msg.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        msg.addLongValue(HSPCore.getInstance().getMemberNo());
                        msg.addStringValue(HSPCore.getInstance().getTicket());
                        msg.sendMessage(handle, result);
                    }
                });
                break;

        }
    }

    /**
     * Registers the SDK-wide listeners that forward events to Unity. The events are not tied to a
     * request, so they use sendMessage() with no handle or result. Only key 0 of hspCoreGet calls
     * this, right after the instance is created.
     */
    private static void setEventListener() {
        // The before and after hooks for login, logout, account reset and mapping each send only
        // their event name, so Unity learns of the event but gets no details.
        HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
            @Override
            public void onAfterLogin() {
                UnityMessage msg = new UnityMessage("onAfterLogin");
                msg.sendMessage();
            }
        });
        HSPCore.getInstance().addAfterLogoutListener(new HSPCore.HSPAfterLogoutListener() {
            @Override
            public void onAfterLogout() {
                UnityMessage msg = new UnityMessage("onAfterLogout");
                msg.sendMessage();
            }
        });
        HSPCore.getInstance().addAfterResetAccountListener(new HSPCore.HSPAfterResetAccountListener() {
            @Override
            public void onAfterResetAccount() {
                UnityMessage msg = new UnityMessage("onAfterResetAccount");
                msg.sendMessage();
            }
        });
        HSPCore.getInstance().addAfterMappingToAccountListener(new HSPCore.HSPAfterMappingToAccountListener() {
            @Override
            public void onAfterMappingToAccount() {
                UnityMessage msg = new UnityMessage("onAfterMappingToAccount");
                msg.sendMessage();
            }
        });
        HSPCore.getInstance().addBeforeLoginListener(new HSPCore.HSPBeforeLoginListener() {
            @Override
            public void onBeforeLogin() {
                UnityMessage msg = new UnityMessage("onBeforeLogin");
                msg.sendMessage();
            }
        });
        HSPCore.getInstance().addBeforeLogoutListener(new HSPCore.HSPBeforeLogoutListener() {
            @Override
            public void onBeforeLogout() {
                UnityMessage msg = new UnityMessage("onBeforeLogout");
                msg.sendMessage();
            }
        });
        HSPCore.getInstance().addBeforeResetAccountListener(new HSPCore.HSPBeforeResetAccountListener() {
            @Override
            public void onBeforeResetAccount() {
                UnityMessage msg = new UnityMessage("onBeforeResetAccount");
                msg.sendMessage();
            }
        });
        HSPCore.getInstance().addBeforeMappingToAccountListener(new HSPCore.HSPBeforeMappingToAccountListener() {
            @Override
            public void onBeforeMappingToAccount() {
                UnityMessage msg = new UnityMessage("onBeforeMappingToAccount");
                msg.sendMessage();
            }
        });
        HSPMessage.addMessageReceiveListener(new HSPMessage.HSPReceiveMessageListener() {
            @Override
            public void onMessageReceive(HSPMessage hspMessage) {
                // The HSPMessage object stays on the Java side in ObjectManager; only the int it
                // returns crosses to Unity, which must use that number to refer to the message in
                // later calls.
                int messageNum = ObjectManager.addObject(hspMessage);
                UnityMessage msg = new UnityMessage("onMessageReceive");
                msg.addIntValue(messageNum);
                msg.sendMessage();
            }
        });
        HSPMessage.addPacketReceiveListener(new HSPMessage.HSPReceivePacketListener() {
            @Override
            public void onPacketReceive(int gameNo, int packetType, long memberNo, byte[] packet) {
                // Field order: game number, packet type, member number, then the packet bytes as
                // one Base64 string.
                UnityMessage msg = new UnityMessage("onPacketReceive");
                msg.addIntValue(gameNo);
                msg.addIntValue(packetType);
                msg.addLongValue(memberNo);
                
                // Base64.DEFAULT pads the output and inserts line breaks. Every 3 bytes become 4
                // characters, so 100 bytes give 136 characters plus line breaks.
                String out = Base64.encodeToString(packet, Base64.DEFAULT);
                msg.addStringValue(out);
                msg.sendMessage();
            }
        });
        HSPMessage.addPushNotificationReceiveListener(new HSPMessage.HSPReceivePushNotificationListener() {
            @Override
            public void onPushNotificationReceive(Map<String, Object> pushData) {
                UnityMessage msg = new UnityMessage("onPushNotificationReceive");

                // The first pass counts only entries whose value is a non-null String, so the
                // count sent first matches the number of key/value pairs written after it. For
                // example, {a:"x", b:5, c:null} gives a count of 1.
                int pushDataSize = 0;
                for (Map.Entry<String, Object> pushDataEntry : pushData.entrySet()) {
                    if (pushDataEntry.getValue() != null) {
                        if (pushDataEntry.getValue() instanceof String) {
                            pushDataSize++;
                        }
                    }
                }

                msg.addIntValue(pushDataSize);
                // The second pass uses the same filter as the count, writing each key then its
                // value as strings. For the example above this writes "a" then "x", and Unity
                // reads the count followed by twice that many strings.
                for (Map.Entry<String, Object> pushDataEntry : pushData.entrySet()) {
                    String key = pushDataEntry.getKey();
                    Object value = pushDataEntry.getValue();
                    if (value != null) {
                        if (value instanceof String) {
                            msg.addStringValue(key);
                            msg.addStringValue((String)value);
                        }
                    }
                }

                msg.sendMessage();
            }
        });
        // Each profile change becomes its own event name, carrying at most one value: an age int,
        // a boolean flag, a string or a gender code.
        HSPMyProfile.addMyProfileChangeListener(new HSPMyProfile.HSPChangeMyProfileListener() {
            @Override
            public void onMyProfileAllPropertiesChange() {
                UnityMessage msg = new UnityMessage("onMyProfileAllPropertiesChange");
                msg.sendMessage();
            }

            @Override
            public void onMyProfileBirthDateChange(int age) {
                UnityMessage msg = new UnityMessage("onMyProfileBirthDateChange");
                msg.addIntValue(age);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileExposeAgeChange(boolean expose) {
                UnityMessage msg = new UnityMessage("onMyProfileExposeAgeChange");
                msg.addBoolValue(expose);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileExposeGenderChange(boolean expose) {
                UnityMessage msg = new UnityMessage("onMyProfileExposeGenderChange");
                msg.addBoolValue(expose);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileExposeIdpIDChange() {
                UnityMessage msg = new UnityMessage("onMyProfileExposeIdpIdChange");
                msg.sendMessage();
            }

            @Override
            public void onMyProfileExposeOnlineChange(boolean expose) {
                UnityMessage msg = new UnityMessage("onMyProfileExposeOnlineChange");
                msg.addBoolValue(expose);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileGameUserDataChange(String gameUserData) {
                UnityMessage msg = new UnityMessage("onMyProfileGameUserDataChange");
                msg.addStringValue(gameUserData);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileGenderChange(HSPDetailedProfile.HSPGender gender) {
                // Gender is sent as an int: 1 for male, 2 for female and 0 for any other value,
                // null included.
                int genderType = 0;
                if (gender == HSPDetailedProfile.HSPGender.HSP_GENDER_MALE) {
                    genderType = 1;
                } else if (gender == HSPDetailedProfile.HSPGender.HSP_GENDER_FEMALE) {
                    genderType = 2;
                }

                UnityMessage msg = new UnityMessage("onMyProfileGenderChange");
                msg.addIntValue(genderType);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileIdpIDChange() {
                UnityMessage msg = new UnityMessage("onMyProfileIdpIdChange");
                msg.sendMessage();
            }

            @Override
            public void onMyProfileImageChange(Bitmap image) {
                // The Bitmap is not sent; Unity gets only the event name and has to fetch the
                // image another way.
                UnityMessage msg = new UnityMessage("onMyProfileImageChange");
                msg.sendMessage();
            }

            @Override
            public void onMyProfileNicknameChange(String nickname) {
                UnityMessage msg = new UnityMessage("onMyProfileNicknameChange");
                msg.addStringValue(nickname);
                msg.sendMessage();
            }

            @Override
            public void onMyProfilePhoneNoChange(String phoneNo) {
                UnityMessage msg = new UnityMessage("onMyProfilePhoneNoChange");
                msg.addStringValue(phoneNo);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileTodayWordsChange(String todayWords) {
                UnityMessage msg = new UnityMessage("onMyProfileTodayWordsChange");
                msg.addStringValue(todayWords);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileUseAddressBookChange(boolean isUse) {
                UnityMessage msg = new UnityMessage("onMyProfileUseAddressBookChange");
                msg.addBoolValue(isUse);
                msg.sendMessage();
            }
        });
        // Forwards UI show, hide and close events to Unity by name, with no payload.
        HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
            @Override
            public void onShow() {
                UnityMessage msg = new UnityMessage("onUiShow");
                msg.sendMessage();
            }

            // Orientation changes are not forwarded; this callback and onUserInteraction send
            // nothing to Unity.
            @Override
            public void onRotate(int orientation) {

            }

            @Override
            public void onUserInteraction() {

            }

            @Override
            public void onClose() {
                UnityMessage msg = new UnityMessage("onUiClose");
                msg.sendMessage();
            }

            @Override
            public void onHide() {
                UnityMessage msg = new UnityMessage("onUiHide");
                msg.sendMessage();
            }
        });
    }
}
