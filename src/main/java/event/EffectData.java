package event;

/**
 * One frame of the visualizer: the magnitude of each FFT bin, 0..1, from the lowest frequency up.
 */
public class EffectData {
    private final float[] data;

    public EffectData(float[] data) {
        this.data = data;
    }

    public float[] getData() {
        return data;
    }
}
