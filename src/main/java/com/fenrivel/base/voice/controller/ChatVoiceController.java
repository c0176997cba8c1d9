package com.fenrivel.base.voice.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.constants.ManifestPermission;
import com.fenrivel.base.voice.VoiceSettings;
import com.fenrivel.base.voice.controller.listener.VoiceRecorderListener;
import com.fenrivel.base.voice.controller.recorder.VoiceRecorder;
import com.fenrivel.base.voice.recorder.enums.EVoiceRecordAction;

import app.common.utils.ui.ViewHelper;

import org.apache.cordova.CallbackContext;

/**
 * Records in the chat ("manual"): once shown, the record button starts the recording when the
 * player taps it (the voice and storage permissions asked for when missing). When the time limit
 * is reached, the recording is answered to the pending callback (dropped instead when autoSend is
 * off); Cancel drops it.
 */
public class ChatVoiceController implements VoiceRecorderListener
{
    public CallbackContext pendingCallback;
    public boolean recording;
    public boolean autoSend = true;

    private final ViewHelper uiHelper;
    private VoiceRecorder recorder;
    private View recordButton;
    private long maxDuration;

    public ChatVoiceController(ViewHelper uiHelper, VoiceSettings settings) {
        this.uiHelper = uiHelper;
    }

    /**
     * Whether a recorder is prepared: from prepare until it is cancelled or its recording answered.
     */
    public boolean isActive() {
        return recorder != null;
    }

    /**
     * @param maxDuration The next recording's time limit, in milliseconds.
     */
    public void configure(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void prepare(View recordButton, Context context, Activity activity, CallbackContext callback) {
        this.recordButton = recordButton;
        pendingCallback = callback;
        recorder = new VoiceRecorder(context, this, maxDuration);
        recordButton.setOnClickListener(view -> handleAction(activity, EVoiceRecordAction.Record));
    }

    public void handleAction(Activity activity, EVoiceRecordAction action) {
        if (!isActive()) {
            return;
        }

        switch (action) {
            case Record: {
                UIActivity uiActivity = (UIActivity)activity;
                if (uiActivity.hasPermission(ManifestPermission.VOICE) && uiActivity.hasPermission(ManifestPermission.STORAGE)) {
                    recordButton.setOnClickListener(null);
                    recorder.start();
                }
                else {
                    uiActivity.requestPermission(ManifestPermission.VOICE);
                }
                break;
            }
            case Cancel: {
                activity.runOnUiThread(() -> showRecordingUi(false));
                close(false);
                break;
            }
        }
    }

    public void showRecordingUi(boolean show) {
        recordButton.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            uiHelper.move(recordButton, 0, 0);
        }
    }

    public void hide(Activity activity, View recordButton) {
        activity.runOnUiThread(() -> recordButton.setVisibility(View.GONE));
    }

    public void restore(Activity activity, View recordButton) {
        if (isActive()) {
            activity.runOnUiThread(() -> recordButton.setVisibility(View.VISIBLE));
        }
    }

    /**
     * Drops a recording still prepared, answering the pending callback as Cancel does.
     */
    public void release(Activity activity) {
        handleAction(activity, EVoiceRecordAction.Cancel);
        recording = false;
    }

    /**
     * Answers the pending callback with the recording (send) or the discard answer, and lets the
     * recorder go.
     */
    private void close(boolean send) {
        recordButton.setOnClickListener(null);
        if (send) {
            recorder.stop(pendingCallback);
        }
        else {
            recorder.discard(pendingCallback);
        }
        recorder.detachListener();
        recorder = null;
    }

    @Override
    public void onFinished(long maxDuration) {
        // Posted, so that the recorder has counted the last second when it answers.
        recordButton.post(() -> {
            if (!isActive()) {
                return;
            }
            showRecordingUi(false);
            close(autoSend);
            recording = false;
        });
    }
}
