package com.fenrivel.base.actions;

import android.app.Activity;
import android.content.Context;

import com.fenrivel.R;
import com.fenrivel.utils.helpers.StoreRedirectHelper;

import core.app.base.utils.AlertUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

/**
 * Asks the player to rate the app. Accepting opens the app's store page; the client is answered
 * true when the player accepted, false when not. args carry nothing the request needs.
 */
public class RateAction {
    private final Activity activity;
    private final Context context;
    private final CallbackContext callback;

    public RateAction(Activity activity, Context context, CallbackContext callback, JSONArray args) {
        this.activity = activity;
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        AlertUtils.showAlert(context.getString(R.string.RateTitle), context.getString(R.string.RateMessage),
                context.getString(R.string.RateNow), () -> {
                    StoreRedirectHelper.INSTANCE.redirect(activity);
                    callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, true));
                }, context.getString(R.string.RateLater),
                () -> callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, false)),
                activity, activity.isFinishing());
    }
}
