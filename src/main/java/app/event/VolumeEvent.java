package app.event;

/**
 * Music volume and loudness (both 0..1) after a change. The source code tells who made the change,
 * so a screen can leave alone the control the user is moving.
 */
public class VolumeEvent {
    private final float volume;
    private final float loudness;
    private final int source;

    private VolumeEvent(float volume, float loudness, int source) {
        this.volume = volume;
        this.loudness = loudness;
        this.source = source;
    }

    public static VolumeEvent create(float volume, float loudness, int source) {
        return new VolumeEvent(volume, loudness, source);
    }

    public float getVolume() {
        return volume;
    }

    public float getLoudness() {
        return loudness;
    }

    public int getSource() {
        return source;
    }
}
