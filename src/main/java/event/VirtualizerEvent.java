/*
 * Carries one virtualizer strength; the private constructor leaves create as the only way to make
 * one, and the value never changes.
 */
package event;

/**
 * Posted when the virtualizer strength (0..1) changes.
 */
public class VirtualizerEvent {
    private final float progress;

    private VirtualizerEvent(float progress) {
        this.progress = progress;
    }

    public static VirtualizerEvent create(float progress) {
        return new VirtualizerEvent(progress);
    }

    public float getProgress() {
        return progress;
    }
}
