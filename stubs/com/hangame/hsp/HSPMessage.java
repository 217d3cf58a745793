/*
 * Stand-in for the HSP SDK's member messages (com.hangame.hsp.HSPMessage). Sent text messages are
 * kept in the order sent and numbered from 1; one that the signed-in member sends to itself is
 * received at once, with a push notification of its text. A packet sent to itself is received too.
 */
package com.hangame.hsp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSPMessage {
    public enum HSPMessageContentType { HSP_MESSAGECONTENTTYPE_TEXT, HSP_MESSAGECONTENTTYPE_IMAGE }

    public interface HSPReceiveMessageListener { void onMessageReceive(HSPMessage message); }
    public interface HSPReceivePacketListener { void onPacketReceive(int gameNo, int packetType, long memberNo, byte[] packet); }
    public interface HSPReceivePushNotificationListener { void onPushNotificationReceive(Map<String, Object> pushData); }
    public interface HSPLoadMessagesCB { void onMessagesLoad(List<HSPMessage> messages, HSPResult result); }
    public interface HSPQueryNewMessageCountCB { void onNewMessageCountReceive(int count, HSPResult result); }
    public interface HSPQueryNewNoticeCountCB { void onNewNoticeCountReceive(int count, HSPResult result); }
    public interface HSPSendTextMessageCB { void onMessageSend(HSPMessage message, HSPResult result); }
    public interface HSPSendPacketCB { void onPacketSend(HSPResult result); }

    private static final List<HSPMessage> sent = new ArrayList<HSPMessage>();

    private final long messageNo, senderMemberNo, receiverMemberNo;
    private final String content;
    private final Date sendedDate = new Date();

    private HSPMessage(long messageNo, long senderMemberNo, long receiverMemberNo, String content) {
        this.messageNo = messageNo;
        this.senderMemberNo = senderMemberNo;
        this.receiverMemberNo = receiverMemberNo;
        this.content = content;
    }

    public long getMessageNo() { return messageNo; }
    public long getSenderMemberNo() { return senderMemberNo; }
    public long getReceiverMemberNo() { return receiverMemberNo; }
    public HSPMessageContentType getContentType() { return HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT; }
    public String getContent() { return content; }
    public Date getSendedDate() { return sendedDate; }
    public boolean isSenderAdmin() { return false; }
    public boolean isReceiverAdmin() { return false; }

    public static void addMessageReceiveListener(HSPReceiveMessageListener listener) { HSPCore.addListener(listener); }
    public static void addPacketReceiveListener(HSPReceivePacketListener listener) { HSPCore.addListener(listener); }
    public static void addPushNotificationReceiveListener(HSPReceivePushNotificationListener listener) { HSPCore.addListener(listener); }

    /** The messages to the signed-in member, from the number given on, at most count. */
    private static List<HSPMessage> received(long fromMessageNo, int count) {
        List<HSPMessage> messages = new ArrayList<HSPMessage>();
        for (HSPMessage message : sent) {
            if (message.receiverMemberNo == HSPCore.getInstance().getMemberNo() && message.messageNo >= fromMessageNo && messages.size() < count) messages.add(message);
        }
        return messages;
    }

    public static void loadMessagesFromMessageNo(long fromMessageNo, int count, HSPLoadMessagesCB cb) {
        cb.onMessagesLoad(received(fromMessageNo, count), HSPResult.ok());
    }

    public static void queryNewMessageCount(HSPQueryNewMessageCountCB cb) { cb.onNewMessageCountReceive(received(0, Integer.MAX_VALUE).size(), HSPResult.ok()); }
    public static void queryNewNoticeCount(HSPQueryNewNoticeCountCB cb) { cb.onNewNoticeCountReceive(0, HSPResult.ok()); }

    public static void sendTextMessage(long receiverMemberNo, String text, HSPSendTextMessageCB cb) {
        long me = HSPCore.getInstance().getMemberNo();
        HSPMessage message = new HSPMessage(sent.size() + 1, me, receiverMemberNo, text);
        sent.add(message);
        cb.onMessageSend(message, HSPResult.ok());
        if (receiverMemberNo == me) {
            HSPCore.fire(HSPReceiveMessageListener.class, l -> l.onMessageReceive(message));
            Map<String, Object> push = new HashMap<String, Object>();
            push.put("message", text);
            push.put("senderMemberNo", me);
            HSPCore.fire(HSPReceivePushNotificationListener.class, l -> l.onPushNotificationReceive(push));
        }
    }

    public static void sendPacket(long receiverMemberNo, int packetType, byte[] packet, HSPSendPacketCB cb) {
        HSPCore core = HSPCore.getInstance();
        cb.onPacketSend(HSPResult.ok());
        if (receiverMemberNo == core.getMemberNo()) {
            HSPCore.fire(HSPReceivePacketListener.class, l -> l.onPacketReceive(core.gameNo, packetType, receiverMemberNo, packet));
        }
    }
}
