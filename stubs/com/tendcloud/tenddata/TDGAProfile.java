package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for TalkingData's TDGAProfile: the player's profile, one current per process. Each value
 * set is sent to standin.AnalyticsServer as service "talkingdata", name "profile".
 */
public class TDGAProfile {
    private static TDGAProfile current;

    private int level;

    private TDGAProfile() {
    }

    public static synchronized TDGAProfile setProfile(String account) {
        current = new TDGAProfile();
        TalkingDataGA.send("profile", "account", account);
        return current;
    }

    /** The current profile, or null before setProfile. */
    public static synchronized TDGAProfile getTDGProfile(Context context) {
        return current;
    }

    public void setGameServer(String gameServer) {
        TalkingDataGA.send("profile", "gameServer", gameServer);
    }

    public synchronized int getLevel() {
        return level;
    }

    public synchronized void setLevel(int level) {
        this.level = level;
        TalkingDataGA.send("profile", "level", level);
    }
}
