/*
 * Offers one shared PlayGames instance through getInstance, plus initialize and lifecycle methods
 * whose bodies are empty, so calling them has no effect.
 */
package com.fenrivel.base.social

import android.app.Activity
import android.content.Context

class PlayGames {

    private val tag = "PlayGames"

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
    }

    fun initialize(context: Context?, activity: Activity) {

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
