/*
 * Wraps an HSPGameMail held by ObjectManager for reading, removing and modifying one mail, and
 * dispatches mailbox-wide requests from a serialized string. Instance methods act on the wrapped
 * mail and do nothing when it is missing. hspMailCall decodes its arguments in sequence and starts
 * an SDK call whose callback sends a UnityMessage to the caller's handle.
 */
package com.milevo.hsp.deprecated;

import com.hangame.hsp.HSPGameMail;
import com.hangame.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HspGameMail {

	/**
	 * Null when the constructor's number does not resolve to an HSPGameMail; getters then return
	 * 0, false, null, or an empty string for the two dates.
	 */
	HSPGameMail mail = null;

	public HspGameMail(int gameMail) {

		Object object = ObjectManager.getObject(gameMail);

		if (object != null && object instanceof HSPGameMail) {
			this.mail = (HSPGameMail) object;
		}
	}

	public long getMailNo() {
		return (this.mail != null) ? this.mail.getMailNo() : 0;
	}

	public long getSenderMemberNo() {
		return (this.mail != null) ? this.mail.getSenderMemberNo() : 0;
	}

	public long getReceiverMemberNo() {
		return (this.mail != null) ? this.mail.getReceiverMemberNo() : 0;
	}

	public boolean isSenderAdmin() {
		return (this.mail != null) ? this.mail.isSenderAdmin() : false;
	}

	public boolean isReceiverAdmin() {
		return (this.mail != null) ? this.mail.isReceiverAdmin() : false;
	}

	public int getContentType() {
		return (this.mail != null) ? this.mail.getContentType() : 0;
	}

	public String getContent() {
		return (this.mail != null) ? this.mail.getContent() : null;
	}

	public String getSentDate() {
		return (this.mail != null) ? Util.convertDateToString(this.mail.getSentDate()) : "";
	}

	public String getReceivedDate() {
		return (this.mail != null) ? Util.convertDateToString(this.mail.getReceivedDate()) : "";
	}

	public String getReserved() {
		return (this.mail != null) ? this.mail.getReserved() : null;
	}

	public void removeGameMail(int mailBox, final int handle) {
		// Without a wrapped mail the method returns at once and no reply is sent, so the caller's
		// handle never receives onGameMailRemove; modifyGameMail behaves the same way.
		if (this.mail == null) {
			return;
		}

		// Box codes: 0 selects outgoing, 1 selects incoming, and any other value keeps the
		// outgoing default.
		HSPGameMail.HSPGameMailBoxType mailBoxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
		if (mailBox == 0) {
			mailBoxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
		} else if (mailBox == 1) {
			mailBoxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING;
		}

		this.mail.removeGameMail(mailBoxType, new HSPGameMail.HSPRemoveGameMailCB() {
			@Override
			public void onGameMailRemove(HSPResult result) {

				UnityMessage message = new UnityMessage("onGameMailRemove");
				message.sendMessage(handle, result);
			}
		});
	}

	public void modifyGameMail(final int contentType, final String content, final int handle) {
		if (this.mail == null) {
			return;
		}

		this.mail.modifyGameMail(contentType, content, new HSPGameMail.HSPModifyGameMailCB() {
			@Override
			public void onGameMailModify(HSPResult result) {

				UnityMessage message = new UnityMessage("onGameMailModify");
				message.sendMessage(handle, result);
			}
		});
	}

	/**
	 * Message fields are read in the order each case lists them, as noted on the right; a funcKey
	 * outside 0 to 2 is ignored and no reply is sent.
	 */
	public static void hspMailCall(int funcKey, final int handle, String message) {

		UnityMessage msg = new UnityMessage();
		msg.setMessage(message);

		switch (funcKey) {
		case 0: {

			int contentType = msg.getIntValue();							// int
			int mailBox = msg.getIntValue();								// int
			String baseDateStr1 = msg.getStringValue();						// baseDate(date to string)
			int pageNo = msg.getIntValue();									// int
			int pageSize = msg.getIntValue();								// int
			boolean updateReadenTime = msg.getBoolValue();					// bool

			Date baseDate = null;
			try {
				// The base date must be a 14-digit string laid out as year, month, day, hour,
				// minute, second; if parsing fails, the exception is printed and baseDate stays
				// null, which is still passed to loadGameMails.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
				baseDate = formatter.parse(baseDateStr1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Same mapping as removeGameMail: 0 is outgoing, 1 is incoming, and anything else is
			// outgoing.
			HSPGameMail.HSPGameMailBoxType mailBoxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
			if (mailBox == 0) {
				mailBoxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
			} else if (mailBox == 1) {
				mailBoxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING;
			}

			HSPGameMail.loadGameMails(contentType, mailBoxType, baseDate, pageNo, pageSize, updateReadenTime,
							new HSPGameMail.HSPLoadGameMailsForPageCB() {
								@Override
								public void onGameMailsLoad(List<HSPGameMail> mailList, int totalCount, HSPResult result) {

									UnityMessage message = new UnityMessage("onGameMailsLoad");
									// The page of mails goes first and the total count second, so
									// readers must take them in that order.
									message.addObjectList(mailList);
									message.addIntValue(totalCount);
									message.sendMessage(handle, result);
								}
							});
		}
			break;

		case 1: {
			int contentType = msg.getIntValue();							// int
			
			HSPGameMail.queryNewGameMailCount(contentType, new HSPGameMail.HSPQueryNewGameMailCountCB() {
				@Override
				public void onGameMailCountReceive(int gameMailCount, HSPResult result) {

					UnityMessage message = new UnityMessage("onGameMailCountLoad");
					message.addIntValue(gameMailCount);
					message.sendMessage(handle, result);
				}
				
			});
		}
			break;

		case 2: {
			long receiverMemberNo = msg.getLongValue();						// long
			int contentType = msg.getIntValue();							// int
			String content = msg.getStringValue();							// string
			
			HSPGameMail.sendGameMail(receiverMemberNo, contentType, content, new HSPGameMail.HSPSendGameMailCB() {
				
				@Override
				public void onGameMailSend(HSPGameMail gameMail, HSPResult result) {

					UnityMessage message = new UnityMessage("onGameMailSend");
					// The reply carries the mail object the SDK returns for the sent mail.
					message.addObject(gameMail);
					message.sendMessage(handle, result);
				}
			});
		}
		
			break;
		}
	}
}
