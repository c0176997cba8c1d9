/*
 * Stand-in for com.google.android.gms.games.PlayGames of the Play Games Services v2 SDK, which is
 * not served here. No Play Games service runs on this machine, so no player is ever signed in:
 * sign-in answers "not authenticated", the screens' intents fail with SIGN_IN_REQUIRED, and scores
 * and achievement steps are dropped, as the SDK does without a signed-in player. Each request is
 * logged under the tag "PlayGamesService".
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class PlayGames {

    static final String TAG = "PlayGamesService";

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    /** What every call that needs a signed-in player fails with here. */
    static ApiException signInRequired() {
        return new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
    }
}
