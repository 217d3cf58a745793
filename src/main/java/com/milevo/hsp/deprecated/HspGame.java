/*
 * Wraps an HSPGame held by ObjectManager for field reads and app launches, and forwards game-list
 * loads to the HSP SDK. Instances are built from an instance number. The static loaders deliver
 * games asynchronously as an object list in an onGamesLoad UnityMessage sent to the caller's
 * handle.
 */
package com.milevo.hsp.deprecated;

import com.hangame.hsp.HSPGame;
import com.hangame.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class HspGame {

	/**
	 * Null when the constructor's number does not resolve to an HSPGame; each method then returns
	 * its fallback (-1, 0, null or false) without touching the SDK.
	 */
	HSPGame	game = null;

	public HspGame(int gameNum) {

		Object object = ObjectManager.getObject(gameNum);

		if (object != null && object instanceof HSPGame) {
			this.game = (HSPGame) object;
		}
	}

	public int getGameNo() {

		return (this.game != null) ? this.game.getGameNo() : -1;
	}

	public String getGameID() {

		return (this.game != null) ? this.game.getGameID() : null;
	}

	public String getGameName() {

		return (this.game != null) ? this.game.getGameName() : null;
	}

	public String getGameIconURL() {

		return (this.game != null) ? this.game.getGameIconURL() : null;
	}

	public String getStatusCode() {

		return (this.game != null) ? this.game.getStatusCode() : null;
	}

	public long getAdminMemberNo() {

		return (this.game != null) ? this.game.getAdminMemberNo() : 0;
	}

	public String getRedirectionURL() {

		return (this.game != null) ? this.game.getRedirectionURL() : null;
	}

	public String getBundleID() {

		return (this.game != null) ? this.game.getBundleID() : null;
	}

	public String getCustomURL() {

		return (this.game != null) ? this.game.getCustomURL() : null;
	}

	public boolean isSupported() {

		return (this.game != null) ? this.game.isSupported() : false;
	}

	public boolean isInstalled() {

		return (this.game != null) ? this.game.isInstalled() : false;
	}

	public boolean launchApp(String userData) {

		return (this.game != null) ? this.game.launchApp(userData) : false;
	}

	public boolean launchStore(String userData) {
		
		return (this.game != null) ? this.game.launchStore(userData) : false;
	}

	public boolean launchAppOrStore(String userData) {
		
		// Unlike launchApp and launchStore, this SDK call also takes the current Unity activity.
		return (this.game != null) ? this.game.launchAppOrStore(UnityPlayer.currentActivity, userData) :false;
		
	}

	public static void hspLoadGames(int startIndex, int count, final int handle) {

		HSPGame.loadGames(startIndex, count, new HSPGame.HSPLoadGamesCB() {

			@Override
			public void onGamesLoad(List<HSPGame> games, HSPResult result) {

				UnityMessage message = new UnityMessage("onGamesLoad");
				message.addObjectList(games);
				message.sendMessage(handle, result);
			}
		});
	}

	/**
	 * Loads by explicit game numbers instead of a start index and count; both loaders answer with
	 * the same onGamesLoad name.
	 */
	public static void hspLoadGames2(int[] gameNos, final int handle) {
		
		// Util converts the int array to the List<Integer> that this SDK overload takes.
		List<Integer> gameList = Util.convertArrayToList(gameNos);
		
		HSPGame.loadGames(gameList, new HSPGame.HSPLoadGamesCB() {

			@Override
			public void onGamesLoad(List<HSPGame> games, HSPResult result) {

				UnityMessage message = new UnityMessage("onGamesLoad");
				message.addObjectList(games);
				message.sendMessage(handle, result);
			}
		});
	}
	
	
}
