/*
 * Builds the getLaunching request for a user and the time notices were last checked, passing
 * LaunchingRequest a retry count of 3.
 */
package com.pridalio.android.gamebase.launching.request;

/**
 * Asks for the whole launching information.
 */
public class GetLaunchingRequest extends LaunchingRequest {
    private static final int RETRY_COUNT = 3;

    public GetLaunchingRequest(String userId, long lastCheckedNoticeTime) {
        super("getLaunching", userId, lastCheckedNoticeTime, RETRY_COUNT);
    }
}
