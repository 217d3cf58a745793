/*
 * Wraps an HSPAchievement held by ObjectManager so its fields can be read by instance number, and
 * forwards achievement loads and reports to the HSP SDK. Each static method passes the SDK a
 * callback. That callback packs the results into a UnityMessage named after the event and sends it
 * with the caller's handle and the HSPResult, so the answer arrives later rather than as a return
 * value.
 */
package com.milevo.hsp.deprecated;

import com.hangame.hsp.HSPAchievement;
import com.hangame.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;

import java.util.List;

public class HspAchievement {

	/**
	 * Stays null when the constructor's number does not resolve to an HSPAchievement; every getter
	 * then returns its fallback (null, -1 or false) instead of calling through.
	 */
	HSPAchievement achievement = null;

	public HspAchievement(int instanceNum) {
		
		Object instance = ObjectManager.getObject(instanceNum);
		
		if (instance != null && instance instanceof HSPAchievement) {
			this.achievement = (HSPAchievement) instance;
		}
	}

	public String getAchievementID() {
		return (this.achievement != null) ? this.achievement.getAchievementID() : null;
	}
	
	public String getTitle() {
		return (this.achievement != null) ? this.achievement.getTitle() : null;
	}
	
	public String getDetail() {
		return (this.achievement != null) ? this.achievement.getDetail() : null;
	}
	
	public int getScore() {
		return (this.achievement != null) ? this.achievement.getScore() : -1;
	}

	public String getAchievedIconURL() {
		return (this.achievement != null) ? this.achievement.getAchievedIconURL() : null;
	}

	public String getUnachievedIconURL() {
		return (this.achievement != null) ? this.achievement.getUnachievedIconURL() : null;
	}

	public boolean isAchieved() {
		return (this.achievement != null) ? this.achievement.isAchieved() : false;
	}
	
	public static void hspLoadAchievements(int gameNo, long memberNo, final int handle) {
		
		HSPAchievement.loadAchievements(gameNo, memberNo, new HSPAchievement.HSPLoadAchievementsCB() {

			@Override
			public void onAchievementsLoad(List<HSPAchievement> receivedList, int totalScore,
										   int totalCount, int totalAchievedScore, int totalAchievedCount,
										   HSPResult result) {
				
				// Values are appended in a fixed order: the achievement list first, then total
				// score, total count, achieved score and achieved count, so whoever reads the
				// message must take them in that same order.
				final UnityMessage message = new UnityMessage("onAchievementsLoad");
				message.addObjectList(receivedList);
				message.addIntValue(totalScore);
				message.addIntValue(totalCount);
				message.addIntValue(totalAchievedScore);
				message.addIntValue(totalAchievedCount);
				message.sendMessage(handle, result);				
			}
		});
	}	
	
	public static void hspLoadAchievedInfo(int gameNo, long memberNo, final int handle) {
		
		HSPAchievement.loadAchievedInfo(gameNo, memberNo, new HSPAchievement.HSPLoadAchievedInfoCB() {
			
			@Override
			public void onAchievedInfoLoad(int totalAchievedScore, int totalAchievedCount, HSPResult result) {
				
				UnityMessage message = new UnityMessage("onAchievedInfoLoad");
				message.addIntValue(totalAchievedScore);
				message.addIntValue(totalAchievedCount);
				message.sendMessage(handle, result);				
			}
		});
	}
	
	public static void hspReportAchievement(String achievementID, final int handle) {
		
		// The handle is final so the callback, which runs after this method has returned, can
		// route the reply to the same caller.
		HSPAchievement.reportAchievement(achievementID, new HSPAchievement.HSPReportAchievementCB() {

			@Override
			public void onAchievementReport(HSPResult result) {
				
				UnityMessage message = new UnityMessage("onAchievementReport");
				message.sendMessage(handle, result);
			}	
		});
	}
}
