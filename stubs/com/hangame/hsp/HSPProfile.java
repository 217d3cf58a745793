/*
 * Stand-in for the HSP SDK's member profile (com.hangame.hsp.HSPProfile). A profile is made for
 * each member number asked: its nickname and image addresses come from the number, and each member
 * plays the game that the SDK was created for; number 0 is no member and plays none.
 */
package com.hangame.hsp;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HSPProfile {
    public interface HSPLoadDetailedProfileCB { void onDetailedProfileLoad(HSPDetailedProfile profile, HSPResult result); }
    public interface HSPRequestProileImageUrlsCB { void onProfileImageUrlsReceive(List<String> urls, HSPResult result); }
    public interface HSPLoadProfilesCB { void onProfilesLoad(List<HSPProfile> profiles, HSPResult result); }
    public interface HSPQueryCurrentGameNosCB { void onCurrentGameNosReceive(Map<Long, Integer> gameNos, HSPResult result); }

    private final long memberNo;
    private final Date lastLoginDate = new Date();
    String nickname;
    boolean onlineExposed;

    HSPProfile(long memberNo) {
        this.memberNo = memberNo;
        nickname = "member" + memberNo;
    }

    public long getMemberNo() { return memberNo; }
    public String getNickname() { return nickname; }
    public boolean isValid() { return memberNo != 0; }
    public boolean isOnlineExposed() { return onlineExposed; }
    public Date getLastLoginDate() { return lastLoginDate; }
    public int getRecentPlayedGameNo() { return HSPCore.getInstance().gameNo; }
    public HSPDetailedProfile getDetailedProfile() { return new HSPDetailedProfile(); }
    public String getProfileImageURL(boolean thumbnail) { return getProfileImageURL(memberNo, thumbnail); }
    public void loadDetailedProfile(HSPLoadDetailedProfileCB cb) { cb.onDetailedProfileLoad(getDetailedProfile(), HSPResult.ok()); }

    public static String getProfileImageURL(long memberNo, boolean thumbnail) {
        return "hsp://profile/" + memberNo + (thumbnail ? "/thumbnail" : "/image");
    }

    public static void requestProfileImageUrls(List<Long> memberNos, boolean thumbnail, HSPRequestProileImageUrlsCB cb) {
        List<String> urls = new ArrayList<String>();
        for (long memberNo : memberNos) urls.add(getProfileImageURL(memberNo, thumbnail));
        cb.onProfileImageUrlsReceive(urls, HSPResult.ok());
    }

    public static void loadProfiles(List<Long> memberNos, HSPLoadProfilesCB cb) {
        List<HSPProfile> profiles = new ArrayList<HSPProfile>();
        for (long memberNo : memberNos) profiles.add(new HSPProfile(memberNo));
        cb.onProfilesLoad(profiles, HSPResult.ok());
    }

    public static void queryCurrentGameNos(List<Long> memberNos, HSPQueryCurrentGameNosCB cb) {
        Map<Long, Integer> gameNos = new LinkedHashMap<Long, Integer>();
        for (long memberNo : memberNos) gameNos.put(memberNo, memberNo != 0 ? HSPCore.getInstance().gameNo : null);
        cb.onCurrentGameNosReceive(gameNos, HSPResult.ok());
    }
}
