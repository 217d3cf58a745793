/* Stand-in for the HSP SDK's Facebook friend (com.hangame.hsp.sns.HSPFacebookProfile). */
package com.hangame.hsp.sns;

public class HSPFacebookProfile {
    private final String facebookId;
    private final long memberNo;

    HSPFacebookProfile(String facebookId, long memberNo) {
        this.facebookId = facebookId;
        this.memberNo = memberNo;
    }

    public String getFacebookId() { return facebookId; }
    public long getMemberNo() { return memberNo; }
    public boolean isMyFriend() { return true; }
}
