package com.fenrivel.utils.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.common.utils.helpers.DateHelper
import com.fenrivel.R
import com.fenrivel.base.activities.InitialActivity
import com.fenrivel.utils.helpers.AppPreferences
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The web client's local notifications. Each one is kept in the preferences until it fires and is
 * armed with AlarmManager; at its fire date LocalNotificationReceiver has it posted.
 */
class LocalNotificationScheduler(private val context: Context) {

    /**
     * channel is the fire date as the caller passes it: DateHelper.format's date with its slashes
     * stripped. requestCode names the alarm and the notification, so scheduling the same code again
     * replaces them; id keys the kept entry. data's strings (title, forwardTo, data) go with it.
     */
    fun schedule(requestCode: Int, channel: String, id: Long, data: Bundle) {
        val entry = JSONObject()
        entry.put(REQUEST_CODE, requestCode)
        entry.put(CHANNEL, channel)
        entry.put(FIRE_AT, SimpleDateFormat(DateHelper.PATTERN.replace("/", ""), Locale.US).parse(channel)!!.time)
        for (key in data.keySet()) {
            entry.put(key, data.getString(key))
        }

        val stored = stored()
        stored.put(id.toString(), entry)
        AppPreferences.setString(STORE_KEY, stored.toString())
        arm(id, entry)
    }

    /**
     * Runs at each session start: records the app's opening as lastAppOpen and arms again the kept
     * notifications still to come (alarms do not outlive a reboot); past ones are dropped.
     */
    fun scheduleNotifications() {
        val now = System.currentTimeMillis()
        AppPreferences.lastAppOpen = now

        val stored = stored()
        val due = JSONObject()
        for (key in stored.keys()) {
            val entry = stored.getJSONObject(key)
            if (entry.getLong(FIRE_AT) > now) {
                due.put(key, entry)
                arm(key.toLong(), entry)
            }
        }
        AppPreferences.setString(STORE_KEY, due.toString())
    }

    /**
     * Called at the fire date. The entry is taken out of the kept ones; it is posted unless local
     * notifications are disabled or the app has been opened since the fire date. It goes on the
     * channel the caller named when that channel exists, else on the app's first channel. Tapping it
     * opens the app with forwardTo and data as intent extras.
     */
    fun post(id: Long) {
        val stored = stored()
        val entry = stored.optJSONObject(id.toString()) ?: return
        stored.remove(id.toString())
        AppPreferences.setString(STORE_KEY, stored.toString())

        if (!AppPreferences.localNotificationsEnabled || AppPreferences.lastAppOpen > entry.getLong(FIRE_AT)) {
            return
        }

        val manager = NotificationManagerCompat.from(context)
        var channelId = entry.getString(CHANNEL)
        if (manager.getNotificationChannel(channelId) == null) {
            channelId = context.resources.getStringArray(R.array.NOTIFICATION_CHANNEL_IDS)[0]
        }

        val requestCode = entry.getInt(REQUEST_CODE)
        val open = Intent(context, InitialActivity::class.java)
            .putExtra("forwardTo", entry.getString("forwardTo"))
            .putExtra("data", entry.getString("data"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(entry.getString("title"))
            .setContentIntent(PendingIntent.getActivity(context, requestCode, open, FLAGS))
            .setAutoCancel(true)
            .build()
        manager.notify(requestCode, notification)
    }

    private fun arm(id: Long, entry: JSONObject) {
        val intent = Intent(context, LocalNotificationReceiver::class.java).putExtra(EXTRA_ID, id)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(AlarmManager.RTC_WAKEUP, entry.getLong(FIRE_AT),
            PendingIntent.getBroadcast(context, entry.getInt(REQUEST_CODE), intent, FLAGS))
    }

    private fun stored() = JSONObject(AppPreferences.getStringValue(STORE_KEY).ifEmpty { "{}" })

    companion object {
        const val EXTRA_ID = "id"

        private const val STORE_KEY = "localNotifications"
        private const val REQUEST_CODE = "requestCode"
        private const val CHANNEL = "channel"
        private const val FIRE_AT = "fireAt"
        private const val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    }
}
