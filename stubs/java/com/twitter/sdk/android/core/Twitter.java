/*
 * Stand-in for the Twitter kit's Twitter entry class (com.twitter.sdk.android:twitter-core), which
 * no package registry serves: initialize keeps the app's configuration for the kit's other classes.
 */
package com.twitter.sdk.android.core;

public class Twitter {

    static volatile Twitter instance;

    final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static void initialize(TwitterConfig config) {
        instance = new Twitter(config);
        if (config.logger != null) {
            config.logger.log(android.util.Log.DEBUG, "Twitter", "Initialized" + (config.debug ? " in debug mode" : ""));
        }
    }

    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }
}
