/*
 * Stand-in for com.google.android.gms.games.AchievementsClient of the Play Games Services v2 SDK,
 * which is not served here: without a signed-in player, progress is dropped and the achievements
 * screen can't be had.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {

    public void setSteps(String achievementId, int numSteps) {
        Log.i(PlayGames.TAG, "setSteps " + achievementId + " " + numSteps + ": no signed-in player, dropped");
    }

    public Task<Intent> getAchievementsIntent() {
        Log.i(PlayGames.TAG, "getAchievementsIntent: sign-in required");
        return Tasks.forException(PlayGames.signInRequired());
    }
}
