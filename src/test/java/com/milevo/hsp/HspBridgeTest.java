/*
 * Drives the Unity-facing HSP bridges under Robolectric the way the C# side does: a static call
 * with a function number, a handle and a JSON-array parameter string, then checks on the events
 * that come back. Each event shows up as a "UnitySendMessage HspUnity <method> <message>" line on
 * standard output. The test captures those lines by swapping System.out in start and restoring it
 * in stop. sent drains the capture, so every check sees only what arrived since the previous one,
 * and reply picks a single event by name and handle. Every test begins with a fresh activity and
 * an initialised core, and most sign in first through login.
 */
package com.milevo.hsp;

import android.app.Activity;
import android.util.Base64;

import com.milevo.hsp.deprecated.HspAchievement;
import com.milevo.hsp.deprecated.HspFacebook;
import com.milevo.hsp.deprecated.HspGame;
import com.milevo.hsp.deprecated.HspGameLog;
import com.milevo.hsp.deprecated.HspGameMail;
import com.milevo.hsp.deprecated.HspMessage;
import com.milevo.hsp.deprecated.HspSocial;
import com.milevo.hsp.deprecated.HspTwitter;
import com.milevo.hsp.unity.HspCore;
import com.milevo.hsp.unity.HspMyProfile;
import com.milevo.hsp.unity.HspProfile;
import com.milevo.hsp.unity.HspPurchase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.*;

/** Calls the HSP bridge as Unity's C# does, and reads what it sends back through UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class HspBridgeTest {
    /**
     * Result object that ends most successful replies; replies are compared with it as text, so
     * its key order and spacing must match exactly.
     */
    static final String OK = "{\"code\":0,\"success\":true,\"detail\":\"success\"}";

    /**
     * Collects everything printed during a test; sent empties it after each read.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Standard output saved by start so stop can restore it; otherwise output from later tests
     * would go into a discarded buffer.
     */
    private PrintStream stdout;

    @Before
    public void start() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        // Hands the bridge a live activity through UnityPlayer's static field; setup runs the
        // activity through its creation lifecycle first.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Init func 0 is expected to answer "false" when the last element is empty and "true" when
        // it is "HspUnity", the same name sent filters lines by.
        assertEquals("false", HspCore.hspCoreGet(0, "[1001,\"alpha\",\"1.0\",\"\"]"));
        assertEquals("true", HspCore.hspCoreGet(0, "[1001,\"alpha\",\"1.0\",\"HspUnity\"]"));
    }

    @After
    public void stop() {
        System.setOut(stdout);
    }

    /** What reached the game object since the last look, one "<method> <message>" each. */
    private List<String> sent() {
        List<String> messages = new ArrayList<String>();
        for (String line : out.toString().split("\n")) {
            // Substring(26) strips exactly the prefix "UnitySendMessage HspUnity ", which is 16 +
            // 1 + 8 + 1 characters, so "UnitySendMessage HspUnity onLogout [22,...]" becomes
            // "onLogout [22,...]".
            if (line.startsWith("UnitySendMessage HspUnity ")) messages.add(line.substring(26));
        }
        // Resetting makes each look report only new output; any message not checked at this point
        // is dropped.
        out.reset();
        return messages;
    }

    private void assertSent(String... messages) {
        // Compares the whole list in order, so an extra, missing or reordered event fails; called
        // with no arguments it asserts that nothing was sent.
        assertEquals(Arrays.asList(messages), sent());
    }

    /** The reply of that event to handle, which must be among the messages since the last look. */
    private JSONArray reply(String event, int handle) throws Exception {
        List<String> messages = sent();
        for (String message : messages) {
            // The prefix ends in a comma, so handle 1 matches "onLogin [1,..." but not "onLogin
            // [10,..."; the parsed array starts at the bracket after the event name and its space.
            if (message.startsWith(event + " [" + handle + ",")) return new JSONArray(message.substring(event.length() + 1));
        }
        // The failure shows every message that did arrive; they are consumed whether or not a
        // match is found.
        throw new AssertionError(event + " to " + handle + " not in " + messages);
    }

    private long login() throws Exception {
        // Signs in with core func 0 and handle 1, then returns element 3 of the reply, the member
        // number, as in the layout [handle,false,0,memberNo,ticket,result] expected below.
        HspCore.hspCoreCall(0, 1, "[true]");
        return reply("onLogin", 1).getLong(3);
    }

    @Test
    public void coreSignsInAnswersEachCallAndForwardsTheSdkEvents() throws Exception {
        // Before sign-in the state is INIT and there is no token yet.
        assertEquals("HSP_STATE_INIT", HspCore.hspCoreGet(1, ""));
        assertNull(HspCore.hspCoreGet(2, ""));
        assertEquals("hsp://alpha/web/HSP_WEBNAME_HELP", HspCore.hspCoreGet(3, "[1]"));
        assertEquals("hsp://alpha/server/HSP_SERVERNAME_PAYMENT", HspCore.hspCoreGet(4, "[1]"));
        assertEquals("HSP_LAUNCHINGSTATE_OK", HspCore.hspCoreGet(5, ""));
        assertEquals("100", HspCore.hspCoreGet(6, ""));
        assertNull(HspCore.hspCoreGet(7, ""));

        // Sign-in sends three events in a fixed order; the guest number varies, so it is read from
        // the third event before the full list is compared.
        HspCore.hspCoreCall(0, 5, "[true]");
        List<String> login = sent();
        long guest = new JSONArray(login.get(2).substring("onLogin ".length())).getLong(3);
        assertEquals(Arrays.asList("onBeforeLogin []", "onAfterLogin []", "onLogin [5,false,0," + guest + ",\"ticket-" + guest + "\"," + OK + "]"), login);
        assertEquals("HSP_STATE_ONLINE", HspCore.hspCoreGet(1, ""));
        // Ticket and token are both derived from the member number, for example member 42 gives
        // "ticket-42" and "token-42".
        assertEquals("token-" + guest, HspCore.hspCoreGet(2, ""));

        // Funcs 1 and 15 each sign in again under a new member number; func 17 answers with the
        // latest member and 1 in the third position where sign-in had 0.
        HspCore.hspCoreCall(1, 6, "[2]");
        long google = reply("onLogin", 6).getLong(3);
        assertNotEquals(guest, google);
        HspCore.hspCoreCall(15, 7, "[\"gamebase\",{\"accessToken\":\"abc\"}]");
        long member = reply("onLogin", 7).getLong(3);
        assertNotEquals(google, member);
        HspCore.hspCoreCall(17, 8, "");
        assertEquals("[8,false,1," + member + ",\"ticket-" + member + "\"," + OK + "]", reply("onLogin", 8).toString());

        HspCore.hspCoreCall(6, 9, "");
        assertSent("onBeforeMappingToAccount []", "onAfterMappingToAccount []",
                "onMappingToAccount [9,1," + member + ",\"ticket-" + member + "\"," + OK + "]");
        HspCore.hspCoreCall(7, 10, "[0]");
        assertEquals("[10,1," + member + ",\"ticket-" + member + "\"," + OK + "]", reply("onAccountMapping", 10).toString());
        HspCore.hspCoreCall(8, 11, "[1,true]");
        // A remapping reply carries the old member at index 1 and the new one at index 3; func 16
        // then remaps starting from that new number.
        JSONArray remapped = reply("onAccountRemapping", 11);
        assertEquals(member, remapped.getLong(1));
        assertNotEquals(member, remapped.getLong(3));
        HspCore.hspCoreCall(16, 12, "[\"gamebase\",false,{\"code\":\"x\"}]");
        assertEquals(remapped.getLong(3), reply("onAccountRemapping", 12).getLong(1));

        TimeZone zone = TimeZone.getDefault();
        // The local zone is set to Seoul and restored in finally even if the call throws; reading
        // the reply as UTC within a minute of now shows the time is sent in UTC whatever the local
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            HspCore.hspCoreCall(9, 13, "");
        } finally {
            TimeZone.setDefault(zone);
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(System.currentTimeMillis(), utc.parse(reply("onServerUtcReceive", 13).getString(1)).getTime(), 60000);
        HspCore.hspCoreCall(12, 14, "");
        String key = reply("onTransferKey", 14).getString(1);
        HspCore.hspCoreCall(10, 15, "");
        // Func 10 switches to a new guest number, and its ticket follows the same "ticket-<no>"
        // rule.
        JSONArray changed = reply("onGuestMemberNoChange", 15);
        assertEquals("ticket-" + changed.getLong(1), changed.getString(2));
        HspCore.hspCoreCall(13, 16, "[\"" + key + "\"]");
        assertSent("onCompleted [16," + OK + "]");
        HspCore.hspCoreCall(11, 1, "");
        // The short-term ticket is the transfer key read in base 36, for example key "zz" gives
        // 35*36+35, so "short-ticket-1295".
        assertEquals("short-ticket-" + Long.parseLong(key, 36), reply("onShortTermTicketLoad", 1).getString(1));

        HspCore.hspCoreCall(2, 22, "");
        assertSent("onBeforeLogout []", "onAfterLogout []", "onLogout [22," + OK + "]");
        HspCore.hspCoreCall(3, 23, "");
        assertSent("onSuspend [23," + OK + "]");
        HspCore.hspCoreCall(4, 24, "");
        assertSent("onBeforeResetAccount []", "onAfterResetAccount []", "onAccountReset [24," + OK + "]");
        HspCore.hspCoreCall(5, 25, "");
        assertSent("onAccountWithdraw [25," + OK + "]");
        // After logout, suspend, reset and withdraw, the state reads OFFLINE.
        assertEquals("HSP_STATE_OFFLINE", HspCore.hspCoreGet(1, ""));
        HspCore.hspCoreCall(14, 30, "");
        assertSent("onServicePropertiesLoad [30," + OK + "]");
        // An unknown function number sends nothing at all.
        HspCore.hspCoreCall(99, 31, "");
        assertSent();

        // A message and a packet to oneself come back as events; the packet as Base64 with its line breaks.
        long me = login();
        HspMessage.hspMsgCall(3, 40, "[" + me + ",\"hi\"]");
        List<String> messages = sent();
        int messageNo = new JSONArray(messages.get(0).substring("onMessageSend ".length())).getInt(1);
        assertEquals(Arrays.asList("onMessageSend [40," + messageNo + "," + OK + "]", "onMessageReceive [" + (messageNo + 1) + "]",
                "onPushNotificationReceive [1,\"message\",\"hi\"]"), messages);
        // 60 bytes encode to 80 Base64 characters, past the 76-character line limit of
        // Base64.DEFAULT, so the encoded packet must contain a break.
        byte[] packet = new byte[60];
        packet[59] = 7;
        HspMessage.hspSendPacket(me, 3, packet, 41);
        messages = sent();
        assertEquals("onPacketSend [41," + OK + "]", messages.get(0));
        JSONArray received = new JSONArray(messages.get(1).substring("onPacketReceive ".length()));
        // The first three elements are the game number, the packet type 3 passed to hspSendPacket,
        // and the sender.
        assertEquals("[1001,3," + me + "]", new JSONArray(Arrays.asList(received.get(0), received.get(1), received.get(2))).toString());
        assertTrue(received.getString(3).contains("\n"));
        assertArrayEquals(packet, Base64.decode(received.getString(3), Base64.DEFAULT));
    }

    @Test
    public void myProfileLoadsThenEachReportAndConfirmAnswersAndIsAnnounced() throws Exception {
        long me = login();
        HspMyProfile.loadMyProfile(50);
        // The profile wrapper is built from the number in the load reply, and its reads go through
        // that number.
        HspMyProfile profile = new HspMyProfile(reply("onMyProfileLoad", 50).getInt(1));
        assertEquals("id" + me, profile.getHangameID());

        profile.reportNickname("Neo", 51);
        // Each report first announces the changed value and only then answers its own handle.
        assertSent("onMyProfileNicknameChange [\"Neo\"]", "onNicknameReport [51," + OK + "]");
        profile.reportTodayWords("hello\nworld", 52);
        assertSent("onMyProfileTodayWordsChange [\"hello\\nworld\"]", "onTodayWordsReport [52," + OK + "]");
        profile.loadCertificationNo("0101234", 53);
        assertSent("onCertNoLoad [53," + OK + "]");
        // The announced phone number is the one given to loadCertificationNo, not the 1234 passed
        // here.
        profile.reportPhoneNo(1234, 54);
        assertSent("onMyProfilePhoneNoChange [\"0101234\"]", "onMyPhoneNoReport [54," + OK + "]");
        assertEquals("0101234", profile.getPhoneNo());
        profile.reportBirthDate(2000, 1, 1, 55);
        // Only the answer is checked; the change event before it is consumed by the same look.
        assertEquals("onMyBirthDataReport [55," + OK + "]", sent().get(1));
        profile.reportGender(2, 56);
        assertSent("onMyProfileGenderChange [2]", "onMyGenderReport [56," + OK + "]");
        // Gender 7 is out of the accepted range and is announced as 0.
        profile.reportGender(7, 56);
        assertSent("onMyProfileGenderChange [0]", "onMyGenderReport [56," + OK + "]");
        profile.reportGameUserData("{\"level\":3}", 57);
        assertSent("onMyProfileGameUserDataChange [\"{\\\"level\\\":3}\"]", "onMyGameUserDataReport [57," + OK + "]");
        profile.uploadProfileImage(58);
        assertSent("onMyProfileImageChange []", "onProfileImageUpload [58," + OK + "]");
        profile.deleteProfileImage(59);
        assertSent("onMyProfileImageChange []", "onProfileImageDelete [59," + OK + "]");
        profile.confirmToExposeOnline(true, 60);
        assertSent("onMyProfileExposeOnlineChange [true]", "onExposeOnlineConfirm [60," + OK + "]");
        profile.confirmToExposeAge(false, 61);
        assertSent("onMyProfileExposeAgeChange [false]", "onExposeAgeConfirm [61," + OK + "]");
        profile.confirmToExposeGender(true, 62);
        assertSent("onMyProfileExposeGenderChange [true]", "onExposeGenderConfirm [62," + OK + "]");
        profile.confirmToUseAddressbook(true, 63);
        assertSent("onMyProfileUseAddressBookChange [true]", "onUseAddressbookConfirm [63," + OK + "]");
        assertTrue(profile.useAddressBook());

        // A number that holds no profile answers nothing.
        new HspMyProfile(-1).reportNickname("x", 64);
        assertSent();
    }

    @Test
    public void profilesLoadForTheMembersAskedAndReadByNumber() throws Exception {
        // Runs without sign-in; the numbers come back in request order, so index 1 refers to
        // member 6.
        HspProfile.hspLoadProfiles(new long[]{5, 6}, 70);
        JSONArray numbers = reply("onProfilesLoad", 70).getJSONArray(1);
        assertEquals(2, numbers.length());
        HspProfile profile = new HspProfile(numbers.getInt(1));
        assertEquals(6, profile.getMemberNo());
        assertEquals("member6", profile.getNickname());
        assertTrue(profile.isValid());
        assertFalse(profile.isOnlineExposed());
        assertTrue(profile.getLastLoginDate().matches("\\d{14}"));
        assertEquals(1001, profile.getRecentPlayedGameNo());
        assertTrue(profile.getDetailedProfile() >= 0);
        assertEquals("hsp://profile/6/thumbnail", profile.getProfileImageURL(true));
        profile.loadDetailedProfile(71);
        assertTrue(reply("onDetailedProfileLoad", 71).getInt(1) >= 0);
        // A number that holds no profile gives -1 for its detailed profile.
        assertEquals(-1, new HspProfile(-1).getDetailedProfile());

        assertEquals("hsp://profile/5/image", HspProfile.hspGetProfileImageUrl2(5, false));
        HspProfile.hspLoadProfileImageUrls(new long[]{5}, false, 72);
        assertSent("onProfileImageUrlsLoad [72,[\"hsp:\\/\\/profile\\/5\\/image\"]," + OK + "]");
        HspProfile.hspLoadCurrentGameNos(new long[]{5, 0, 6}, 73); // 0: no member, in no game
        // The reply lists a count, then member and game pairs; member 0 is left out, so the count
        // is 2.
        assertSent("onCurrentGameNosLoad [73,2,5,1001,6,1001," + OK + "]");
    }

    @Test
    public void purchaseGetsAnswerAndEveryPaymentIsUnpaid() throws Exception {
        String unpaid = "{\"code\":1,\"success\":false,\"detail\":\"unpaid\"}";
        String[] purchases = {"[\"gold\"]", "[\"gold\",42]", "[\"gold\",\"extra\"]"};
        // Purchase funcs 0 to 2 all answer with the same unpaid result, whatever parameters they
        // get.
        for (int key = 0; key < 3; key++) {
            HspPurchase.hspPurchaseCall(key, 80 + key, purchases[key]);
            assertSent("onPurchase [" + (80 + key) + "," + unpaid + "]");
        }
        assertEquals("gold", HspPurchase.hspPurchaseGet(0, ""));
        HspPurchase.hspPurchaseCall(3, 83, "");
        assertSent("onProductInfosLoad [83,[]," + OK + "]");
        HspPurchase.hspPurchaseCall(4, 84, "[[\"gold\"]]");
        // Product info comes flattened as a count followed by each product's fields, with null
        // where a field has no value.
        assertSent("onGoogleProductInfosLoad [84,1,\"gold\",\"inapp\",null,\"gold\",null,null,null,null]");
        HspPurchase.hspPurchaseCall(5, 85, "[[\"gold\"]]");
        assertSent("onCompleted [85," + OK + "]");
        assertEquals("true", HspPurchase.hspPurchaseGet(1, ""));
        assertEquals("true", HspPurchase.hspPurchaseGet(2, ""));
        assertEquals("false", HspPurchase.hspPurchaseGet(3, "[7,[1,2]]"));
        assertNull(HspPurchase.hspPurchaseGet(4, ""));
        HspPurchase.hspPurchaseCall(6, 86, "");
        assertSent("onItemDeliveryRequest [86,0,0,null," + OK + "]");
        HspPurchase.hspPurchaseCall(7, 87, "");
        assertSent("onGoogleSubscriptionInfoLoad [87,0,null]");
        HspPurchase.hspPurchaseCall(8, 88, "[\"coins\"]");
        assertSent("onAvailableAmountLoad [88,0," + OK + "]");
    }

    /** Calls func 0, 1, ... of a bridge with the params given, each to expect its event. */
    interface Bridge { void call(int func, int handle, String params); }

    private void assertEachAnswers(Bridge bridge, String[] params, String[] events) throws Exception {
        // Func f is called with handle 100 + f, so params and events are matched by index and
        // params needs at least as many entries as events; the event name labels any failure.
        for (int f = 0; f < events.length; f++) {
            bridge.call(f, 100 + f, params[f]);
            JSONArray reply = reply(events[f], 100 + f);
            assertEquals(events[f], OK, reply.get(reply.length() - 1).toString());
        }
    }

    @Test
    public void deprecatedCallsAnswerTheirEventsAndWrappersReadObjectsByNumber() throws Exception {
        long me = login();
        HspAchievement.hspReportAchievement("first", 90);
        assertSent("onAchievementReport [90," + OK + "]");
        HspAchievement.hspLoadAchievements(1001, me, 91);
        JSONArray achievements = reply("onAchievementsLoad", 91);
        int count = achievements.getJSONArray(1).length();
        // Element 3 equals the length of the list, and the achievement just reported is the last
        // entry.
        assertEquals(count, achievements.getInt(3));
        assertEquals("first", new HspAchievement(achievements.getJSONArray(1).getInt(count - 1)).getAchievementID());
        HspAchievement.hspLoadAchievedInfo(1001, me, 92);
        // Achieved info reports the same count twice.
        assertSent("onAchievedInfoLoad [92," + count + "," + count + "," + OK + "]");

        String feed = "[false,\"m\",\"u\",\"n\",\"l\",\"c\",\"d\"]";
        assertEachAnswers(HspFacebook::hspFBCall,
                new String[]{"[true]", "", "", feed, "[false,\"m\"]", "[false,\"m\",\"p\"]", feed, "[false,\"m\"]", "[false,\"m\",\"p\"]", "[\"f1\"]", "[[\"f1\"]]", "[[\"f1\"],\"m\"]"},
                new String[]{"onFBLogin", "onFBLogout", "onFBAuthenticationVerify", "onFBFeed", "onFBScreenShotUpload", "onFBImagePathUpload", "onFBFeedbyUi",
                        "onFBScreenShotbyUiUpload", "onFBImagePathbyUiUpload", "onFBUserNameLoad", "onFBMemberNosLoad", "onFBAppRequestSend"});
        // Func 10 maps each friend id to a number that gets 0 and 2 read back.
        HspFacebook.hspFBCall(10, 110, "[[\"f1\"]]");
        String friend = String.valueOf(reply("onFBMemberNosLoad", 110).getJSONArray(1).getInt(0));
        assertEquals("f1", HspFacebook.hspFBGet(0, "[" + friend + "]"));
        assertEquals("true", HspFacebook.hspFBGet(2, "[" + friend + "]"));
        // Logout ran at func 1 above, so the value is -1 until func 0 signs in again; the fresh
        // value then resolves through get 8 to a string built from the member number.
        assertEquals("-1", HspFacebook.hspFBGet(3, ""));
        HspFacebook.hspFBCall(0, 111, "[true]");
        assertSent("onFBLogin [111," + OK + "]");
        String oauth = HspFacebook.hspFBGet(3, "");
        assertEquals("facebook-" + me, HspFacebook.hspFBGet(8, "[" + oauth + "]"));
        HspFacebook.hspFBCall(6, 112, feed);
        // The by-UI variant is wrapped in onUiShow and onUiClose events.
        assertSent("onUiShow []", "onUiClose []", "onFBFeedbyUi [112," + OK + "]");

        HspGame.hspLoadGames(1000, 2, 93);
        // The second game loaded is 1001, which counts as installed and launches; game 7 does not
        // launch.
        HspGame game = new HspGame(reply("onGamesLoad", 93).getJSONArray(1).getInt(1));
        assertEquals(1001, game.getGameNo());
        assertTrue(game.isInstalled() && game.launchAppOrStore(""));
        HspGame.hspLoadGames2(new int[]{7}, 94);
        assertFalse(new HspGame(reply("onGamesLoad", 94).getJSONArray(1).getInt(0)).launchApp(""));

        HspGameLog.hspLoadGameLogs(new int[]{1001}, me, 95);
        int log = reply("onGameLogsLoad", 95).getJSONArray(1).getInt(0);
        assertEquals(1001, HspGameLog.hspGetGameLogGameNo(log));
        assertTrue(HspGameLog.hspGetGameLogLastPlayedDate(log).matches("\\d{14}"));

        HspGameMail.hspMailCall(2, 96, "[" + me + ",1,\"hello\"]");
        HspGameMail mail = new HspGameMail(reply("onGameMailSend", 96).getInt(1));
        assertEquals("hello", mail.getContent());
        HspGameMail.hspMailCall(1, 97, "[1]");
        int unread = reply("onGameMailCountLoad", 97).getInt(1);
        assertTrue(unread > 0);
        // The load reports the unread count at index 2; after it, the count call answers 0.
        HspGameMail.hspMailCall(0, 98, "[1,1,\"20991231000000\",1,100,true]");
        assertEquals(unread, reply("onGameMailsLoad", 98).getInt(2));
        HspGameMail.hspMailCall(1, 97, "[1]");
        assertSent("onGameMailCountLoad [97,0," + OK + "]");
        mail.modifyGameMail(1, "bye", 99);
        assertSent("onGameMailModify [99," + OK + "]");
        // Modifying updates the content read through the same wrapper.
        assertEquals("bye", mail.getContent());
        mail.removeGameMail(1, 99);
        assertSent("onGameMailRemove [99," + OK + "]");

        assertEachAnswers(HspMessage::hspMsgCall, new String[]{"[1,10]", "", "", "[" + me + ",\"hi\"]"},
                new String[]{"onMessageLoad", "onNewMessageCountLoad", "onNewNoticeCountLoad", "onMessageSend"});
        HspMessage.hspMsgCall(0, 100, "[1,1000]");
        // A large page size brings back every message, and the last one is the "hi" sent by func 3
        // just above.
        JSONArray loaded = reply("onMessageLoad", 100).getJSONArray(1);
        assertEquals("hi", new HspMessage(loaded.getInt(loaded.length() - 1)).getContent());

        String members = "[[5,6]]", page = "[0,10]", game3 = "[1001,0,10]";
        assertEachAnswers(HspSocial::hspSocialCall,
                new String[]{members, members, "[[5]]", "[[6]]", "", "", page, page, page, game3, "[\"Neo\",0,10]", game3, game3, "[\"1\",\"2\",\"n\"]", "[\"a\",\"b\"]"},
                new String[]{"onMembersFollow", "onMembersBlock", "onMembersUnfollow", "onMembersUnblock", "onFollowingMemberCountLoad", "onBlockingMemberCountLoad",
                        "onFollowingMembersLoad", "onBlockingMembersLoad", "onFollowersLoad", "onRecommendedMembersLoad", "onMembersWithNicknameLoad",
                        "onMembersPlayedGameLoad", "onFollowingMembersPlayedGameLoad", "onRecommendingSmsSend", "onRecommendingEmailSend"});
        HspSocial.hspSocialCall(11, 120, game3);
        // Only the signed-in member is listed as having played game 1001.
        assertSent("onMembersPlayedGameLoad [120,[" + me + "]," + OK + "]");

        String post = "[true,\"m\"]", path = "[true,\"m\",\"p\"]";
        assertEachAnswers(HspTwitter::hspTwitterCall,
                new String[]{"[true]", "", "", post, post, path, post, post, path, "[\"u1\"]", "[\"u1\"]", "[[9]]"},
                new String[]{"onTwitterLogin", "onTwitterLogout", "onTwitterAuthenticationVerify", "onTwitterFeed", "onTwitterScreenShotFeed", "onTwitterImagePathFeed",
                        "onTwitterFeedbyUi", "onTwitterScreenShotFeedbyUi", "onTwitterImagePathFeedbyUi", "onTwitterUserNameLoad", "onTwitterFriendListLoad", "onTwitterFriendInfosLoad"});
        HspTwitter.hspTwitterCall(11, 121, "[[9]]");
        // Friend infos come back as parallel arrays of ids, names and thumbnail URLs.
        assertSent("onTwitterFriendInfosLoad [121,[9],[\"user 9\"],[\"hsp:\\/\\/twitter\\/9\\/thumbnail\"]," + OK + "]");
    }
}
