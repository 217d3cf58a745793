/*
 * Stand-in for the HSP SDK's game mail (com.hangame.hsp.HSPGameMail). Sent mails are kept in a
 * list, numbered from 1: the signed-in member's outgoing box holds those it sent, its incoming box
 * those sent to it. A mail counts as new until a load marks it read.
 */
package com.hangame.hsp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HSPGameMail {
    public enum HSPGameMailBoxType { HSP_GAMEMAIL_BOX_OUTGOING, HSP_GAMEMAIL_BOX_INCOMING }

    public interface HSPRemoveGameMailCB { void onGameMailRemove(HSPResult result); }
    public interface HSPModifyGameMailCB { void onGameMailModify(HSPResult result); }
    public interface HSPLoadGameMailsForPageCB { void onGameMailsLoad(List<HSPGameMail> mails, int totalCount, HSPResult result); }
    public interface HSPQueryNewGameMailCountCB { void onGameMailCountReceive(int count, HSPResult result); }
    public interface HSPSendGameMailCB { void onGameMailSend(HSPGameMail mail, HSPResult result); }

    private static final List<HSPGameMail> mails = new ArrayList<HSPGameMail>();

    private final long mailNo, senderMemberNo, receiverMemberNo;
    private int contentType;
    private String content;
    private final Date sentDate = new Date();
    private Date receivedDate;

    private HSPGameMail(long mailNo, long senderMemberNo, long receiverMemberNo, int contentType, String content) {
        this.mailNo = mailNo;
        this.senderMemberNo = senderMemberNo;
        this.receiverMemberNo = receiverMemberNo;
        this.contentType = contentType;
        this.content = content;
    }

    public long getMailNo() { return mailNo; }
    public long getSenderMemberNo() { return senderMemberNo; }
    public long getReceiverMemberNo() { return receiverMemberNo; }
    public boolean isSenderAdmin() { return false; }
    public boolean isReceiverAdmin() { return false; }
    public int getContentType() { return contentType; }
    public String getContent() { return content; }
    public Date getSentDate() { return sentDate; }
    public Date getReceivedDate() { return receivedDate; }
    public String getReserved() { return null; }

    public void removeGameMail(HSPGameMailBoxType box, HSPRemoveGameMailCB cb) {
        mails.remove(this);
        cb.onGameMailRemove(HSPResult.ok());
    }

    public void modifyGameMail(int contentType, String content, HSPModifyGameMailCB cb) {
        this.contentType = contentType;
        this.content = content;
        cb.onGameMailModify(HSPResult.ok());
    }

    /** The box's mails of that content type sent before baseDate (any, when null). */
    private static List<HSPGameMail> box(int contentType, HSPGameMailBoxType box, Date baseDate) {
        long me = HSPCore.getInstance().getMemberNo();
        List<HSPGameMail> found = new ArrayList<HSPGameMail>();
        for (HSPGameMail mail : mails) {
            long owner = box == HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING ? mail.receiverMemberNo : mail.senderMemberNo;
            if (owner == me && mail.contentType == contentType && (baseDate == null || !mail.sentDate.after(baseDate))) found.add(mail);
        }
        return found;
    }

    /** Pages count from 1. */
    public static void loadGameMails(int contentType, HSPGameMailBoxType box, Date baseDate, int pageNo, int pageSize, boolean updateReadenTime, HSPLoadGameMailsForPageCB cb) {
        List<HSPGameMail> found = box(contentType, box, baseDate);
        int from = Math.min(Math.max(pageNo - 1, 0) * pageSize, found.size());
        List<HSPGameMail> page = new ArrayList<HSPGameMail>(found.subList(from, Math.min(from + pageSize, found.size())));
        if (updateReadenTime && box == HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING) {
            for (HSPGameMail mail : page) if (mail.receivedDate == null) mail.receivedDate = new Date();
        }
        cb.onGameMailsLoad(page, found.size(), HSPResult.ok());
    }

    public static void queryNewGameMailCount(int contentType, HSPQueryNewGameMailCountCB cb) {
        int count = 0;
        for (HSPGameMail mail : box(contentType, HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING, null)) if (mail.receivedDate == null) count++;
        cb.onGameMailCountReceive(count, HSPResult.ok());
    }

    public static void sendGameMail(long receiverMemberNo, int contentType, String content, HSPSendGameMailCB cb) {
        HSPGameMail mail = new HSPGameMail(mails.size() + 1, HSPCore.getInstance().getMemberNo(), receiverMemberNo, contentType, content);
        mails.add(mail);
        cb.onGameMailSend(mail, HSPResult.ok());
    }
}
