package de.pelsazo.vatralib.sfx;

import de.pelsazo.vatralib.Binding;
import de.pelsazo.vatralib.model.PlaybackType;

/**
 * Sound engine binding. Sounds are named by the id of their {@code SoundObject}.
 */
public interface SfxBinding extends Binding {

    void initialize();

    void playSound(final long id, final String filepath, final PlaybackType playbackType);
    void stopSound(final long id);
    void clear();
}
