/*
 * Wraps a member's public profile for Unity and adds static calls that take arrays of member
 * numbers. The constructor keeps the handle's object only if it is an HSPProfile. When it is not,
 * each getter returns a default: 0, -1, false or null. The static loaders convert a long array to
 * a list with Util and call the SDK. They then send the callback's data and result in a
 * UnityMessage to the given handle.
 */
package com.milevo.hsp.unity;

import com.hangame.hsp.HSPDetailedProfile;
import com.hangame.hsp.HSPProfile;
import com.hangame.hsp.HSPResult;

import java.util.List;
import java.util.Map;

public class HspProfile {
  HSPProfile profile = null;
  
  public HspProfile(int handle) {
    Object profileObj = ObjectManager.getObject(handle);
    if (profileObj != null && profileObj instanceof HSPProfile) {
      profile = (HSPProfile)profileObj;
    }
  }
  
  public long getMemberNo() {
    return (profile != null ? profile.getMemberNo() : 0);
  }
  
  public String getNickname() {
    return (profile != null ? profile.getNickname() : null);
  }
  
  public boolean isValid() {
    return (profile != null ? profile.isValid() : false);
  }
  
  public boolean isOnlineExposed() {
    return (profile != null ? profile.isOnlineExposed() : false);
  }
  
  public String getLastLoginDate() {
    // Passes the Date through Util.convertDateToString, so the caller receives a string instead of
    // a Date.
    return (profile != null ? Util.convertDateToString(profile.getLastLoginDate()) : null);
  }
  
  /**
   * -1 stands for a missing profile, so callers must keep it apart from real game numbers.
   */
  public int getRecentPlayedGameNo() {
    return (profile != null ? profile.getRecentPlayedGameNo() : -1);
  }
  
  /**
   * Registers the detailed profile with ObjectManager.addObject and returns the int it gives back.
   * -1 means there was no profile to read from.
   */
  public int getDetailedProfile() {
    return (profile != null ? ObjectManager.addObject(profile.getDetailedProfile()) : -1);
  }
  
  public String getProfileImageURL(boolean isThumbnail) {
    return (profile != null ? profile.getProfileImageURL(isThumbnail) : null);
  }
  
  public void loadDetailedProfile(final int handle) {
    if (profile != null) {
      profile.loadDetailedProfile(new HSPProfile.HSPLoadDetailedProfileCB() {
        @Override
        public void onDetailedProfileLoad(HSPDetailedProfile detailedProfile, HSPResult result) {
          UnityMessage msg = new UnityMessage("onDetailedProfileLoad");
          msg.addObject(detailedProfile);
          msg.sendMessage(handle, result);
        }
      });
    }
  }
  
  /**
   * Static lookup by member number, so it needs no wrapped profile.
   */
  public static String hspGetProfileImageUrl2(long memberNo, boolean isThumbnail) {
    return HSPProfile.getProfileImageURL(memberNo, isThumbnail);
  }
  
  public static void hspLoadProfileImageUrls(long[] memberNoArray, boolean isThumbnail, final int handle) {
    HSPProfile.requestProfileImageUrls(Util.convertArrayToList(memberNoArray), isThumbnail, new HSPProfile.HSPRequestProileImageUrlsCB() {
      @Override
      public void onProfileImageUrlsReceive(List<String> urlList, HSPResult result) {
        UnityMessage msg = new UnityMessage("onProfileImageUrlsLoad");
        msg.addStringList(urlList);
        msg.sendMessage(handle, result);
      }
    });
  }
  
  public static void hspLoadProfiles(long[] memberNoArray, final int handle) {
    HSPProfile.loadProfiles(Util.convertArrayToList(memberNoArray), new HSPProfile.HSPLoadProfilesCB() {
      @Override
      public void onProfilesLoad(List<HSPProfile> profileList, HSPResult result) {
        UnityMessage msg = new UnityMessage("onProfilesLoad");
        msg.addObjectList(profileList);
        msg.sendMessage(handle, result);
      }
    });    
  }
  
  /**
   * Message layout is the number of entries with a non-null value as an int, then a long member
   * number and an int game number for each of them.
   */
  public static void hspLoadCurrentGameNos(long[] memberNoArray, final int handle) {
    HSPProfile.queryCurrentGameNos(Util.convertArrayToList(memberNoArray), new HSPProfile.HSPQueryCurrentGameNosCB() {
      @Override
      public void onCurrentGameNosReceive(Map<Long, Integer> gameNoMap, HSPResult result) {
        UnityMessage msg = new UnityMessage("onCurrentGameNosLoad");
        if (gameNoMap != null) {
          // Non-null values are counted first because the count must come before the pairs. The
          // second loop skips the same null entries, so the count matches the pairs written. For
          // example, {10=5, 11=null, 12=7} writes 2, then 10,5 and 12,7 in the map's iteration
          // order.
          int count = 0;
          for (Integer value : gameNoMap.values()) {
            if (value != null) count++;
          }
          msg.addIntValue(count);

          for (Map.Entry<Long, Integer> entry : gameNoMap.entrySet()) {
            Long key = entry.getKey();
            Integer value = entry.getValue();
            if (value != null && value instanceof Integer) {
              msg.addLongValue(key.longValue());
              msg.addIntValue(value.intValue());
            }
          }
        }
        else {
          // A null map still writes a count of 0, so the reader always finds the leading int.
          msg.addIntValue(0);
        }
        msg.sendMessage(handle, result);
      }
    });
  }
}
