/*
 * Stand-in for com.google.android.gms.games.PlayGamesSdk of the Play Games Services v2 SDK, which
 * is not served here. No Play Games service runs on this machine: see PlayGames.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public final class PlayGamesSdk {

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        Log.i(PlayGames.TAG, "initialize " + context.getPackageName());
    }
}
