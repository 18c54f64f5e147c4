package de.pelsazo.vatralib.action;

import de.pelsazo.vatralib.adapter.SimulationAdapter;
import de.pelsazo.vatralib.model.InjectAdapter;
import de.pelsazo.vatralib.model.SoundObject;

/**
 * An {@link Action} that initiates the stop of the sound playback for a specific {@link SoundObject} instance.
 */
public class StopSoundAction implements Action {

    /**
     * Injected by the engine. Without injection, execute() throws NullPointerException.
     */
    @InjectAdapter
    private SimulationAdapter simulationAdapter;

    private final SoundObject soundToStop;

    /**
     * Creates a new stop sound action.
     * @param soundToStop The sound to stop
     */
    public StopSoundAction(SoundObject soundToStop) {
        this.soundToStop = soundToStop;
    }

    @Override
    public void execute() {
        // The sound is handed over when this action executes, not when it is constructed.
        simulationAdapter.stopSound(soundToStop);
    }
}
