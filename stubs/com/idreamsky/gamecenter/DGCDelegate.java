// Stand-in for the game-center SDK's delegate: the callbacks the service makes on the game.
package com.idreamsky.gamecenter;

import java.util.HashMap;

import android.util.Log;

public abstract class DGCDelegate {

    public HashMap<String, String> onChallengeCreate(String challengeModeIdentifier) {
        Log.i("DGC", "onChallengeCreate " + challengeModeIdentifier);
        return null;
    }

    public void onChallengeStart(String challengeModeIdentifier, Contender me, HashMap<String, String> paramsMap) {
        Log.i("DGC", "onChallengeStart " + challengeModeIdentifier + " " + paramsMap);
    }

    public void onDashboardAppear() {
        Log.i("DGC", "onDashboardAppear");
    }
}
