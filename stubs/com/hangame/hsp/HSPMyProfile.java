/*
 * Stand-in for the HSP SDK's own profile of the signed-in member (com.hangame.hsp.HSPMyProfile).
 * Each report or confirm is taken as given, answers success and tells the change listeners.
 */
package com.hangame.hsp;

import android.graphics.Bitmap;

import java.util.Calendar;

public class HSPMyProfile extends HSPProfile {
    public interface HSPLoadMyProfileCB { void onMyProfileLoad(HSPMyProfile profile, HSPResult result); }
    public interface HSPReportNicknameCB { void onReport(HSPResult result); }
    public interface HSPReportTodayWordsCB { void onReport(HSPResult result); }
    public interface HSPRequestCertificationNoCB { void onReport(HSPResult result); }
    public interface HSPReportPhoneNoCB { void onReport(HSPResult result); }
    public interface HSPReportBirthDateCB { void onReport(HSPResult result); }
    public interface HSPReportGenderCB { void onReport(HSPResult result); }
    public interface HSPReportGameUserDataCB { void onReport(HSPResult result); }
    public interface HSPUploadProfileImageCB { void onUpload(HSPResult result); }
    public interface HSPDeleteProfileImageCB { void onDelete(HSPResult result); }
    public interface HSPConfirmToExposeOnlineCB { void onConfirm(HSPResult result); }
    public interface HSPConfirmToExposeAgeCB { void onConfirm(HSPResult result); }
    public interface HSPConfirmToExposeGenderCB { void onConfirm(HSPResult result); }
    public interface HSPConfirmToUseAddressbookCB { void onConfirm(HSPResult result); }

    public interface HSPChangeMyProfileListener {
        void onMyProfileAllPropertiesChange();
        void onMyProfileBirthDateChange(int age);
        void onMyProfileExposeAgeChange(boolean expose);
        void onMyProfileExposeGenderChange(boolean expose);
        void onMyProfileExposeIdpIDChange();
        void onMyProfileExposeOnlineChange(boolean expose);
        void onMyProfileGameUserDataChange(String gameUserData);
        void onMyProfileGenderChange(HSPDetailedProfile.HSPGender gender);
        void onMyProfileIdpIDChange();
        void onMyProfileImageChange(Bitmap image);
        void onMyProfileNicknameChange(String nickname);
        void onMyProfilePhoneNoChange(String phoneNo);
        void onMyProfileTodayWordsChange(String todayWords);
        void onMyProfileUseAddressBookChange(boolean use);
    }

    private String phoneNo;
    private String phoneNoToCertify;
    private boolean useAddressBook;

    private HSPMyProfile(long memberNo) { super(memberNo); }

    public static void addMyProfileChangeListener(HSPChangeMyProfileListener listener) { HSPCore.addListener(listener); }

    public static void loadMyProfile(HSPLoadMyProfileCB cb) {
        cb.onMyProfileLoad(new HSPMyProfile(HSPCore.getInstance().getMemberNo()), HSPResult.ok());
    }

    private static void changed(HSPCore.Call<HSPChangeMyProfileListener> call) { HSPCore.fire(HSPChangeMyProfileListener.class, call); }

    public String getHangameID() { return "id" + getMemberNo(); }
    public boolean useAddressBook() { return useAddressBook; }
    public String getPhoneNo() { return phoneNo; }

    public void reportNickname(final String nickname, HSPReportNicknameCB cb) {
        this.nickname = nickname;
        changed(l -> l.onMyProfileNicknameChange(nickname));
        cb.onReport(HSPResult.ok());
    }

    public void reportTodayWords(String todayWords, HSPReportTodayWordsCB cb) {
        changed(l -> l.onMyProfileTodayWordsChange(todayWords));
        cb.onReport(HSPResult.ok());
    }

    /** The number is not sent anywhere; any number reported next confirms the phone asked for. */
    public void requestCertificationNo(String phoneNo, HSPRequestCertificationNoCB cb) {
        phoneNoToCertify = phoneNo;
        cb.onReport(HSPResult.ok());
    }

    public void reportPhoneNo(int certificationNo, HSPReportPhoneNoCB cb) {
        phoneNo = phoneNoToCertify;
        changed(l -> l.onMyProfilePhoneNoChange(phoneNo));
        cb.onReport(HSPResult.ok());
    }

    public void reportBirthDate(int year, int month, int day, HSPReportBirthDateCB cb) {
        int age = Calendar.getInstance().get(Calendar.YEAR) - year;
        changed(l -> l.onMyProfileBirthDateChange(age));
        cb.onReport(HSPResult.ok());
    }

    public void reportGender(HSPDetailedProfile.HSPGender gender, HSPReportGenderCB cb) {
        changed(l -> l.onMyProfileGenderChange(gender));
        cb.onReport(HSPResult.ok());
    }

    public void reportGameUserData(String data, HSPReportGameUserDataCB cb) {
        changed(l -> l.onMyProfileGameUserDataChange(data));
        cb.onReport(HSPResult.ok());
    }

    public void uploadProfileImage(Bitmap image, HSPUploadProfileImageCB cb) {
        changed(l -> l.onMyProfileImageChange(image));
        cb.onUpload(HSPResult.ok());
    }

    public void deleteProfileImage(HSPDeleteProfileImageCB cb) {
        changed(l -> l.onMyProfileImageChange(null));
        cb.onDelete(HSPResult.ok());
    }

    public void confirmToExposeOnline(boolean expose, HSPConfirmToExposeOnlineCB cb) {
        onlineExposed = expose;
        changed(l -> l.onMyProfileExposeOnlineChange(expose));
        cb.onConfirm(HSPResult.ok());
    }

    public void confirmToExposeAge(boolean expose, HSPConfirmToExposeAgeCB cb) {
        changed(l -> l.onMyProfileExposeAgeChange(expose));
        cb.onConfirm(HSPResult.ok());
    }

    public void confirmToExposeGender(boolean expose, HSPConfirmToExposeGenderCB cb) {
        changed(l -> l.onMyProfileExposeGenderChange(expose));
        cb.onConfirm(HSPResult.ok());
    }

    public void confirmToUseAddressbook(boolean use, HSPConfirmToUseAddressbookCB cb) {
        useAddressBook = use;
        changed(l -> l.onMyProfileUseAddressBookChange(use));
        cb.onConfirm(HSPResult.ok());
    }
}
