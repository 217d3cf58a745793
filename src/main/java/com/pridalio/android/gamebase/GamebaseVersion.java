package com.pridalio.android.gamebase;

/**
 * 게임베이스에서 사용하는 SDK 버전 정보입니다.
 */
public class GamebaseVersion {

    /**
     * 게임베이스에서 사용하는 SDK 버전
     */
    public static final String SDK_VERSION = "1.2.0";
}
