package com.fenrivel.base.tracking.services.core;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Starts the tracking services and tells them who the player is once a session names one.
 */
public final class BaseInitializer {

    private static FirebaseAnalytics firebaseAnalytics;

    private BaseInitializer() {
    }

    public static void initialize(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Before initialize nothing is told.
     */
    public static void identifyUser(String id, String username) {
        if (firebaseAnalytics == null) {
            return;
        }
        firebaseAnalytics.setUserId(id);
        firebaseAnalytics.setUserProperty("username", username);
    }
}
