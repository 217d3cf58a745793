/*
 * Carries Unity requests for HSP social features: following, blocking, member lists,
 * recommendations and invitations by SMS or e-mail. hspSocialCall decodes a packed parameter
 * string, picks one of fifteen requests by numeric code, reads that request's arguments in order
 * and hands HSPSocial an anonymous callback. Each callback builds a UnityMessage named after the
 * event, appends any returned count or member list, and sends it with the HSPResult to the handle
 * the caller supplied. No state is kept between calls; the handle captured by each callback is the
 * only link back to the requester.
 */
package com.milevo.hsp.deprecated;

import com.hangame.hsp.HSPResult;
import com.hangame.hsp.HSPSocial;
import com.milevo.hsp.unity.UnityMessage;

import java.util.List;

/**
 * <PRE>
 * HspSocial: Unity bridge for HSP social calls (following, blocking and recommends)
 * </PRE>
 */
public class HspSocial {

    /**
     * <pre>
     * Social 처리 함수 호출
     * </pre> 
     * 
     * @param func
     * @param handle
     * @param paramMsg
     */
    public static void hspSocialCall(int func, final int handle, String paramMsg) {
        // Values are consumed in the order the getters run, so the reads in each case define the
        // order in which the Unity side must pack its arguments.
        UnityMessage params = new UnityMessage();
        params.setMessage(paramMsg);

        // An unknown func value, such as 15, matches no case, so no request starts and no reply is
        // ever sent for that handle.
        switch (func) {

        case 0: { // follow members
            // Expects a single list of member numbers as the whole payload.
            List<Long> inMemberNos = params.getLongList();
            HSPSocial.followMembers(inMemberNos, new HSPSocial.HSPFollowMembersCB() {

                /**
                 *
                 * 팔로잉 시도한 멤버번호 List와 결과를 반환
                 * 성공: onMembersFollow
                 * 서버응답 없음: onMembersFollow
                 *
                 */
                public void onMembersFollow(List<Long> inMemberNos, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onMembersFollow");
                    // The callback's own inMemberNos parameter shadows the local above, so the
                    // list echoed to Unity is the one HSPSocial passes in, written before the
                    // result under onMembersFollow.
                    unityMsg.addLongList(inMemberNos);
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 1: { // block members
            // Same packing as follow: one list of member numbers.
            List<Long> inMemberNos = params.getLongList();
            HSPSocial.blockMembers(inMemberNos, new HSPSocial.HSPBlockMembersCB() {

                /**
                 *
                 * 차단 시도한 멤버번호 List의 결과를 반환
                 * 성공: onMembersBlock
                 * 서버응답 없음: onMembersBlock
                 *
                 */
                public void onMembersBlock(List<Long> inMemberNos, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onMembersBlock");
                    // As with follow, the list sent back is the callback argument, which shadows
                    // the local of the same name.
                    unityMsg.addLongList(inMemberNos);
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 2: { // unfollow members
            // Unfollow reads a list too, but its callback carries no list, so Unity must keep its
            // own copy to know which members the reply refers to.
            List<Long> inMemberNos = params.getLongList();
            HSPSocial.unfollowMembers(inMemberNos, new HSPSocial.HSPUnfollowMembersCB() {

                /**
                 *
                 * Unfollow 시도 결과를 반환
                 * 성공: onMembersUnfollow
                 * 서버응답 없음: onMembersUnfollow
                 *
                 */
                public void onMembersUnfollow(HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onMembersUnfollow");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 3: { // unblock members
            // Like unfollow, only the result returns, here under onMembersUnblock.
            List<Long> inMemberNos = params.getLongList();
            HSPSocial.unblockMembers(inMemberNos, new HSPSocial.HSPUnblockMembersCB() {

                /**
                 *
                 * UnBlock 시도 결과를 반환
                 * 성공: onMembersUnblock
                 * 서버응답 없음: onMembersUnblock
                 *
                 */
                public void onMembersUnblock(HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onMembersUnblock");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 4: { // query following member count
            // Takes no parameters; the count arrives as an int and is forwarded under
            // onFollowingMemberCountLoad.
            HSPSocial.queryFollowingMemberCount(new HSPSocial.HSPQueryFollowingMemberCountCB() {

                /**
                 *
                 * 팔로잉멤버 카운트
                 * 성공: onFollowingMemberCountLoad
                 * 서버응답 없음: onFollowingMemberCountLoad
                 *
                 */
                public void onMemberCountReceive(int inMemberCount, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onFollowingMemberCountLoad");
                    unityMsg.addIntValue(inMemberCount);
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 5: { // query blocking member count
            // Both count queries implement onMemberCountReceive on their own callback types, so
            // only the event name tells Unity which count it received.
            HSPSocial.queryBlockingMemberCount(new HSPSocial.HSPQueryBlockingMemberCountCB() {

                /**
                 *
                 * 차단멤버 카운트
                 * 성공: onBlockingMemberCountLoad
                 * 서버응답 없음: onBlockingMemberCountLoad
                 *
                 */
                public void onMemberCountReceive(int inMemberCount, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onBlockingMemberCountLoad");
                    unityMsg.addIntValue(inMemberCount);
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 6: { // query following members
            // Paging pair read as from then count; a sender packing 0 and 20 passes inFrom 0 and
            // inCount 20.
            int inFrom = params.getIntValue();
            int inCount = params.getIntValue();

            HSPSocial.queryFollowingMembers(inFrom, inCount, new HSPSocial.HSPQueryFollowingMembersCB() {

                /**
                 *
                 * 팔로잉멤버 리스트를 받아 성공여부를 넘김
                 * 성공: onFollowingMembersLoad
                 * 서버응답 없음: onFollowingMembersLoad
                 *
                 */
                public void onMembersReceive(List<Long> inMemberNoList, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onFollowingMembersLoad");
                    // Member numbers come back as a long list under onFollowingMembersLoad,
                    // followed by the result.
                    unityMsg.addLongList(inMemberNoList);
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 7: { // query blocking members
            // Blocking members use the same from-then-count packing as case 6.
            int inFrom = params.getIntValue();
            int inCount = params.getIntValue();

            HSPSocial.queryBlockingMembers(inFrom, inCount, new HSPSocial.HSPQueryBlockingMembersCB() {

                /**
                 *
                 * 차단멤버 리스트를 받아 성공여부를 넘김
                 * 성공: onBlockingMembersLoad
                 * 서버응답 없음: onBlockingMembersLoad
                 *
                 */
                public void onMembersReceive(List<Long> inMemberNoList, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onBlockingMembersLoad");
                    // Same reply shape as the following list, distinguished only by the
                    // onBlockingMembersLoad name.
                    unityMsg.addLongList(inMemberNoList);
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 8: { // query followers
            // Followers also read from, then count.
            int inFrom = params.getIntValue();
            int inCount = params.getIntValue();

            HSPSocial.queryFollowers(inFrom, inCount, new HSPSocial.HSPQueryFollowersCB() {

                /**
                 *
                 * 팔로워 리스트를 받아 성공여부를 넘김
                 * 성공: onFollowersLoad
                 * 서버응답 없음: onFollowersLoad
                 *
                 */
                public void onMembersReceive(List<Long> inMemberNoList, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onFollowersLoad");
                    unityMsg.addLongList(inMemberNoList);
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 9: { // query recommended members
            // Three ints in the order game number, from, count; packing 7, 0, 10 passes gameNo 7,
            // inFrom 0 and inCount 10.
            int gameNo = params.getIntValue();
            int inFrom = params.getIntValue();
            int inCount = params.getIntValue();

            HSPSocial.queryMembersRecommended(gameNo, inFrom, inCount, new HSPSocial.HSPQueryMembersRecommendedCB() {

                /**
                 *
                 * 추천유저 리스트를 받아 성공여부를 넘김
                 * 성공: onRecommendedMembersLoad
                 * 서버응답 없음: onRecommendedMembersLoad
                 *
                 */
                public void onMembersReceive(List<Long> inMemberNoList, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onRecommendedMembersLoad");
                    unityMsg.addLongList(inMemberNoList);
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 10: { // query members with nickname
            // The nickname string comes before the two paging ints, unlike the game queries where
            // an int leads.
            String inNickname = params.getStringValue();
            int inFrom = params.getIntValue();
            int inCount = params.getIntValue();

            HSPSocial.queryMembersWithNickname(inNickname, inFrom, inCount, new HSPSocial.HSPQueryMembersWithNicknameCB() {

                /**
                 *
                 * 닉네임 검색멤버 리스트를 받아 성공여부를 넘김
                 * 성공: onMembersWithNicknameLoad
                 * 서버응답 없음: onMembersWithNicknameLoad
                 *
                 */
                public void onMembersReceive(List<Long> inMemberNoList, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onMembersWithNicknameLoad");
                    unityMsg.addLongList(inMemberNoList);
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 11: { // query members who played the game
            // Same three-int packing as case 9: game number, from, count.
            int gameNo = params.getIntValue();
            int inFrom = params.getIntValue();
            int inCount = params.getIntValue();

            HSPSocial.queryMembersPlayedGame(gameNo, inFrom, inCount, new HSPSocial.HSPQueryMembersPlayedGameCB() {

                /**
                 *
                 * 게임유저 리스트를 받아 성공여부를 넘김
                 * 성공: onMembersPlayedGameLoad
                 * 서버응답 없음: onMembersPlayedGameLoad
                 *
                 */
                public void onMembersReceive(List<Long> inMemberNoList, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onMembersPlayedGameLoad");
                    unityMsg.addLongList(inMemberNoList);
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 12: { // query following members who played the game
            // Same game number, from, count order as cases 9 and 11.
            int gameNo = params.getIntValue();
            int inFrom = params.getIntValue();
            int inCount = params.getIntValue();

            HSPSocial.queryFollowingMembersPlayedGame(gameNo, inFrom, inCount,
                    new HSPSocial.HSPQueryFollowingMembersPlayedGameCB() {

                        /**
                         *
                         * 팔로잉한 유저 중 게임유저 리스트를 받아 성공여부를 넘김
                         * 성공: onFollowingMembersPlayedGameLoad
                         * 서버응답 없음: onFollowingMembersPlayedGameLoad
                         *
                         */
                        public void onMembersReceive(List<Long> inMemberNoList, HSPResult inResult) {

                            UnityMessage unityMsg = new UnityMessage("onFollowingMembersPlayedGameLoad");
                            unityMsg.addLongList(inMemberNoList);
                            unityMsg.sendMessage(handle, inResult);
                        }
                    });
        }
            break;

        case 13: { // send recommending SMS
            // Three strings in order: sender phone number, receiver phone number, receiver name; a
            // misordered pack would hand the SDK the wrong numbers.
            String senderPhoneNo = params.getStringValue();
            String receiverPhoneNo = params.getStringValue();
            String receiverName = params.getStringValue();

            HSPSocial.sendRecommendingSMS(senderPhoneNo, receiverPhoneNo, receiverName, new HSPSocial.HSPSendRecommendingSMSCB() {

                /**
                 *
                 * 전송결과를 넘김
                 * 성공: onRecommendingSmsSend
                 * 서버응답 없음: onRecommendingSmsSend
                 *
                 */
                public void onSMSSend(HSPResult inResult) {

                    // Only the result goes back, under onRecommendingSmsSend.
                    UnityMessage unityMsg = new UnityMessage("onRecommendingSmsSend");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 14: { // send recommending e-mail
            // Sender address comes first, then receiver address.
            String senderEmail = params.getStringValue();
            String receiverEmail = params.getStringValue();

            HSPSocial.sendRecommendingEmail(senderEmail, receiverEmail, new HSPSocial.HSPSendRecommendingEmailCB() {

                /**
                 *
                 * 성공여부
                 * 성공: onRecommendingEmailSend
                 * 서버응답 없음: onRecommendingEmailSend
                 *
                 */
                public void onEmailSend(HSPResult inResult) {

                    // Reported under onRecommendingEmailSend with the result alone.
                    UnityMessage unityMsg = new UnityMessage("onRecommendingEmailSend");
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;
        }
    }

}
