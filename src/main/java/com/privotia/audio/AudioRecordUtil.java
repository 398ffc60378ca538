/*
 * Keeps one process-wide set of voice-change values in an instance built eagerly; the setters
 * store each value exactly as given, with no range check and no locking.
 */
package com.privotia.audio;

/**
 * The talkback voice-change settings (SoundTouch on or off, pitch in semitones, tempo change),
 * one set shared by every player.
 */
public class AudioRecordUtil {
    /**
     * Created when the class is initialized, so every getInstance call returns this same object.
     */
    private static final AudioRecordUtil INSTANCE = new AudioRecordUtil();

    private boolean soundTouch;
    private int pitchSemiTones;
    private float tempoChange;

    public static AudioRecordUtil getInstance() {
        return INSTANCE;
    }

    public void setSoundTouch(boolean soundTouch) {
        this.soundTouch = soundTouch;
    }

    public void setPitchSemiTones(int pitchSemiTones) {
        this.pitchSemiTones = pitchSemiTones;
    }

    public void setTempoChange(float tempoChange) {
        this.tempoChange = tempoChange;
    }
}
