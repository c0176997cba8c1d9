/*
 * A single Robolectric test of RemoteVersionChecker. A remote config default for app_version newer
 * than the app's version makes the checker show the update alert without calling its go-on
 * callback. Clicking the alert's positive button then calls the update callback. The default is
 * set on FirebaseRemoteConfig and handed to FirebaseRemoteConfigs before the checker runs.
 */
package com.fenrivel.base.commands.controllers

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.fenrivel.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import core.app.base.firebase.config.FirebaseRemoteConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RemoteVersionCheckerTest {

    @Test
    fun aNewerRemoteVersionShowsTheUpdateAlertInsteadOfGoingOn() {
        // The config's value for app_version, newer than VERSION_NAME 2.10.83
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val defaults = remoteConfig.setDefaultsAsync(mapOf<String, Any>("app_version" to "2.10.84"))
        // Setting defaults completes as a task, so the main looper is idled and real time allowed
        // to pass until the task is done.
        while (!defaults.isComplete) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        FirebaseRemoteConfigs.getInstance().setFirebaseConfig(remoteConfig)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var updating = false
        var wentOn = false

        // The first lambda records the update path and the second records going on; only one of
        // them should run.
        RemoteVersionChecker(activity, { updating = true }, { wentOn = true }).run()
        shadowOf(Looper.getMainLooper()).idle()

        // The last AlertDialog shown is taken to be the checker's alert.
        val alert = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        val title = alert.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text
        assertEquals(activity.getString(R.string.alert_title_NewAppUpdate), title.toString())
        assertFalse(wentOn)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(updating)
    }
}
