/*
 * Exposes the signed-in user's own profile to Unity script through a handle-based wrapper. The
 * constructor looks up an object registered with ObjectManager and keeps it only if it is an
 * HSPMyProfile. Every instance method checks that reference first. A wrapper built from a missing
 * or wrongly typed handle therefore returns defaults from its getters and does nothing from its
 * request methods, sending no reply. Each request forwards its arguments to the SDK. When the SDK
 * callback fires, it sends a UnityMessage with a fixed event name and the HSPResult to the handle
 * passed with that request. loadMyProfile is static and needs no instance.
 */
package com.milevo.hsp.unity;

import android.graphics.Bitmap;

import com.hangame.hsp.HSPDetailedProfile;
import com.hangame.hsp.HSPMyProfile;
import com.hangame.hsp.HSPResult;
import com.hangame.hsp.HSPUtil;

public class HspMyProfile {
  /**
   * Stays null unless the constructor's handle resolved to an HSPMyProfile, and every method tests
   * it before use.
   */
  HSPMyProfile profile = null;
  
  public HspMyProfile(int handle) {
    Object myProfile = ObjectManager.getObject(handle);
    // A handle that resolves to null or to another type leaves profile null instead of failing
    // with a ClassCastException.
    if (myProfile != null && myProfile instanceof HSPMyProfile) {
      profile = (HSPMyProfile)myProfile;
    } 
  }
  
  public String getHangameID() {
    return (profile != null ? profile.getHangameID() : null);
  }
  
  /**
   * Without a profile this reports false, so a caller cannot tell a missing profile from an
   * address book that is simply not in use.
   */
  public boolean useAddressBook() {
    return (profile != null ? profile.useAddressBook() : false);
  }
  
  public String getPhoneNo() {
    return (profile != null ? profile.getPhoneNo() : null);
  }
  
  /**
   * Static, so it can be called without a wrapper instance. The loaded HSPMyProfile is attached to
   * the onMyProfileLoad message as an object, so the reply carries it along with the result.
   */
  public static void loadMyProfile(final int handle) {
    HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
      @Override
      public void onMyProfileLoad(HSPMyProfile myProfile, HSPResult result) {
        UnityMessage msg = new UnityMessage("onMyProfileLoad");
        msg.addObject(myProfile);
        msg.sendMessage(handle, result);
      }
    });
  }
  
  /**
   * The reply goes to the handle given here, which is a separate parameter from the constructor's
   * handle. If profile is null, no onNicknameReport is ever sent.
   */
  public void reportNickname(String nickName, final int handle) {
    if (profile != null) {
      profile.reportNickname(nickName, new HSPMyProfile.HSPReportNicknameCB() {
        @Override
        public void onReport(HSPResult result) {
          UnityMessage msg = new UnityMessage("onNicknameReport");
          msg.sendMessage(handle, result);
        }
      });
    }
  }
  
  public void reportTodayWords(String todayWords, final int handle) {
    if (profile != null) {
      profile.reportTodayWords(todayWords, new HSPMyProfile.HSPReportTodayWordsCB() {
        @Override
        public void onReport(HSPResult result) {
          UnityMessage msg = new UnityMessage("onTodayWordsReport");
          msg.sendMessage(handle, result);
        }
      });
    }
  }
  
  /**
   * Works in two steps: the user first picks an image from the gallery, and only a successful pick
   * leads to the upload. Either way the caller gets a single onProfileImageUpload, carrying the
   * upload result or, when the pick fails, the gallery result.
   */
  public void uploadProfileImage(final int handle) {
    if (profile != null) {
      HSPUtil.getSelectedImageFromGallery(new HSPUtil.HSPDownloadImageCB() {
        @Override
        public void onImageDownload(Bitmap image, HSPResult result) {
          if (result.isSuccess()) {
            profile.uploadProfileImage(image, new HSPMyProfile.HSPUploadProfileImageCB() {
              @Override
              public void onUpload(HSPResult result) {
                UnityMessage msg = new UnityMessage("onProfileImageUpload");
                msg.sendMessage(handle, result);
              }              
            });  
          }
          else {
            // A failed pick reports the gallery's own result under the upload event name, so the
            // Unity side listens on one event name for both outcomes.
            UnityMessage msg = new UnityMessage("onProfileImageUpload");
            msg.sendMessage(handle, result);
          }
        }
      });    
    }
  }
  
  public void deleteProfileImage(final int handle) {
    if (profile != null) {
      profile.deleteProfileImage(new HSPMyProfile.HSPDeleteProfileImageCB() {
        @Override
        public void onDelete(HSPResult result) {
          UnityMessage msg = new UnityMessage("onProfileImageDelete");
          msg.sendMessage(handle, result);
        }       
      });
    }
  }
  
  /**
   * Forwards phoneNo to requestCertificationNo and replies under onCertNoLoad. The callback
   * carries only a result, so no number comes back through this message.
   */
  public void loadCertificationNo(String phoneNo, final int handle) {
    if (profile != null) {
      profile.requestCertificationNo(phoneNo, new HSPMyProfile.HSPRequestCertificationNoCB() {
        @Override
        public void onReport(HSPResult result) {
          UnityMessage msg = new UnityMessage("onCertNoLoad");
          msg.sendMessage(handle, result);
        }       
      });      
    }
  }
  
  public void reportPhoneNo(int certificationNo, final int handle) {
    if (profile != null) {
      profile.reportPhoneNo(certificationNo, new HSPMyProfile.HSPReportPhoneNoCB() {
        @Override
        public void onReport(HSPResult result) {
          UnityMessage msg = new UnityMessage("onMyPhoneNoReport");
          msg.sendMessage(handle, result);
        }       
      });      
    }
  }
  
  /**
   * Year, month and day go to the SDK unchanged. No range check is made here, so any validation is
   * left to reportBirthDate.
   */
  public void reportBirthDate(int year, int monthOfYear, int dayOfMonth, final int handle) {
    if (profile != null) {
      profile.reportBirthDate(year, monthOfYear, dayOfMonth, new HSPMyProfile.HSPReportBirthDateCB() {
        @Override
        public void onReport(HSPResult result) {
          UnityMessage msg = new UnityMessage("onMyBirthDataReport");
          msg.sendMessage(handle, result);
        }       
      });           
    }
  }
  
  public void reportGender(int gender, final int handle) {
    if (profile != null) {
      // Maps the integer code from Unity: 1 is male and 2 is female. Any other value, for example
      // 0 or 3, falls through to unknown and is still reported.
      HSPDetailedProfile.HSPGender genderType = HSPDetailedProfile.HSPGender.HSP_GENDER_UNKNOWN;
      if (gender == 1)
        genderType = HSPDetailedProfile.HSPGender.HSP_GENDER_MALE;
      else if (gender == 2)
        genderType = HSPDetailedProfile.HSPGender.HSP_GENDER_FEMALE;
      
      profile.reportGender(genderType, new HSPMyProfile.HSPReportGenderCB() {
        @Override
        public void onReport(HSPResult result) {
          UnityMessage msg = new UnityMessage("onMyGenderReport");
          msg.sendMessage(handle, result);
        }       
      });
    }
  }
  
  /**
   * The JSON arrives as a raw string and is passed on without being parsed or checked here.
   */
  public void reportGameUserData(String gameUserDataJson, final int handle) {
    if (profile != null) {
      profile.reportGameUserData(gameUserDataJson, new HSPMyProfile.HSPReportGameUserDataCB() {
        @Override
        public void onReport(HSPResult result) {
          UnityMessage msg = new UnityMessage("onMyGameUserDataReport");
          msg.sendMessage(handle, result);
        }       
      });                       
    }
  }
  
  /**
   * The confirmTo methods from here down share one shape: pass the flag through and reply with the
   * SDK result under their own event name.
   */
  public void confirmToExposeOnline(boolean exposeOnline, final int handle) {
    if (profile != null) {
      profile.confirmToExposeOnline(exposeOnline, new HSPMyProfile.HSPConfirmToExposeOnlineCB() {
        @Override
        public void onConfirm(HSPResult result) {
          UnityMessage msg = new UnityMessage("onExposeOnlineConfirm");
          msg.sendMessage(handle, result);
        }       
      });     
    }
  }
  
  public void confirmToExposeAge(boolean exposeAge, final int handle) {
    if (profile != null) {
      profile.confirmToExposeAge(exposeAge, new HSPMyProfile.HSPConfirmToExposeAgeCB() {
        @Override
        public void onConfirm(HSPResult result) {
          UnityMessage msg = new UnityMessage("onExposeAgeConfirm");
          msg.sendMessage(handle, result);
        }       
      });     
    }
  }
  
  public void confirmToExposeGender(boolean exposeGender, final int handle) {
    if (profile != null) {
      profile.confirmToExposeGender(exposeGender, new HSPMyProfile.HSPConfirmToExposeGenderCB() {
        @Override
        public void onConfirm(HSPResult result) {
          UnityMessage msg = new UnityMessage("onExposeGenderConfirm");
          msg.sendMessage(handle, result);
        }       
      });     
    }
  }
  
  public void confirmToUseAddressbook(boolean useAddressbook, final int handle) {
    if (profile != null) {
      profile.confirmToUseAddressbook(useAddressbook, new HSPMyProfile.HSPConfirmToUseAddressbookCB() {
        @Override
        public void onConfirm(HSPResult result) {
          UnityMessage msg = new UnityMessage("onUseAddressbookConfirm");
          msg.sendMessage(handle, result);
        }       
      });     
    }
  }
  
}
