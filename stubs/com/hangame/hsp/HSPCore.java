/*
 * Stand-in for the HSP game-platform SDK's core (com.hangame.hsp.HSPCore), a sign-in service that
 * is not rebuilt. Every request answers at once through its callback with success. A member number
 * is derived from the credential it signs in with, the ticket from the member number, and a
 * transfer key is the member number in base 36. Listeners of the whole SDK are kept here, so a new
 * instance starts with none.
 */
package com.hangame.hsp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HSPCore {
    public enum HSPState { HSP_STATE_INIT, HSP_STATE_OFFLINE, HSP_STATE_ONLINE }
    public enum HSPLoginType { HSP_LOGINTYPE_GUEST, HSP_LOGINTYPE_IDP }

    public interface HSPLoginCB { void onLogin(HSPResult result, boolean idpIDMappingChanged); }
    public interface HSPResumeCB { void onLogin(HSPResult result, boolean idpIDMappingChanged); }
    public interface HSPLogoutCB { void onLogout(HSPResult result); }
    public interface HSPSuspendCB { void onSuspend(HSPResult result); }
    public interface HSPResetAccountCB { void onAccountReset(HSPResult result); }
    public interface HSPWithdrawAccountCB { void onAccountWithdraw(HSPResult result); }
    public interface HSPRequestMappingToAccountCB { void onIdpIDMap(HSPResult result); }
    public interface HSPReMappingAndMemberNoCB { void onIdpIDMap(HSPResult result, long prevMemberNo); }
    public interface HSPRequestServerUTCCB { void onServerUTCReceive(Date serverTime, HSPResult result); }
    public interface HSPRequestChangeGuestMemberNoCB { void onChangeGuestMemberNo(HSPResult result); }
    public interface HSPShortTermTicketCB { void onReturnResult(HSPResult result, String ticket, String userIDNo); }
    public interface HSPTransferkeyCB { void onTransferkeyResult(HSPResult result, String key); }
    public interface HSPAfterLoginListener { void onAfterLogin(); }
    public interface HSPAfterLogoutListener { void onAfterLogout(); }
    public interface HSPAfterResetAccountListener { void onAfterResetAccount(); }
    public interface HSPAfterMappingToAccountListener { void onAfterMappingToAccount(); }
    public interface HSPBeforeLoginListener { void onBeforeLogin(); }
    public interface HSPBeforeLogoutListener { void onBeforeLogout(); }
    public interface HSPBeforeResetAccountListener { void onBeforeResetAccount(); }
    public interface HSPBeforeMappingToAccountListener { void onBeforeMappingToAccount(); }

    /** What a listener gets called with. */
    public interface Call<T> { void on(T listener); }

    private static HSPCore instance;
    private final List<Object> listeners = new ArrayList<Object>();
    private final HSPServiceProperties serviceProperties;
    final int gameNo;
    private HSPState state = HSPState.HSP_STATE_INIT;
    private HSPLoginType loginType;
    private long memberNo;

    private HSPCore(int gameNo, String phase) {
        this.gameNo = gameNo;
        serviceProperties = new HSPServiceProperties(phase);
    }

    public static boolean createInstance(Activity activity, int gameNo, String phase, String version) {
        instance = new HSPCore(gameNo, phase);
        return true;
    }

    public static HSPCore getInstance() { return instance; }

    /** The member number of a credential. */
    public static long memberNoOf(String credential) { return credential.hashCode() & 0x7fffffffL; }

    public static void addListener(Object listener) { instance.listeners.add(listener); }

    public static <T> void fire(Class<T> type, Call<T> call) {
        for (Object listener : new ArrayList<Object>(instance.listeners)) {
            if (type.isInstance(listener)) call.on(type.cast(listener));
        }
    }

    public HSPState getState() { return state; }
    public String getOAuthAccessToken() { return memberNo != 0 ? "token-" + memberNo : null; }
    public HSPServiceProperties getServiceProperties() { return serviceProperties; }
    public HSPLoginType loginType() { return loginType; }
    public long getMemberNo() { return memberNo; }
    public String getTicket() { return memberNo != 0 ? "ticket-" + memberNo : null; }

    private void signIn(HSPLoginType type, long member, HSPLoginCB cb) {
        fire(HSPBeforeLoginListener.class, HSPBeforeLoginListener::onBeforeLogin);
        loginType = type;
        memberNo = member;
        state = HSPState.HSP_STATE_ONLINE;
        fire(HSPAfterLoginListener.class, HSPAfterLoginListener::onAfterLogin);
        cb.onLogin(HSPResult.ok(), false);
    }

    public void login(Activity activity, boolean manual, HSPLoginCB cb) { signIn(HSPLoginType.HSP_LOGINTYPE_GUEST, memberNoOf("guest:" + gameNo), cb); }
    public void login(Activity activity, HSPOAuthProvider provider, HSPLoginCB cb) { signIn(HSPLoginType.HSP_LOGINTYPE_IDP, memberNoOf(String.valueOf(provider)), cb); }
    public void login(Activity activity, String type, Map<String, String> param, HSPLoginCB cb) { signIn(HSPLoginType.HSP_LOGINTYPE_IDP, memberNoOf(type + param), cb); }

    /** Resumes the member signed in last, or else the guest. */
    public void resume(Activity activity, HSPResumeCB cb) {
        if (memberNo == 0) login(activity, false, cb::onLogin);
        else signIn(loginType, memberNo, cb::onLogin);
    }

    private void signOut() {
        memberNo = 0;
        loginType = null;
        state = HSPState.HSP_STATE_OFFLINE;
    }

    public void logout(HSPLogoutCB cb) {
        fire(HSPBeforeLogoutListener.class, HSPBeforeLogoutListener::onBeforeLogout);
        signOut();
        fire(HSPAfterLogoutListener.class, HSPAfterLogoutListener::onAfterLogout);
        cb.onLogout(HSPResult.ok());
    }

    public void suspend(HSPSuspendCB cb) {
        state = HSPState.HSP_STATE_OFFLINE;
        cb.onSuspend(HSPResult.ok());
    }

    public void resetAccount(HSPResetAccountCB cb) {
        fire(HSPBeforeResetAccountListener.class, HSPBeforeResetAccountListener::onBeforeResetAccount);
        signOut();
        fire(HSPAfterResetAccountListener.class, HSPAfterResetAccountListener::onAfterResetAccount);
        cb.onAccountReset(HSPResult.ok());
    }

    public void withdrawAccount(HSPWithdrawAccountCB cb) {
        signOut();
        cb.onAccountWithdraw(HSPResult.ok());
    }

    /** Maps the account to a credential; with remap, the credential's member becomes the current one. */
    private long map(String credential, boolean remap) {
        long prevMemberNo = memberNo;
        fire(HSPBeforeMappingToAccountListener.class, HSPBeforeMappingToAccountListener::onBeforeMappingToAccount);
        loginType = HSPLoginType.HSP_LOGINTYPE_IDP;
        if (remap) memberNo = memberNoOf(credential);
        fire(HSPAfterMappingToAccountListener.class, HSPAfterMappingToAccountListener::onAfterMappingToAccount);
        return prevMemberNo;
    }

    public void requestMappingToAccount(HSPRequestMappingToAccountCB cb) { map("", false); cb.onIdpIDMap(HSPResult.ok()); }
    public void requestMappingToAccount(HSPMappingType type, HSPRequestMappingToAccountCB cb) { map(String.valueOf(type), false); cb.onIdpIDMap(HSPResult.ok()); }
    public void requestMappingToAccount(HSPMappingType type, boolean autoLogin, HSPReMappingAndMemberNoCB cb) { cb.onIdpIDMap(HSPResult.ok(), map(String.valueOf(type), true)); }
    public void requestMappingToAccount(String type, boolean autoLogin, Map<String, String> param, HSPReMappingAndMemberNoCB cb) { cb.onIdpIDMap(HSPResult.ok(), map(type + param, true)); }

    public void requestServerUTC(HSPRequestServerUTCCB cb) { cb.onServerUTCReceive(new Date(), HSPResult.ok()); }

    public void requestChangeGuestMemberNo(HSPRequestChangeGuestMemberNoCB cb) {
        memberNo = memberNoOf("guest:" + memberNo);
        cb.onChangeGuestMemberNo(HSPResult.ok());
    }

    public void getShortTermTicket(HSPShortTermTicketCB cb) { cb.onReturnResult(HSPResult.ok(), "short-" + getTicket(), String.valueOf(memberNo)); }
    public void getTransferkey(HSPTransferkeyCB cb) { cb.onTransferkeyResult(HSPResult.ok(), Long.toString(memberNo, 36)); }

    public void transferAccount(HSPTransferkeyCB cb, String key) {
        try {
            memberNo = Long.parseLong(key, 36);
            cb.onTransferkeyResult(HSPResult.ok(), key);
        } catch (NumberFormatException e) {
            cb.onTransferkeyResult(new HSPResult(1, "unknown transfer key"), key);
        }
    }

    public void addAfterLoginListener(HSPAfterLoginListener l) { listeners.add(l); }
    public void addAfterLogoutListener(HSPAfterLogoutListener l) { listeners.add(l); }
    public void addAfterResetAccountListener(HSPAfterResetAccountListener l) { listeners.add(l); }
    public void addAfterMappingToAccountListener(HSPAfterMappingToAccountListener l) { listeners.add(l); }
    public void addBeforeLoginListener(HSPBeforeLoginListener l) { listeners.add(l); }
    public void addBeforeLogoutListener(HSPBeforeLogoutListener l) { listeners.add(l); }
    public void addBeforeResetAccountListener(HSPBeforeResetAccountListener l) { listeners.add(l); }
    public void addBeforeMappingToAccountListener(HSPBeforeMappingToAccountListener l) { listeners.add(l); }
}
