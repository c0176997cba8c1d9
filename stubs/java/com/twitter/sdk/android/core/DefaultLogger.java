/*
 * Stand-in for the Twitter kit's DefaultLogger (com.twitter.sdk.android:twitter-core), which no
 * package registry serves: writes the kit's messages to logcat from the given android.util.Log
 * level up.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger {

    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    public void log(int priority, String tag, String message) {
        if (priority >= logLevel) {
            Log.println(priority, tag, message);
        }
    }
}
