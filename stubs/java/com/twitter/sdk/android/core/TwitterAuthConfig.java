/*
 * Stand-in for the Twitter kit's TwitterAuthConfig (com.twitter.sdk.android:twitter-core), which no
 * package registry serves: the app's consumer key and secret.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    final String consumerKey;
    final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
