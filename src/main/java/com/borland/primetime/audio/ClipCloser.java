package com.borland.primetime.audio;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Line listener that closes its clip after playback stops, so each played clip gives back its
 * audio line.
 */
class ClipCloser implements LineListener {
    private final Clip clip;

    ClipCloser(Clip clip) {
        this.clip = clip;
    }
    
    /**
     * Other event types, such as START or OPEN, are ignored.
     */
    public void update(LineEvent event) {
        // Close the clip as soon as it stops so its audio line is released.
        if (event.getType() == LineEvent.Type.STOP)
            clip.close();
    }
}
