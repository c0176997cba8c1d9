/*
 * Dispatches a voice-chat request to a VoiceChatManager. The first element of args is an object
 * whose "action" string picks one of six operations. Every operation except leave takes one string
 * parameter from the "args" key and is skipped without a reply when that key is absent. Unknown
 * actions do nothing. A JSON error, such as an empty array or a missing "action", goes back
 * through callback.error, and so does any exception from the manager. On success the callback is
 * not used here.
 */
package com.fenrivel.base.actions;

import android.app.Activity;

import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.voice.chat.VoiceChatManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class VoiceChatCommand {
    private Activity activity;
    private CallbackContext callback;
    private JSONArray args;

    public VoiceChatCommand(Activity activity, CallbackContext callback, JSONArray args) {
        this.activity = activity;
        this.callback = callback;
        this.args = args;
    }

    public void handleAction(final VoiceChatManager manager) {
        try {
            String action = args.getJSONObject(0).getString("action");
            switch (action) {
                case "join": {
                    if(args.getJSONObject(0).has("args")) {
                        // Join also needs voice chat to be enabled in the UI; when it is not, the
                        // request is dropped without an error.
                        if(UIActivity.voiceChatEnabled) {
                            manager.join(args.getJSONObject(0).getString("args"));
                        }
                    }
                    break;
                }
                case "leave": {
                    manager.leave();
                    break;
                }
                case "mute" : {
                    if(args.getJSONObject(0).has("args")) {
                        manager.mute(args.getJSONObject(0).getString("args"));
                    }
                    break;
                }
                case "kick" : {
                    if(args.getJSONObject(0).has("args")) {
                        manager.kick(args.getJSONObject(0).getString("args"));
                    }
                    break;
                }
                case "toggleMic" : {
                    if(args.getJSONObject(0).has("args")) {
                        manager.toggleMic(args.getJSONObject(0).getString("args"));
                    }
                    break;
                }
                case "toggleSound" : {
                    if(args.getJSONObject(0).has("args")) {
                        manager.toggleSound(args.getJSONObject(0).getString("args"));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            callback.error(e.getLocalizedMessage());
        }
    }
}
