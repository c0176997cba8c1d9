/*
 * Stand-in for com.google.android.gms.games.LeaderboardsClient of the Play Games Services v2 SDK,
 * which is not served here: without a signed-in player, scores are dropped and the leaderboard
 * screen can't be had.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {

    public void submitScore(String leaderboardId, long score) {
        Log.i(PlayGames.TAG, "submitScore " + leaderboardId + " " + score + ": no signed-in player, dropped");
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Log.i(PlayGames.TAG, "getLeaderboardIntent " + leaderboardId + ": sign-in required");
        return Tasks.forException(PlayGames.signInRequired());
    }
}
