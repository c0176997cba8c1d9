/*
 * Turns a voice-recorder request into calls on a VoiceController. It reads "action", an optional
 * "type" and an optional "durationLimitSeconds" from the first element of args. It sets the
 * controller's voice type, then starts a timed recording for "show" or stops it for "hide", and
 * passes the callback and view so the controller can reply. Any exception is reported through
 * callback.error.
 */
package com.fenrivel.base.actions;

import android.app.Activity;
import android.view.View;

import com.fenrivel.base.voice.controller.VoiceController;
import com.fenrivel.base.voice.recorder.enums.EVoiceTypes;

import logging.LogReader;

import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class VoiceRecorderCommand {
    private Activity activity;
    private CallbackContext callback;
    private JSONArray args;

    public VoiceRecorderCommand(Activity activity, CallbackContext callback, JSONArray args) {
        this.activity = activity;
        this.callback = callback;
        this.args = args;
    }

    public void handleRecorderAction(final VoiceController voiceController, final View view) {
        try {
            String action = args.getJSONObject(0).getString("action");

            LogReader.log(activity, "VoiceRecorderMessage -> " + action, false);

            // The empty default matches no case below, so the controller keeps its current
            // voiceType.
            String type = "";
            if(args.getJSONObject(0).has("type")) {
                type = args.getJSONObject(0).getString("type");
            }

            // The default is zero. The limit is passed both in seconds and in milliseconds, so 30
            // becomes 30000.
            long durationLimitSeconds = 0;
            if(args.getJSONObject(0).has("durationLimitSeconds")) {
                durationLimitSeconds = args.getJSONObject(0).getLong("durationLimitSeconds");
            }
            long durationLimitMillis = TimeUnit.SECONDS.toMillis(durationLimitSeconds);

            // The type is applied before the action runs, so a "show" already records with the new
            // type.
            switch (type) {
                case "auto": {
                    voiceController.voiceType = EVoiceTypes.InGame;
                    break;
                }
                case "manual": {
                    voiceController.voiceType = EVoiceTypes.InChat;
                    break;
                }
            }

            // Any other action value returns without touching the callback.
            switch (action) {
                case "show": {
                    voiceController.startTimedRecording(durationLimitSeconds, durationLimitMillis, callback, view);
                    break;
                }
                case "hide": {
                    voiceController.stopRecording(callback, view);
                    break;
                }
            }
        } catch (Exception e) {
            callback.error(e.getLocalizedMessage());
        }
    }
}
