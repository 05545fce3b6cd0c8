package app.event;

import event.EffectData;

/**
 * A visualizer frame handed to the VisualizerHelper listeners.
 */
public class EqualizerEvent extends EffectData {

    public EqualizerEvent(float[] data) {
        super(data);
    }
}
