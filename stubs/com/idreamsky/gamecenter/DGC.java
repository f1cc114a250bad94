// Stand-in for the game-center SDK (a sign-in and leaderboard service, not rebuilt): it keeps the
// delegate it is given, tells it when the dashboard appears, and writes one log line per call.
// No network.
package com.idreamsky.gamecenter;

import android.app.Activity;
import android.util.Log;

public class DGC {
    private static final String TAG = "DGC";
    private static DGCDelegate delegate;

    public static void initialize(Activity activity, DGCSettings settings, DGCDelegate theDelegate) {
        delegate = theDelegate;
        Log.i(TAG, "initialize " + settings.getProductKey());
    }

    /** The delegate handed to initialize, on which the service calls back. */
    public static DGCDelegate getDelegate() {
        return delegate;
    }

    public static void showDashboard() {
        Log.i(TAG, "showDashboard");
        if (delegate != null) {
            delegate.onDashboardAppear();
        }
    }

    public static void showLeaderboard(String leaderboardKey) {
        Log.i(TAG, "showLeaderboard " + leaderboardKey);
    }

    public static void showLeaderboards() {
        Log.i(TAG, "showLeaderboards");
    }

    public static void reportScore(int score, String leaderboardKey) {
        Log.i(TAG, "reportScore " + score + " " + leaderboardKey);
    }

    public static void updateAchievement(float progress, String achievementKey) {
        Log.i(TAG, "updateAchievement " + progress + " " + achievementKey);
    }

    public static void finishChallenge(int score) {
        Log.i(TAG, "finishChallenge " + score);
    }
}
