package com.fenrivel.utils.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Woken by a local notification's alarm at its fire date; registered in the manifest.
 */
class LocalNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        LocalNotificationScheduler(context).post(intent.getLongExtra(LocalNotificationScheduler.EXTRA_ID, 0))
    }
}
