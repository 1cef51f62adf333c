package com.garvevik.horse;

public final class AudioPlayback {

    private AudioPlayback() {
    }

    /** The playback state an audio service reports. */
    public enum PlaybackState {
        Paused
    }
}
