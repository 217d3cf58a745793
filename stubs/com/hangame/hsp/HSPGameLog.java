/*
 * Stand-in for the HSP SDK's game logs (com.hangame.hsp.HSPGameLog): one log for each game number
 * asked, first and last played when it is asked for.
 */
package com.hangame.hsp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HSPGameLog {
    public interface HSPLoadGameLogsCB { void onGameLogsLoad(List<HSPGameLog> gameLogs, HSPResult result); }

    private final int gameNo;
    private final Date playedDate = new Date();

    private HSPGameLog(int gameNo) { this.gameNo = gameNo; }

    public int getGameNo() { return gameNo; }
    public Date getFirstPlayedDate() { return playedDate; }
    public Date getLastPlayedDate() { return playedDate; }

    public static void loadGameLogs(List<Integer> gameNos, long memberNo, HSPLoadGameLogsCB cb) {
        List<HSPGameLog> logs = new ArrayList<HSPGameLog>();
        for (int gameNo : gameNos) logs.add(new HSPGameLog(gameNo));
        cb.onGameLogsLoad(logs, HSPResult.ok());
    }
}
