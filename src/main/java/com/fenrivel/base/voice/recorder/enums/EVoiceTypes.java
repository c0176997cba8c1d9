package com.fenrivel.base.voice.recorder.enums;

/**
 * Which controller records: InGame for the client's "auto" type, InChat for its "manual" type.
 */
public enum EVoiceTypes {
    InGame,
    InChat
}
