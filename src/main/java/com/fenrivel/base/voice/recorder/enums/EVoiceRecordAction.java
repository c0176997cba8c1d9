package com.fenrivel.base.voice.recorder.enums;

/**
 * What the chat controller is asked to do: start a recording, or drop it.
 */
public enum EVoiceRecordAction {
    Record,
    Cancel
}
