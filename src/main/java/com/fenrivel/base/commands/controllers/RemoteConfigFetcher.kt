/*
 * Configures Firebase Remote Config and registers it with the FirebaseRemoteConfigs wrapper that
 * RemoteVersionChecker reads, then fetches values and activates them. onSuccess is called only
 * when both the fetch and the activation succeed, and any other outcome calls onFail once.
 */
package com.fenrivel.base.commands.controllers

import com.fenrivel.BuildConfig
import com.fenrivel.base.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import core.app.base.firebase.config.FirebaseRemoteConfigs
import logging.LogReader

internal class RemoteConfigFetcher(private val cacheExpiration: Long,
                                   val onSuccess: () -> Unit,
                                   val onFail: () -> Unit) : Task {

    override fun run() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()

        // Initialize wrapper.
        FirebaseRemoteConfigs.getInstance().setFirebaseConfig(remoteConfig)

        val remoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        // The settings and defaults calls are asynchronous and are not awaited before the fetch
        // below.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings)

        // Set default Remote Config parameter values.
        val remoteConfigDefaults: MutableMap<String, Any> = HashMap()
        // Defaulting app_version to the build's own version name means that, without a remote
        // value, the version check compares the build's version with itself.
        remoteConfigDefaults["app_version"] = BuildConfig.VERSION_NAME
        remoteConfigDefaults["user_feedback_enabled"] = false
        remoteConfig.setDefaultsAsync(remoteConfigDefaults)

        // cacheExpiration is passed straight to fetch, which uses it as this call's minimum
        // interval in seconds in place of the 3600 set above.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener { fetchTask ->
            LogReader.logVerbose(this, "Firebase configuration fetch - completed! " + fetchTask.isSuccessful)
            if (fetchTask.isSuccessful) {
                val wrapper = FirebaseRemoteConfigs.getInstance()
                wrapper.remoteConfig.activate().addOnCompleteListener { activateTask ->
                    LogReader.logVerbose(this, "Firebase configuration activate - completed! " + activateTask.isSuccessful)
                    if (activateTask.isSuccessful) {
                        onSuccess()
                    } else {
                        onFail()
                    }
                }
            } else {
                onFail()
            }
        }
    }
}
