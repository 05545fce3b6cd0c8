package event;

/**
 * Posted when the equalizer engine type changes, which also changes the band set.
 */
public class EqualizerTypeEvent {
    private final int type;

    public EqualizerTypeEvent(int type) {
        this.type = type;
    }
}
