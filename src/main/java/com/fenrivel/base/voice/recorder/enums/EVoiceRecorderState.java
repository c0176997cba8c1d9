package com.fenrivel.base.voice.recorder.enums;

/**
 * The state a VoiceRecorder reports to its listener.
 */
public enum EVoiceRecorderState {
    IDLE,
    RECORDING
}
