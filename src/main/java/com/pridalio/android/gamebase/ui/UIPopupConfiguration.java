package com.pridalio.android.gamebase.ui;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * enablePopup defaults to false, while the launching-status and ban popups default to true.
 */
public class UIPopupConfiguration extends ValueObject {
    /* Display popup configuration */
    public boolean enablePopup = false;                 // Display the SDK default popup

    /* Activating popup configuration */
    public boolean enableLaunchingStatusPopup = true;   // 점검 공지 등을 팝업으로 표시할지 여부 설정

    /* Ban popup configuration */
    public boolean enableBanPopup = true;               // 계정 정지 등 이용 제한 관련 팝업으로 표시할지 여부 설정
}
