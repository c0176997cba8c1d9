package com.fenrivel.base.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenrivel.R;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the system share sheet with the invite. args[0] holds the "message" and the "href" link, as
 * the Facebook share takes them; an empty "href" shares the default link.
 */
public class NativeInviteAction {
    public NativeInviteAction(Context context, Activity activity, CallbackContext callback, JSONArray args)
            throws JSONException {
        JSONObject invite = args.getJSONObject(0);
        String link = invite.getString("href");
        if (link.isEmpty()) {
            link = context.getString(R.string.default_share_link);
        }

        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, invite.getString("message") + " " + link);
        activity.startActivity(Intent.createChooser(send, null));
        callback.success();
    }
}
