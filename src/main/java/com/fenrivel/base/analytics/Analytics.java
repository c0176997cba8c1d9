package com.fenrivel.base.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import logging.LogReader;

/**
 * The app's analytics events, sent to Firebase Analytics and written to the log.
 */
public final class Analytics {

    private static FirebaseAnalytics firebaseAnalytics;

    private Analytics() {
    }

    public static void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Events logged before init are written to the log only.
     */
    public static void logEvent(String name, Bundle params) {
        LogReader.log(Analytics.class, "Event " + name + (params != null ? " " + params : ""), false);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(name, params);
        }
    }

    public static void log(String name, Bundle params) {
        logEvent(name, params);
    }
}
