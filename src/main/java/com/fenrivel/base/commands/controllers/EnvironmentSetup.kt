/*
 * Prepares the runtime environment from the stored server URL and API key plus the content store's
 * path, and calls onSuccess once the manager reports a successful setup. A failed setup, or an
 * exception from the setup call, logs an analytics event and shows a retry alert whose button runs
 * the whole task again. Each run creates a new content store, builder and manager, so nothing
 * carries over between attempts.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import com.fenrivel.R
import com.fenrivel.base.analytics.Analytics
import com.fenrivel.base.tasks.Task
import core.app.base.content.ContentStore
import core.app.base.content.environment.EnvironmentBuilder
import logging.LogReader
import core.app.base.runner.EnvironmentManager
import core.app.base.runner.SetupListener
import core.app.base.utils.AlertUtils
import common.core.util.config.AppConfig

internal class EnvironmentSetup(val activity: Activity, val onSuccess: () -> Unit) : Task {

    private fun showUpdateFailed() {
        Analytics.log("update_failed", null)

        try {
            activity.runOnUiThread {
                AlertUtils.showAlert(activity.resources.getString(R.string.alert_title_FailedToUpdateVersion),
                    activity.resources.getString(R.string.alert_message_FailedToUpdateVersion),
                    activity.resources.getString(R.string.alert_button_Retry),
                    Runnable {
                        run()
                    }, null, null,
                    activity, activity.isFinishing)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun run() {
        LogReader.logDebug(activity, "Setting up environment...", true)

        val contentStore = ContentStore(activity)
        val environmentBuilder = EnvironmentBuilder()
        val environmentManager = EnvironmentManager()

        val serverUrl = AppConfig.settings.serverUrl!!
        val apiKey = AppConfig.settings.apiKey!!

        // Building sits outside the try, so an exception here or from the two settings reads above
        // reaches the caller instead of the retry alert. The environment name is always
        // production.
        val environment = environmentBuilder.build(contentStore, serverUrl, apiKey, "production")
        // An exception from setup is printed and shows the retry alert, as a failed setup does.
        try {
            // Initialize runner.
            environmentManager.setup(environment, contentStore.contentPath, object : SetupListener {

                // onSuccess runs only when isFailed is false; the failure path waits for the
                // user's retry instead.
                override fun onSetup(isFailed: Boolean) {
                    if (!isFailed) {
                        LogReader.logDebug(activity, "Environment is ready!", true)

                        onSuccess()
                    } else {
                        LogReader.logDebug(activity, "Failed to setup environment!", true)

                        showUpdateFailed()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            showUpdateFailed()
        }
    }
}
