/*
 * Stand-in for com.twitter.sdk.android.core.identity.TwitterAuthClient of the Twitter kit, which is
 * not served here. Twitter's sign-in service can't be reached from this machine, so authorize
 * reports what the kit reports when its request-token call fails: a failure through the callback.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    /** Like the kit's, it needs Twitter.initialize to have run (App does it at start). */
    public TwitterAuthClient() {
        Twitter.getInstance();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        Log.i("TwitterAuthClient", "authorize from " + activity.getClass().getSimpleName()
                + ": sign-in service not reachable");
        callback.failure(new TwitterException("Failed to get request token"));
    }
}
