package com.fenrivel.base.voice.controller.listener;

import com.fenrivel.base.voice.recorder.enums.EVoiceRecorderState;

import logging.LogReader;

/**
 * Told by a VoiceRecorder when it starts or stops, each second of its recording, and when the
 * recording's time limit is reached. State and progress are only logged unless overridden.
 */
public interface VoiceRecorderListener {
    default void onStateChanged(EVoiceRecorderState state) {
        LogReader.debug(this, "Recorder " + state);
    }

    /**
     * @param elapsedMillis Time recorded so far, in milliseconds (whole seconds).
     * @param maxDuration   The recording's time limit, in milliseconds.
     */
    default void onProgress(long elapsedMillis, long maxDuration) {
        LogReader.debug(this, "Recorded " + elapsedMillis + " of " + maxDuration + " ms");
    }

    void onFinished(long maxDuration);
}
