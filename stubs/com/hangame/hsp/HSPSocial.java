/*
 * Stand-in for the HSP SDK's social graph (com.hangame.hsp.HSPSocial). It keeps the members followed
 * and blocked; pages of them start at index from. No one else follows or is recommended, and of the
 * members only the signed-in one is known to play the game.
 */
package com.hangame.hsp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HSPSocial {
    public interface HSPFollowMembersCB { void onMembersFollow(List<Long> memberNos, HSPResult result); }
    public interface HSPBlockMembersCB { void onMembersBlock(List<Long> memberNos, HSPResult result); }
    public interface HSPUnfollowMembersCB { void onMembersUnfollow(HSPResult result); }
    public interface HSPUnblockMembersCB { void onMembersUnblock(HSPResult result); }
    public interface HSPQueryFollowingMemberCountCB { void onMemberCountReceive(int count, HSPResult result); }
    public interface HSPQueryBlockingMemberCountCB { void onMemberCountReceive(int count, HSPResult result); }
    public interface HSPQueryFollowingMembersCB { void onMembersReceive(List<Long> memberNos, HSPResult result); }
    public interface HSPQueryBlockingMembersCB { void onMembersReceive(List<Long> memberNos, HSPResult result); }
    public interface HSPQueryFollowersCB { void onMembersReceive(List<Long> memberNos, HSPResult result); }
    public interface HSPQueryMembersRecommendedCB { void onMembersReceive(List<Long> memberNos, HSPResult result); }
    public interface HSPQueryMembersWithNicknameCB { void onMembersReceive(List<Long> memberNos, HSPResult result); }
    public interface HSPQueryMembersPlayedGameCB { void onMembersReceive(List<Long> memberNos, HSPResult result); }
    public interface HSPQueryFollowingMembersPlayedGameCB { void onMembersReceive(List<Long> memberNos, HSPResult result); }
    public interface HSPSendRecommendingSMSCB { void onSMSSend(HSPResult result); }
    public interface HSPSendRecommendingEmailCB { void onEmailSend(HSPResult result); }

    private static final List<Long> following = new ArrayList<Long>(), blocking = new ArrayList<Long>();

    private static List<Long> page(List<Long> memberNos, int from, int count) {
        int start = Math.min(Math.max(from, 0), memberNos.size());
        return new ArrayList<Long>(memberNos.subList(start, Math.min(start + Math.max(count, 0), memberNos.size())));
    }

    private static List<Long> players(int gameNo, List<Long> memberNos) {
        HSPCore core = HSPCore.getInstance();
        return gameNo == core.gameNo && memberNos.contains(core.getMemberNo()) ? Collections.singletonList(core.getMemberNo()) : new ArrayList<Long>();
    }

    public static void followMembers(List<Long> memberNos, HSPFollowMembersCB cb) { following.addAll(memberNos); cb.onMembersFollow(memberNos, HSPResult.ok()); }
    public static void blockMembers(List<Long> memberNos, HSPBlockMembersCB cb) { blocking.addAll(memberNos); cb.onMembersBlock(memberNos, HSPResult.ok()); }
    public static void unfollowMembers(List<Long> memberNos, HSPUnfollowMembersCB cb) { following.removeAll(memberNos); cb.onMembersUnfollow(HSPResult.ok()); }
    public static void unblockMembers(List<Long> memberNos, HSPUnblockMembersCB cb) { blocking.removeAll(memberNos); cb.onMembersUnblock(HSPResult.ok()); }
    public static void queryFollowingMemberCount(HSPQueryFollowingMemberCountCB cb) { cb.onMemberCountReceive(following.size(), HSPResult.ok()); }
    public static void queryBlockingMemberCount(HSPQueryBlockingMemberCountCB cb) { cb.onMemberCountReceive(blocking.size(), HSPResult.ok()); }
    public static void queryFollowingMembers(int from, int count, HSPQueryFollowingMembersCB cb) { cb.onMembersReceive(page(following, from, count), HSPResult.ok()); }
    public static void queryBlockingMembers(int from, int count, HSPQueryBlockingMembersCB cb) { cb.onMembersReceive(page(blocking, from, count), HSPResult.ok()); }
    public static void queryFollowers(int from, int count, HSPQueryFollowersCB cb) { cb.onMembersReceive(new ArrayList<Long>(), HSPResult.ok()); }
    public static void queryMembersRecommended(int gameNo, int from, int count, HSPQueryMembersRecommendedCB cb) { cb.onMembersReceive(new ArrayList<Long>(), HSPResult.ok()); }
    public static void queryMembersWithNickname(String nickname, int from, int count, HSPQueryMembersWithNicknameCB cb) { cb.onMembersReceive(new ArrayList<Long>(), HSPResult.ok()); }
    public static void queryMembersPlayedGame(int gameNo, int from, int count, HSPQueryMembersPlayedGameCB cb) { cb.onMembersReceive(page(players(gameNo, Collections.singletonList(HSPCore.getInstance().getMemberNo())), from, count), HSPResult.ok()); }
    public static void queryFollowingMembersPlayedGame(int gameNo, int from, int count, HSPQueryFollowingMembersPlayedGameCB cb) { cb.onMembersReceive(page(players(gameNo, following), from, count), HSPResult.ok()); }
    public static void sendRecommendingSMS(String senderPhoneNo, String receiverPhoneNo, String receiverName, HSPSendRecommendingSMSCB cb) { cb.onSMSSend(HSPResult.ok()); }
    public static void sendRecommendingEmail(String senderEmail, String receiverEmail, HSPSendRecommendingEmailCB cb) { cb.onEmailSend(HSPResult.ok()); }
}
