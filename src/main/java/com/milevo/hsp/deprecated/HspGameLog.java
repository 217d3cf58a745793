/*
 * Reads fields of an HSPGameLog held by ObjectManager and starts asynchronous game-log loads. Each
 * getter takes the log's instance number and returns -1 or null when it does not resolve to an
 * HSPGameLog. Dates are turned into strings by Util.convertDateToString.
 */
package com.milevo.hsp.deprecated;

import com.hangame.hsp.HSPGameLog;
import com.hangame.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;

import java.util.Date;
import java.util.List;

public class HspGameLog {

	public static int hspGetGameLogGameNo(int gameLog) {
		
		Object object = ObjectManager.getObject(gameLog);
		
		if (object != null && object instanceof HSPGameLog) {
			HSPGameLog gameLogInstance = (HSPGameLog) object;
			return gameLogInstance.getGameNo();
		}
		
		return -1;
	}
	
	public static String hspGetGameLogFirstPlayedDate(int gameLog) {
		
		Object object = ObjectManager.getObject(gameLog);
		
		if (object != null && object instanceof HSPGameLog) {
			HSPGameLog gameLogInstance = (HSPGameLog) object;
			Date date = gameLogInstance.getFirstPlayedDate();
			return Util.convertDateToString(date);
		}
		
		return null;
	}

	public static String hspGetGameLogLastPlayedDate(int gameLog) {
		
		Object object = ObjectManager.getObject(gameLog);
		
		if (object != null && object instanceof HSPGameLog) {
			HSPGameLog gameLogInstance = (HSPGameLog) object;
			Date date = gameLogInstance.getLastPlayedDate();
			return Util.convertDateToString(date);
		}
		
		return null;
	}
	
	/**
	 * The game numbers arrive as an int array and are converted to a list; the loaded logs go back
	 * as an object list in an onGameLogsLoad message to handle.
	 */
	public static void hspLoadGameLogs(int[] gameNos, long memberNo, final int handle) {
		
		List<Integer> listGameNos = Util.convertArrayToList(gameNos);
		
		HSPGameLog.loadGameLogs(listGameNos, memberNo, new HSPGameLog.HSPLoadGameLogsCB() {

			@Override
			public void onGameLogsLoad(List<HSPGameLog> gameLogs, HSPResult result) {
				
				UnityMessage message = new UnityMessage("onGameLogsLoad");
				message.addObjectList(gameLogs);
				message.sendMessage(handle, result);
			}
		});
	}
}
