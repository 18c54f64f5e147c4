package de.pelsazo.vatralib.action;

import de.pelsazo.vatralib.adapter.SimulationAdapter;
import de.pelsazo.vatralib.model.InjectAdapter;
import de.pelsazo.vatralib.model.SoundObject;

/**
 * An {@link Action} that initiates the sound playback for a specific {@link SoundObject} instance.
 */
public class PlaySoundAction implements Action {

    /**
     * Injected by the engine. Without injection, execute() throws NullPointerException.
     */
    @InjectAdapter
    private SimulationAdapter simulationAdapter;

    private final SoundObject soundToPlay;

    /**
     * Creates a new play sound action.
     * @param soundToPlay The sound to play
     */
    public PlaySoundAction(SoundObject soundToPlay) {
        this.soundToPlay = soundToPlay;
    }

    @Override
    public void execute() {
        // The sound is handed over when this action executes, not when it is constructed.
        simulationAdapter.playSound(soundToPlay);
    }
}
