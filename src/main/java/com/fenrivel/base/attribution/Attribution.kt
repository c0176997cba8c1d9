/*
 * The app's attribution: where installs and sessions come from. It records the deep link a start
 * came through, that the player's push token is set, and each session start. No attribution SDK is
 * part of the build, so each record goes to the app's log.
 */
package com.fenrivel.base.attribution

import android.app.Activity
import android.content.Context
import android.net.Uri
import common.core.util.config.SessionData
import logging.LogReader

class Attribution private constructor() {

    private var deepLink: Uri? = null

    fun init(context: Context) {
        // The app token comes from the native module through SessionData; it may be empty.
        val appToken = SessionData.getInstance().attributionToken
        LogReader.log(context, "Attribution started" + if (appToken.isNullOrEmpty()) " without app token" else "", false)
    }

    /**
     * A start without a link (null) records nothing.
     */
    fun handleDeepLink(uri: Uri?, activity: Activity) {
        if (uri == null) {
            return
        }
        deepLink = uri
        LogReader.log(activity, "Attribution deep link: $uri", false)
    }

    fun setPushToken(token: String, context: Context) {
        LogReader.log(context, "Attribution push token set", false)
    }

    fun trackSessionStart(context: Context) {
        LogReader.log(context, "Attribution session start" + (deepLink?.let { " from $it" } ?: ""), false)
    }

    companion object {
        val shared = Attribution()

        fun getInstance() = shared
    }
}
