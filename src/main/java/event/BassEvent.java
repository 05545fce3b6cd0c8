package event;

/**
 * Posted when the bass boost strength (0..1) changes.
 */
public class BassEvent {
    private final float progress;

    private BassEvent(float progress) {
        this.progress = progress;
    }

    public static BassEvent create(float progress) {
        return new BassEvent(progress);
    }

    public float getProgress() {
        return progress;
    }
}
