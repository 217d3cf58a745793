package com.pridalio.android.gamebase.launching.request;

/**
 * Asks for the launching status; the answer has the shape of the whole launching information.
 */
public class GetLaunchingStatusRequest extends LaunchingRequest {
    private static final int RETRY_COUNT = 3;

    public GetLaunchingStatusRequest(String userId, long lastCheckedNoticeTime) {
        super("getLaunchingStatus", userId, lastCheckedNoticeTime, RETRY_COUNT);
    }
}
