/*
 * Checks connectivity once and either calls onAvailable directly or shows a no-connection alert
 * whose retry button runs the check again, repeating until a connection is found. Each outcome is
 * logged and sent to analytics.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import com.fenrivel.R
import com.fenrivel.base.analytics.Analytics
import com.fenrivel.base.tasks.Task
import core.app.base.device.network.Connectivity
import logging.LogReader
import core.app.base.utils.AlertUtils

internal class InternetChecker(val activity: Activity, private val onAvailable: () -> Unit) : Task {

    override fun run() {
        val hasInternet = Connectivity.isConnected(activity)

        if (hasInternet) {
            LogReader.logInfo(activity, "Internet is available")

            Analytics.log("internet_available", null)

            onAvailable()
        } else {
            LogReader.logInfo(activity, "Internet is not available")

            Analytics.log("internet_unavailable", null)

            // onAvailable is not called on this path; only a later run that finds a connection
            // calls it.
            activity.runOnUiThread {
                AlertUtils.showAlert(activity.resources.getString(R.string.alert_title_NoConnection),
                    activity.resources.getString(R.string.alert_message_NoConnection),
                    activity.resources.getString(R.string.alert_button_Retry),
                    Runnable
                    {
                        run()
                    }, null, null,
                    activity, activity.isFinishing)
            }
        }
    }
}
