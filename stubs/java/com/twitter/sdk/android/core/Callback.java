/*
 * Stand-in for com.twitter.sdk.android.core.Callback of the Twitter kit, which is not served here:
 * how a Twitter request answers, with a result or a TwitterException.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
