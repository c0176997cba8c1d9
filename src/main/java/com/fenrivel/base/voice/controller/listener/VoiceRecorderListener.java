package com.fenrivel.base.voice.controller.listener;

import com.fenrivel.base.voice.recorder.enums.EVoiceRecorderState;

/**
 * Told by a VoiceRecorder when it starts or stops, each second of its recording, and when the
 * recording's time limit is reached.
 */
public interface VoiceRecorderListener {
    void onStateChanged(EVoiceRecorderState state);

    /**
     * @param elapsedMillis Time recorded so far, in milliseconds (whole seconds).
     * @param maxDuration   The recording's time limit, in milliseconds.
     */
    void onProgress(long elapsedMillis, long maxDuration);

    void onFinished(long maxDuration);
}
