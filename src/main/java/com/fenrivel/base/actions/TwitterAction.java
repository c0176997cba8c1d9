package com.fenrivel.base.actions;

import android.app.Activity;
import android.content.Context;

import com.fenrivel.base.activities.UIActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import logging.LogReader;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in with the Twitter kit that App initialises. Works in the constructor: the
 * session's token, secret, user id and name go back as success, a failure's message as error. Either
 * answer ends the sign-in that UIActivity.twitterLoginPending marks.
 */
public class TwitterAction {

    public TwitterAction(final Context context, Activity activity, final CallbackContext callbackContext, JSONArray args) {
        new TwitterAuthClient().authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                UIActivity.twitterLoginPending = false;
                try {
                    JSONObject response = new JSONObject();
                    response.put("token", result.data.getAuthToken().token);
                    response.put("secret", result.data.getAuthToken().secret);
                    response.put("userId", result.data.getUserId());
                    response.put("userName", result.data.getUserName());
                    callbackContext.success(response);
                } catch (JSONException e) {
                    LogReader.logException(context, e, false);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                UIActivity.twitterLoginPending = false;
                LogReader.logException(context, exception, false);
                callbackContext.error(exception.getMessage());
            }
        });
    }
}
