package com.fenrivel.base.voice.controller;

import android.app.Activity;
import android.view.View;

import com.fenrivel.base.voice.VoiceSettings;
import com.fenrivel.base.voice.controller.listener.VoiceRecorderListener;
import com.fenrivel.base.voice.controller.recorder.VoiceRecorder;

import app.common.utils.ui.ViewHelper;

import org.apache.cordova.CallbackContext;

/**
 * Records in the game ("auto"): VoiceController starts the recording as soon as it is shown, with
 * the record button slid up while it runs. When the time limit is reached, the recording is
 * answered to the pending callback (dropped instead when autoSend is off).
 */
public class GameVoiceController implements VoiceRecorderListener
{
    public VoiceRecorder recorder;
    public CallbackContext pendingCallback;
    public boolean active;
    public boolean recording;
    public boolean autoSend = true;

    private final VoiceSettings settings;
    private View recordButton;

    public GameVoiceController(ViewHelper uiHelper, VoiceSettings settings) {
        this.settings = settings;
    }

    /**
     * A new recorder with the time limit (ms), answering callback unless a stop names another.
     */
    public void prepare(View recordButton, Activity activity, CallbackContext callback, long maxDuration) {
        this.recordButton = recordButton;
        pendingCallback = callback;
        recorder = new VoiceRecorder(activity, this, maxDuration);
        active = true;
    }

    public float getButtonOffset() {
        return settings.buttonOffset;
    }

    public void showRecordingUi(boolean show) {
        recordButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hide(View recordButton) {
        recordButton.setVisibility(View.GONE);
    }

    public void restore(View recordButton) {
        if (recording) {
            recordButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops a recording still on, answering the pending callback as a stop does.
     */
    public void release() {
        if (recording) {
            close(false);
        }
        active = false;
    }

    /**
     * Answers the pending callback with the recording (send) or the discard answer, and lets the
     * recorder go.
     */
    private void close(boolean send) {
        if (send) {
            recorder.stop(pendingCallback);
        }
        else {
            recorder.discard(pendingCallback);
        }
        recorder.detachListener();
        recording = false;
    }

    @Override
    public void onFinished(long maxDuration) {
        // Posted, so that the recorder has counted the last second when it answers.
        recordButton.post(() -> {
            if (!recording) {
                return;
            }
            showRecordingUi(false);
            recordButton.animate().translationY(0);
            close(autoSend);
        });
    }
}
