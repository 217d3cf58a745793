/*
 * Stand-in for the HSP SDK's game catalogue (com.hangame.hsp.HSPGame). A game is made for each game
 * number asked, its names from the number; only the game that the SDK was created for is installed,
 * and launching opens nothing.
 */
package com.hangame.hsp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class HSPGame {
    public interface HSPLoadGamesCB { void onGamesLoad(List<HSPGame> games, HSPResult result); }

    private final int gameNo;

    private HSPGame(int gameNo) { this.gameNo = gameNo; }

    public int getGameNo() { return gameNo; }
    public String getGameID() { return "game" + gameNo; }
    public String getGameName() { return "Game " + gameNo; }
    public String getGameIconURL() { return "hsp://game/" + gameNo + "/icon"; }
    public String getStatusCode() { return "OPEN"; }
    public String getRedirectionURL() { return "hsp://game/" + gameNo; }
    public String getBundleID() { return "game" + gameNo; }
    public String getCustomURL() { return "game" + gameNo + "://"; }
    public long getAdminMemberNo() { return 0; }
    public boolean isSupported() { return true; }
    public boolean isInstalled() { return gameNo == HSPCore.getInstance().gameNo; }
    public boolean launchApp(String userData) { return isInstalled(); }
    public boolean launchStore(String userData) { return false; }
    public boolean launchAppOrStore(Activity activity, String userData) { return launchApp(userData) || launchStore(userData); }

    public static void loadGames(int startIndex, int count, HSPLoadGamesCB cb) {
        List<Integer> gameNos = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) gameNos.add(startIndex + i);
        loadGames(gameNos, cb);
    }

    public static void loadGames(List<Integer> gameNos, HSPLoadGamesCB cb) {
        List<HSPGame> games = new ArrayList<HSPGame>();
        for (int gameNo : gameNos) games.add(new HSPGame(gameNo));
        cb.onGamesLoad(games, HSPResult.ok());
    }
}
