/*
 * Stand-in for com.twitter.sdk.android.core.Result of the Twitter kit, which is not served here:
 * the data a successful request gives.
 */
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
