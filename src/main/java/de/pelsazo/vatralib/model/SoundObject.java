/*
 * Pairs a resource file path with a playback type, both fixed at construction and never checked
 * for null.
 */
package de.pelsazo.vatralib.model;

public class SoundObject extends ResourceObject {

    private final PlaybackType playbackType;

    public SoundObject(String filepath, PlaybackType playbackType) {
        super(filepath);
        this.playbackType = playbackType;
    }

    public PlaybackType getPlaybackType() {
        return this.playbackType;
    }
}
