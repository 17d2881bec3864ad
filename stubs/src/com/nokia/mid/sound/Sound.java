/*
 * Stand-in for the phone's Nokia sound API (com.nokia.mid.sound.Sound), which no registry serves.
 * It plays nothing; it only keeps the device's state: playing or stopped, released, and gain.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int SOUND_UNINITIALIZED = 3;

    private int state = SOUND_STOPPED;
    private int gain = 255;

    public Sound(byte[] data, int type) {
        if (data == null) {
            throw new IllegalArgumentException("no sound data");
        }
    }

    public void play(int loops) {
        if (state == SOUND_UNINITIALIZED) {
            throw new IllegalStateException("sound released");
        }
        state = SOUND_PLAYING;
    }

    public void stop() {
        if (state == SOUND_PLAYING) {
            state = SOUND_STOPPED;
        }
    }

    public void release() {
        state = SOUND_UNINITIALIZED;
    }

    public void setGain(int gain) {
        this.gain = Math.max(0, Math.min(255, gain));
    }

    public int getState() {
        return state;
    }
}
