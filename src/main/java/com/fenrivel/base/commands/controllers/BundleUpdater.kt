/*
 * Brings the downloaded content in line with the app build. When the stored bundle version differs
 * from the build's version name, it deletes everything under the content store's base path and
 * starts one download per content reference. Once every download has reported success, it records
 * the new version and calls onComplete; when the versions already match it calls onComplete at
 * once. Two shared lists count the per-reference results and are emptied at the start of run(). A
 * failure shows a retry alert whose button calls run() again, repeating the delete and every
 * download.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import com.fenrivel.BuildConfig
import com.fenrivel.R
import com.fenrivel.base.analytics.Analytics
import com.fenrivel.base.callbacks.CompletionCallback
import com.fenrivel.base.callbacks.ResultCallback
import com.fenrivel.base.tasks.Task
import core.app.base.content.ContentDownloader
import core.app.base.content.ContentStore
import logging.LogReader
import core.app.base.utils.AlertUtils
import common.core.util.config.AppConfig
import java.io.File

/**
 * onComplete is reached only through the matching-version branch or a fully successful attempt; a
 * failed attempt never calls it.
 */
internal class BundleUpdater(val activity: Activity,
                             val onComplete: () -> Unit) : Task {

    private val contentStore = ContentStore(activity)

    /**
     * Collects references whose download reported success in the current attempt; together with
     * failedIds its size decides when every reference has reported.
     */
    private val succeededIds: MutableList<String> = ArrayList()

    /**
     * Holds references that failed in the current attempt, cleared with succeededIds.
     */
    private val failedIds: MutableList<String> = ArrayList()

    /**
     * Apart from the empty case, the result reaches callback only through ContentDownloadCallback.
     * If reading the references or creating a downloader throws, the retry alert is shown and
     * callback is never called.
     */
    private fun downloadContent(callback: ResultCallback) {
        try {
            // Download OTA updates.
            val contentReferences = contentStore.contentReferences
            // One downloader is started per reference. With no references there is nothing to
            // download, so the attempt succeeds at once.
            if (contentReferences.isEmpty()) callback.onResult(false)
            for (key in contentReferences) {
                ContentDownloader(null, contentStore.getContentPath(key), contentStore.basePath,
                    ContentDownloadCallback(key, callback, contentReferences))
            }
        } catch (e: Exception) {
            showUpdateFailedAlert()

            LogReader.logError(activity, e, false)
        }
    }

    private fun showUpdateFailedAlert() {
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
        try {
            succeededIds.clear()
            failedIds.clear()
        } catch (e: Exception) {
            LogReader.logError(activity, e, false)
        }

        // The version name is the marker. A full success writes it to the settings, so later runs
        // of the same build take the else branch, while a failed attempt leaves the old value and
        // the next run downloads again.
        if (AppConfig.settings.bundleVersion != BuildConfig.VERSION_NAME) {
            // Download content.
            LogReader.logDebug(activity, "Bundle is not zipped.", true)

            // Downloads start only from the deletion's completion callback, so old content is gone
            // before new content is written.
            contentStore.deleteAll(File(contentStore.basePath), CompletionCallback {
                LogReader.logDebug(activity, "Old content deleted!", true)

                downloadContent(object : ResultCallback {
                    override fun onResult(isFailed: Boolean) {
                        if (!isFailed) {
                            LogReader.logDebug(activity, "Unzipping complete!", true)

                            // Success.
                            AppConfig.settings.bundleVersion = BuildConfig.VERSION_NAME

                            onComplete()
                        } else {
                            LogReader.logDebug(activity, "Error occurred while unzipping bundle content", true)

                            showUpdateFailedAlert()
                        }
                    }
                })
            })
        } else {
            LogReader.logDebug(activity, "Bundle Already zipped.", true)

            // Files are already set up.
            onComplete()
        }
    }

    private inner class ContentDownloadCallback(
        private val referenceId: String,
        private val callback: ResultCallback,
        private val references: List<String>
    ) : ResultCallback {

        override fun onResult(isFailed: Boolean) {
            // The result is reported once, when every reference has finished or failed: failed if
            // any of them failed. With 3 references it fires on the third report.
            if (isFailed) {
                failedIds.add(referenceId)
            } else {
                succeededIds.add(referenceId)
            }

            // For example, with references a, b and c where b fails, the sizes are 1+1 after two
            // reports and 2+1 = 3 on the third, so callback receives true.
            if (succeededIds.size + failedIds.size == references.size) {
                callback.onResult(failedIds.isNotEmpty())
            }
        }
    }
}
