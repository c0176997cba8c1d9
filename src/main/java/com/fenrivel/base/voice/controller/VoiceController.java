/*
 * Routes voice recording requests to one of two sub-controllers, chat or in-game, chosen by the
 * public voiceType field. Every method branches on voiceType, so it must be set before any call,
 * and if it matches neither type every method does nothing and isRecording returns false. The
 * recording flag lives in the chosen sub-controller, not here, so changing voiceType between a
 * start and a stop makes isRecording read the other controller's flag. View changes are posted
 * through runOnUiThread, while recorder and controller actions run on the calling thread.
 */
package com.fenrivel.base.voice.controller;

import android.app.Activity;
import android.view.View;

import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.constants.ManifestPermission;
import com.fenrivel.base.voice.VoiceSettings;
import com.fenrivel.base.voice.recorder.enums.EVoiceRecordAction;
import com.fenrivel.base.voice.recorder.enums.EVoiceTypes;

import app.common.utils.ui.ViewHelper;

import org.apache.cordova.CallbackContext;

public class VoiceController
{
    /**
     * Selects the sub-controller that receives every call; a null value makes all methods no-ops.
     */
    public EVoiceTypes voiceType;
    /**
     * Reference to the calling activity
     */
    private Activity activity;

    private ChatVoiceController chatController;
    private GameVoiceController gameController;
    private ViewHelper uiHelper;

    /**
     * Both sub-controllers are built right away with the same helper and settings, whichever
     * voiceType is set later.
     */
    public VoiceController(Activity activity, ViewHelper uiHelper, VoiceSettings settings) {
        this.activity = activity;
        this.uiHelper = uiHelper;
        chatController = new ChatVoiceController(uiHelper, settings);
        gameController = new GameVoiceController(uiHelper, settings);
    }

    /**
     * Acts only while isRecording is true; the chat path stores the callback and sends a Cancel
     * action, and the in-game path discards the recording.
     */
    public void stopRecording(CallbackContext callback, View recordButton) {
        // if is recording then stop and then reset icons !!!
        if (isRecording()) {
            if (this.voiceType == EVoiceTypes.InChat) {
                if (chatController.isActive()) {
                    chatController.pendingCallback = callback;

                    activity.runOnUiThread(() -> {
                        uiHelper.move(recordButton, 0, 48);
                    });

                    chatController.handleAction(activity, EVoiceRecordAction.Cancel);
                }
            }
            else if (this.voiceType == EVoiceTypes.InGame) {
                if (gameController.active) {
                    gameController.pendingCallback = callback;

                    activity.runOnUiThread(() -> {
                        gameController.showRecordingUi(false);
                        recordButton.animate().translationY(0);
                    });

                    // VoiceRecorder.discard sends the callback a result with duration 0 and empty
                    // data, and it notifies the listener of the IDLE state, so detachListener must
                    // come after it or that notification would hit a null listener.
                    gameController.recorder.discard(callback);
                    gameController.recorder.detachListener();
                }
            }

            // The flag is cleared even when the sub-controller reports it is inactive, so a stale
            // flag cannot block the next startTimedRecording.
            setRecording(false);
        }
    }

    public boolean isRecording() {
        if (this.voiceType == EVoiceTypes.InChat) {
            return chatController.recording;
        }
        else if (this.voiceType == EVoiceTypes.InGame) {
            return gameController.recording;
        }

        return false;
    }

    public void hide(View recordButton) {
        if (this.voiceType == EVoiceTypes.InChat) {
            chatController.hide(activity, recordButton);
        }
        else if (this.voiceType == EVoiceTypes.InGame) {
            gameController.hide(recordButton);
        }
    }

    public void restore(View recordButton) {
        if (this.voiceType == EVoiceTypes.InChat && chatController != null) {
            chatController.restore(activity, recordButton);
        }
        else if (this.voiceType == EVoiceTypes.InGame && gameController != null) {
            gameController.restore(recordButton);
        }
    }

    public void release() {
        if (voiceType == EVoiceTypes.InChat) {
            chatController.release(activity);
        }
        else if (voiceType == EVoiceTypes.InGame) {
            gameController.release();
        }
    }

    public void startRecording(View recordButton) {
        if (voiceType == EVoiceTypes.InChat) {
            chatController.handleAction(activity, EVoiceRecordAction.Record);
        }
        else if (voiceType == EVoiceTypes.InGame) {
            // The button is moved up by the controller's offset, matching the offset used in
            // startTimedRecording.
            recordButton.animate().translationY(-gameController.getButtonOffset());

            activity.runOnUiThread(() -> {
                gameController.showRecordingUi(true);
            });

            // Starts the media recorder and a countdown timer that reports progress to the
            // listener each second.
            gameController.recorder.start();
        }
    }

    public void setAutoSend(boolean autoSend) {
        if (this.voiceType == EVoiceTypes.InChat) {
            chatController.autoSend = autoSend;
        }
        else if(this.voiceType == EVoiceTypes.InGame) {
            gameController.autoSend = autoSend;
        }
    }

    public void setRecording(boolean isRecording) {
        if (this.voiceType == EVoiceTypes.InChat) {
            chatController.recording = isRecording;
        }
        else if (this.voiceType == EVoiceTypes.InGame) {
            gameController.recording = isRecording;
        }
    }

    /**
     * Prepares the controller of the current voice type and, when durationLimitSeconds is not 0, starts recording.
     * Does nothing while a recording is already running.
     *
     * @param durationLimitSeconds Recording only starts when this is not 0.
     * @param durationLimitMillis The recording's time limit in ms, handed to the controller of the current voice type.
     * @param callback {@link CallbackContext} handed to the controller of the current voice type.
     * @param recordButton The record button view.
     */
    public void startTimedRecording(long durationLimitSeconds, long durationLimitMillis, CallbackContext callback, View recordButton) {
        // A second timed start while one is running is ignored, so the current callback is kept.
        if (isRecording()) {
            return;
        }

        if (this.voiceType == EVoiceTypes.InChat) {
            chatController.configure(durationLimitMillis);
            // With a durationLimitSeconds of 0 the chat controller is only configured, not prepared.
            if (durationLimitSeconds != 0) {
                chatController.prepare(recordButton, activity, activity, callback);
                activity.runOnUiThread(() -> {
                    chatController.showRecordingUi(true);
                });
            }
        }
        else if (this.voiceType == EVoiceTypes.InGame) {
            // Unlike the chat path, the in-game controller is prepared even when
            // durationLimitSeconds is 0.
            gameController.prepare(recordButton, activity, callback, durationLimitMillis);
            if (durationLimitSeconds != 0) {
                UIActivity uiActivity = (UIActivity)activity;

                // Both VOICE and STORAGE permissions are needed; if either is missing, only VOICE
                // is requested and the recorder is not started.
                if (uiActivity.hasPermission(ManifestPermission.VOICE) && uiActivity.hasPermission(ManifestPermission.STORAGE)) {
                    activity.runOnUiThread(() -> {
                        gameController.showRecordingUi(true);
                        recordButton.animate().translationY(-gameController.getButtonOffset());
                    });

                    gameController.recorder.start();
                }
                else {
                    uiActivity.requestPermission(ManifestPermission.VOICE);
                }
            }
        }

        // Reached on every branch, including a 0 limit or a missing permission, so for example a
        // chat call with 0 leaves the flag true and later starts return early until stopRecording
        // or setRecording(false) clears it.
        setRecording(true);
    }
}
