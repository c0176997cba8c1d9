/*
 * Compares the app_version remote value with the build's version name and either shows an update
 * alert whose button runs onUpdate, or calls onSuccess. It expects the FirebaseRemoteConfigs
 * wrapper to hold an activated config, as RemoteConfigFetcher leaves it.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import com.fenrivel.BuildConfig
import com.fenrivel.R
import com.fenrivel.base.tasks.Task
import core.app.base.firebase.config.FirebaseRemoteConfigs
import logging.LogReader
import core.app.base.utils.AlertUtils
import core.app.base.utils.BundleVersionCompare

internal class RemoteVersionChecker(val activity: Activity,
                                    private val onUpdate: () -> Unit,
                                    private val onSuccess: () -> Unit) : Task {

    override fun run() {
        val configs = FirebaseRemoteConfigs.getInstance()
        val remoteVersion = configs.remoteConfig.getString("app_version")

        // Check version from firebase with current app version.
        LogReader.logDebug(activity, "Remote version is $remoteVersion", true)
        val isLarger = BundleVersionCompare.compare(remoteVersion, BuildConfig.VERSION_NAME)
        // When the comparison is true, onSuccess is not called and onUpdate is the only action
        // passed to the alert, so the flow continues only through that button.
        if (isLarger) {
            LogReader.logDebug(activity, "Remote version is larger. Update now!", true)

            activity.runOnUiThread {
                AlertUtils.showAlert(activity.resources.getString(R.string.alert_title_NewAppUpdate),
                    activity.resources.getString(R.string.alert_message_NewAppUpdate),
                    activity.resources.getString(R.string.alert_button_Update),
                    onUpdate, null, null,
                    activity, activity.isFinishing)
            }
        } else {
            LogReader.logDebug(activity, "Remote version is lower or equal with current app version.", true)

            onSuccess()
        }
    }
}
