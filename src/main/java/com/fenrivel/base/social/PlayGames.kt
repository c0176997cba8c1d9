/*
 * Offers one shared PlayGames instance through getInstance, plus lifecycle methods whose bodies are
 * empty, so calling them has no effect. initialize keeps the activity the Play Games clients are
 * made for; the score is submitted to the leaderboard, the level to an achievement, and the
 * leaderboard and achievements screens open when Play Games gives their intents.
 */
package com.fenrivel.base.social

import android.app.Activity
import android.content.Context
import com.fenrivel.R
import com.google.android.gms.games.PlayGamesSdk
import logging.LogReader
import com.google.android.gms.games.PlayGames as Games

class PlayGames {

    private val tag = "PlayGames"

    /** Set by initialize; submitScore drops the score until then. */
    private var activity: Activity? = null

    companion object {
        //<editor-fold desc="Holder">
        private object InstanceHolder {
            val instance = PlayGames()
        }
        
        /**
         * InstanceHolder is created on first access, and the lazy wrapper returns that same object
         * on every getInstance call.
         */
        private val instanceLazy: Lazy<PlayGames> = lazy { InstanceHolder.instance }
        
        fun getInstance(): PlayGames {
            return instanceLazy.value
        }
        //</editor-fold>

        private const val RC_ACHIEVEMENTS = 9003
        private const val RC_LEADERBOARD = 9004
    }

    fun initialize(context: Context?, activity: Activity) {
        this.activity = activity
        PlayGamesSdk.initialize(activity)
    }

    fun signIn(activity: Activity) {
        Games.getGamesSignInClient(activity).signIn().addOnSuccessListener { result ->
            LogReader.logMessage(tag, "Play Games signed in: ${result.isAuthenticated}", false)
        }
    }

    fun submitScore(leaderboardId: String, score: Long) {
        activity?.let { Games.getLeaderboardsClient(it).submitScore(leaderboardId, score) }
    }

    /**
     * Reports the level as the steps of the achievement named by key, then opens the achievements
     * screen. Without a signed-in player the screen's intent fails and that is only logged.
     */
    fun showAchievements(activity: Activity, key: String, level: Int) {
        val achievements = Games.getAchievementsClient(activity)
        achievements.setSteps(key, level)
        achievements.achievementsIntent
            .addOnSuccessListener { activity.startActivityForResult(it, RC_ACHIEVEMENTS) }
            .addOnFailureListener { LogReader.logException(tag, it, false) }
    }

    fun showLeaderboard(activity: Activity) {
        Games.getLeaderboardsClient(activity).getLeaderboardIntent(activity.getString(R.string.ScoreLeaderboard))
            .addOnSuccessListener { activity.startActivityForResult(it, RC_LEADERBOARD) }
            .addOnFailureListener { LogReader.logException(tag, it, false) }
    }

    fun onResume() {

    }

    fun onPause() {

    }

    fun onStart(activity: Activity) {

    }

    fun onStop(activity: Activity) {

    }
}
