/*
 * Stand-in for the HSP SDK's achievements (com.hangame.hsp.HSPAchievement). The achievements are
 * those reported so far, each achieved and worth one point; its title is its id.
 */
package com.hangame.hsp;

import java.util.ArrayList;
import java.util.List;

public class HSPAchievement {
    public interface HSPLoadAchievementsCB { void onAchievementsLoad(List<HSPAchievement> achievements, int totalScore, int totalCount, int totalAchievedScore, int totalAchievedCount, HSPResult result); }
    public interface HSPLoadAchievedInfoCB { void onAchievedInfoLoad(int totalAchievedScore, int totalAchievedCount, HSPResult result); }
    public interface HSPReportAchievementCB { void onAchievementReport(HSPResult result); }

    private static final List<HSPAchievement> reported = new ArrayList<HSPAchievement>();

    private final String id;

    private HSPAchievement(String id) { this.id = id; }

    public String getAchievementID() { return id; }
    public String getTitle() { return id; }
    public String getDetail() { return ""; }
    public String getAchievedIconURL() { return "hsp://achievement/" + id + "/achieved"; }
    public String getUnachievedIconURL() { return "hsp://achievement/" + id + "/unachieved"; }
    public int getScore() { return 1; }
    public boolean isAchieved() { return true; }

    public static void loadAchievements(int gameNo, long memberNo, HSPLoadAchievementsCB cb) {
        int n = reported.size();
        cb.onAchievementsLoad(new ArrayList<HSPAchievement>(reported), n, n, n, n, HSPResult.ok());
    }

    public static void loadAchievedInfo(int gameNo, long memberNo, HSPLoadAchievedInfoCB cb) {
        cb.onAchievedInfoLoad(reported.size(), reported.size(), HSPResult.ok());
    }

    public static void reportAchievement(String id, HSPReportAchievementCB cb) {
        reported.add(new HSPAchievement(id));
        cb.onAchievementReport(HSPResult.ok());
    }
}
