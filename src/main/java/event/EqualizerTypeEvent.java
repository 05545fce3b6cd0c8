package event;

/**
 * Posted when the equalizer engine type changes, which also changes the band set. Subscribers read
 * the type and bands from ModeHelper, so the type is not kept.
 */
public class EqualizerTypeEvent {

    public EqualizerTypeEvent(int type) {
    }
}
