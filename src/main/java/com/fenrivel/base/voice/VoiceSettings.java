package com.fenrivel.base.voice;

/**
 * Settings the voice controllers share.
 */
public class VoiceSettings {
    /**
     * How far, in pixels, the record button slides up while the game records.
     */
    public final float buttonOffset;

    public VoiceSettings(float buttonOffset) {
        this.buttonOffset = buttonOffset;
    }
}
