package com.fenrivel.base.actions;

import android.app.Activity;
import android.content.Context;

import com.fenrivel.base.userdata.Profile;
import com.fenrivel.base.userdata.SessionState;
import com.fenrivel.utils.helpers.AppPreferences;
import com.helpshift.Core;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Support;
import com.helpshift.util.HelpshiftContext;

import logging.LogReader;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * Opens the Helpshift support screens, signed in as the session's user (id and name). Works in the
 * constructor: args[0].action "faq" shows the FAQs, "conversation" a conversation with support,
 * counted with the date of the last one in AppPreferences. The client gets success once the screen
 * is asked for, and an error with the message when Helpshift is not installed, the action is unknown
 * or Helpshift fails.
 */
public class HelpShiftAction {

    public HelpShiftAction(Context context, Activity activity, CallbackContext callbackContext, JSONArray args) {
        try {
            String action = args.getJSONObject(0).getString("action");
            // App's install stops at credentials Helpshift rejects (it is only logged), and then
            // every Helpshift call fails on Helpshift's own thread, out of reach of this catch.
            if (HelpshiftContext.getApplicationContext() == null) {
                callbackContext.error("Helpshift is not installed");
                return;
            }
            Profile profile = SessionState.instance.userData.profile;
            Core.login(profile.id, profile.username, null);

            ApiConfig config = new ApiConfig.Builder().build();
            switch (action) {
                case "faq":
                    Support.showFAQs(activity, config);
                    break;

                case "conversation":
                    Support.showConversation(activity, config);
                    AppPreferences.INSTANCE.setHelpshiftConversations(AppPreferences.INSTANCE.getHelpshiftConversations() + 1);
                    AppPreferences.INSTANCE.setHelpshiftConversationsDate(System.currentTimeMillis());
                    break;

                default:
                    callbackContext.error("Unknown Helpshift action");
                    return;
            }
            callbackContext.success();
        } catch (Exception e) {
            LogReader.logException(context, e, false);
            callbackContext.error(String.valueOf(e.getMessage()));
        }
    }
}
