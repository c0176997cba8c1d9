/*
 * Schedules notifications through LocalNotificationScheduler, fires the alarms it arms through
 * Robolectric's alarm shadow, and inspects what the notification shadow then holds. The tests
 * cover posting with its tap intent, suppression when the app was opened after the fire date, and
 * re-arming after the alarms are lost.
 */
package com.fenrivel.utils.notifications;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.fenrivel.base.activities.InitialActivity;
import com.fenrivel.utils.helpers.AppPreferences;

import app.common.utils.helpers.DateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Instant;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The "localNotification" message's part, as Messages hands it on. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationSchedulerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    /** Schedules as Messages.localNotification does; returns the fire date's time. */
    private long schedule(long id, String fireDate) {
        // The channel name is the fire date as DateHelper formats it, with slashes removed.
        String channel = DateHelper.format(fireDate).replace("/", "");
        Bundle data = new Bundle();
        data.putString("title", "Bonus " + id);
        data.putString("forwardTo", "dailyBonus");
        data.putString("data", "{\"day\":" + id + "}");
        // The id goes in twice, once truncated to int and once as a long. For 4294967297, which is
        // 2^32 + 1, the int is 1, the number the notification is then posted under, while the
        // title and data keep the full value.
        new LocalNotificationScheduler(app).schedule((int) id, channel, id, data);
        return Instant.parse(fireDate).toEpochMilli();
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        // Idling the main looper lets work posted by the alarm's receiver finish before the
        // assertions read the notification manager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postedOnItsFireDateAndTappingOpensTheAppWithItsData() {
        long fireAt = schedule(4294967297L, "2031-05-06T07:08:09.000Z");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is set for the exact fire instant in epoch milliseconds.
        assertEquals(fireAt, alarm.triggerAtTime);
        fire(alarm);

        Notification notification = notifications.getNotification(1);
        assertEquals("Bonus 4294967297", notification.extras.getString(Notification.EXTRA_TITLE));
        // The date channel exists nowhere: the app's own channel carries it.
        assertEquals("general", notification.getChannelId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping opens InitialActivity with forwardTo and data copied from the scheduled bundle.
        assertEquals(InitialActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("dailyBonus", tap.getStringExtra("forwardTo"));
        assertEquals("{\"day\":4294967297}", tap.getStringExtra("data"));
    }

    @Test
    public void notPostedWhenTheAppWasOpenedSinceItsFireDate() {
        long fireAt = schedule(3, "2031-05-06T07:08:09.000Z");
        // An app open one millisecond after the fire date is enough to keep the notification from
        // being posted when the alarm fires.
        AppPreferences.INSTANCE.setLastAppOpen(fireAt + 1);

        fire(alarms.peekNextScheduledAlarm());

        assertNull(notifications.getNotification(3));
    }

    @Test
    public void sessionStartArmsAgainOnlyTheNotificationsStillToCome() {
        schedule(1, "2001-01-01T00:00:00.000Z");
        long fireAt = schedule(2, "2031-01-01T00:00:00.000Z");
        // A reboot: every alarm is gone, the kept notifications are not.
        for (ShadowAlarmManager.ScheduledAlarm armed : new ArrayList<>(alarms.getScheduledAlarms())) {
            app.getSystemService(AlarmManager.class).cancel(armed.operation);
        }

        // Of the two kept notifications, only the 2031 one is still to come, so exactly one alarm
        // comes back, set at its fire date.
        new LocalNotificationScheduler(app).scheduleNotifications();

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(fireAt, alarm.triggerAtTime);
        fire(alarm);
        assertEquals("Bonus 2", notifications.getNotification(2).extras.getString(Notification.EXTRA_TITLE));
    }
}
