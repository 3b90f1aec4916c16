package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's TDGAMission: mission starts and ends are sent to
 * standin.AnalyticsServer as service "talkingdata" ("mission_begin", "mission_completed",
 * "mission_failed").
 */
public class TDGAMission {
    private TDGAMission() {
    }

    public static void onBegin(String missionId) {
        TalkingDataGA.send("mission_begin", "missionId", missionId);
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.send("mission_completed", "missionId", missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataGA.send("mission_failed", "missionId", missionId, "cause", cause);
    }
}
