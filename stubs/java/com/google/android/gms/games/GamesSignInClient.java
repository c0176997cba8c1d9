/*
 * Stand-in for com.google.android.gms.games.GamesSignInClient of the Play Games Services v2 SDK,
 * which is not served here: with no Play Games service, sign-in never authenticates a player.
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {

    public Task<AuthenticationResult> signIn() {
        Log.i(PlayGames.TAG, "signIn: no Play Games service, not authenticated");
        return Tasks.forResult(new AuthenticationResult(false));
    }
}
