/*
 * Runs the native side of a session start: parses the incoming arguments into the shared session
 * state, handles a stored push token, schedules local notifications, reports the session start for
 * attribution, initializes ads, and then signals the caller and session listeners. The parse runs
 * first, so the auth token it writes to AppConfig is already set when the next log line checks it.
 */
package com.fenrivel.base.actions;

import android.app.Activity;

import ads.AdsSetup;

import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.attribution.Attribution;
import com.fenrivel.base.support.SessionCallback;
import com.fenrivel.base.userdata.UserDataParser;
import com.fenrivel.utils.notifications.LocalNotificationScheduler;
import com.fenrivel.utils.notifications.PushRegistrar;

import common.core.util.config.AppConfig;
import common.core.app.events.SessionEvents;
import logging.LogReader;
import common.push.PushTokenSync;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class SessionStarter {
    private Activity activity;
    private CallbackContext callback;
    private JSONArray args;

    public SessionStarter(Activity activity, CallbackContext callback, JSONArray args) {
        this.activity = activity;
        this.callback = callback;
        this.args = args;
    }

    public void startSession(SessionCallback sessionCallback) {
        // The parser does all its work in its constructor, writing into SessionState.instance and
        // AppConfig, so the object is not kept.
        new UserDataParser(args, callback);

        PushRegistrar pushRegistrar = new PushRegistrar(activity);
        LocalNotificationScheduler notificationScheduler = new LocalNotificationScheduler(activity);

        LogReader.log(activity, "Authorization Token: " + (AppConfig.instance.getAuthToken() != null ? "<present>" : "<missing>"), false);

        String pushToken = AppConfig.instance.getPushToken();
        // Registration, token sync and attribution are all skipped when no push token is stored.
        if(pushToken != null) {
            LogReader.log(activity, "DevicePushToken: " + pushToken, false);
            pushRegistrar.savePushToken(pushToken);
            pushRegistrar.registerPushToken(pushToken);

            PushTokenSync.sync(activity, pushToken);
            Attribution.Companion.getInstance().setPushToken(pushToken, activity);
        }

        notificationScheduler.scheduleNotifications();
        Attribution.Companion.getInstance().trackSessionStart(activity);
        AdsSetup.initialize(activity);
        // The caller's callback runs before the global session-started notification.
        sessionCallback.onSessionStarted();
        SessionEvents.notifySessionStarted();

        // Consume the one-time first-session flag and hand it to the UI
        if(AppConfig.instance.isFirstSession()){
            // The stored flag is cleared before the UI flag is set, so a later start cannot raise
            // UIActivity.firstSession from it again.
            AppConfig.instance.setFirstSession(false);
            UIActivity.firstSession = true;
        }
    }
}
