/*
 * Bridges HSP messaging to Unity in two ways. Instances wrap an HSPMessage looked up by integer
 * reference in ObjectManager and expose its fields, falling back to defaults when nothing is
 * found. The static hspMsgCall decodes a packed parameter string, starts one of four message
 * requests chosen by a numeric code, and answers with a UnityMessage named after the event, sent
 * to the caller's handle along with the HSPResult. The send-text callback registers the sent
 * message in ObjectManager and passes its reference to Unity, which the constructor can later turn
 * back into an instance. hspSendPacket forwards raw packet data the same way.
 */
package com.milevo.hsp.deprecated;

import com.hangame.hsp.HSPMessage;
import com.hangame.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;

import java.util.List;

/**
 * <PRE>
 * HspMessage: Unity bridge for HSP messages and notices
 * </PRE>
 */
public class HspMessage {

    /**
     * Stays null when the reference is unknown or names another type; each getter checks it and
     * returns a default (0, 1, null or false) rather than throwing.
     */
    HSPMessage msg = null;

    public HspMessage(int msgRef) {
        // The reference is an integer key into ObjectManager, such as the one handed to Unity in
        // the send-text callback below; a stale or wrong key leaves msg null instead of failing
        // here.
        Object obj = ObjectManager.getObject(msgRef);
        if (obj != null && obj instanceof HSPMessage) {
            msg = (HSPMessage) obj;
        }
    }
    /**
     * @return the messageNo
     */
    public long getMessageNo() {
        return (msg != null) ? msg.getMessageNo() : 0L;
    }

    /**
     * @return the senderMemberNo
     */
    public long getSenderMemberNo() {
        return (msg != null) ? msg.getSenderMemberNo() : 0L;
    }

    /**
     * @return the receiverMemberNo
     */
    public long getReceiverMemberNo() {
        return (msg != null) ? msg.getReceiverMemberNo() : 0L;
    }

    /**
     * @return the contentType (2 for image, otherwise 1)
     */
    public int getContentType() {
        // Defaults to 1, so a missing message and any non-image type both come back as 1; only
        // HSP_MESSAGECONTENTTYPE_IMAGE yields 2.
        int ret = 1;
        if(msg != null) {
            HSPMessage.HSPMessageContentType type = msg.getContentType();
            if(type == HSPMessage.HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE) {
                ret = 2;
            }
        }
        return ret;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return (msg != null) ? msg.getContent() : null;
    }

    /**
     * @return the sentDate
     */
    public String getSentDate() {
        // The SDK's sent date is turned into text by Util.convertDateToString; when no message is
        // wrapped, null is returned without calling the converter.
        return (msg != null) ? Util.convertDateToString(msg.getSendedDate()) : null;
    }

    /**
     * @return the isSenderAdmin
     */
    public boolean isSenderAdmin() {
        return (msg != null) ? msg.isSenderAdmin() : false;
    }

    /**
     * @return the isReceiverAdmin
     */
    public boolean isReceiverAdmin() {
        return (msg != null) ? msg.isReceiverAdmin() : false;
    }

    /**
     * <pre>
     * 메시지 처리 함수 호출
     * </pre>
     *
     * @param func
     * @param handle
     * @param paramMsg
     */
    public static void hspMsgCall(int func, final int handle, String paramMsg) {
        // params holds the decoded parameter string, and each getter below takes the next value,
        // so the caller must pack values in exactly the order a case reads them.
        UnityMessage params = new UnityMessage();
        params.setMessage(paramMsg);

        // func selects the request; a value outside 0 to 3 matches no case, so no request starts
        // and Unity gets no reply for that handle.
        switch (func) {

        case 0: { // load messages
            // Packed order is the starting message number, then the count; swapping them would
            // pass the count as the message number.
            long inFromMessageNo = params.getLongValue();
            int inCount = params.getIntValue();

            HSPMessage.loadMessagesFromMessageNo(inFromMessageNo, inCount,
                    new HSPMessage.HSPLoadMessagesCB() {

                        /**
                         *
                         * 메시지 리스트를 받아 성공여부를 넘김
                         * 성공: onMessagesLoad
                         * 서버응답 없음: onMessagesLoad
                         *
                         */
                        public void onMessagesLoad(
                                List<HSPMessage> inMsgArray, HSPResult inResult) {

                            // The event is named onMessageLoad; the list is appended and then sent
                            // with inResult to handle whatever the outcome, so Unity must check
                            // the result before using the list.
                            UnityMessage unityMsg = new UnityMessage("onMessageLoad");
                            unityMsg.addObjectList(inMsgArray);
                            unityMsg.sendMessage(handle, inResult);
                        }
                    });
        }
            break;

        case 1: { // query new message count
            HSPMessage.queryNewMessageCount(new HSPMessage.HSPQueryNewMessageCountCB() {

                /**
                 *
                 * 메시지 카운트 반환
                 * 성공: onNewMessageCountLoad
                 * 서버응답 없음: onNewMessageCountLoad
                 *
                 */
                public void onNewMessageCountReceive(int inNewMessageCount, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onNewMessageCountLoad");
                    // Only the count and the result travel back; Unity reads the count as an int
                    // under onNewMessageCountLoad.
                    unityMsg.addIntValue(inNewMessageCount);
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 2: { // query new notice count
            HSPMessage.queryNewNoticeCount(new HSPMessage.HSPQueryNewNoticeCountCB() {

                /**
                 *
                 * 성공 여부와 노티스 카운트 반환
                 * 성공: onNewNoticeCountLoad
                 * 서버응답 없음: onNewNoticeCountLoad
                 *
                 */
                public void onNewNoticeCountReceive(int inNewNoticeCount, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onNewNoticeCountLoad");
                    // Mirrors the message count reply, but under onNewNoticeCountLoad, which is
                    // how Unity tells the two counts apart.
                    unityMsg.addIntValue(inNewNoticeCount);
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;

        case 3: { // send text message
            // Receiver member number comes first, then the message text.
            long inReceiverMemberNo = params.getLongValue();
            String inMessage = params.getStringValue();

            HSPMessage.sendTextMessage(inReceiverMemberNo, inMessage, new HSPMessage.HSPSendTextMessageCB() {

                /**
                 *
                 * 메시지 발송 결과 반환
                 * 성공: onMessageSend
                 * 서버응답 없음: onMessageSend
                 *
                 */
                public void onMessageSend(HSPMessage inSendedMsg, HSPResult inResult) {

                    UnityMessage unityMsg = new UnityMessage("onMessageSend");
                    // The sent message is registered in ObjectManager and only its integer
                    // reference crosses to Unity, which can then build an HspMessage from it to
                    // read the fields.
                    unityMsg.addIntValue(ObjectManager.addObject(inSendedMsg));
                    unityMsg.sendMessage(handle, inResult);
                }
            });
        }
            break;
        }
    }

    /**
     * Starts a packet send and reports back under onPacketSend; receivers, packetId and the byte
     * array are passed straight to the SDK, and handle is final so the callback can use it after
     * this method returns.
     */
    public static void hspSendPacket(long receivers, int packetId, byte[] data, final int handle) {
        HSPMessage.sendPacket(receivers, packetId, data, new HSPMessage.HSPSendPacketCB() {
            /**
             * 
             * 패킷 발송 결과 반환
             * 성공: onPacketSend
             * 서버응답 없음: onPacketSend
             * 
             */
            public void onPacketSend(HSPResult result) {
                // Nothing but the result is attached, so Unity learns only whether the send
                // worked.
                UnityMessage unityMsg = new UnityMessage("onPacketSend");
                unityMsg.sendMessage(handle, result);
            }
        });
    }

}
