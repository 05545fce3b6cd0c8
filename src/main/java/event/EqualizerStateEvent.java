package event;

/**
 * Posted when an on/off state changes. One instance is reused: withFlag sets which state changed
 * (1 equalizer, 4 bass flag, 8 virtualizer, 16 auto mode) and clears the source, withSource sets
 * the source.
 */
public class EqualizerStateEvent {
    private static final EqualizerStateEvent instance = new EqualizerStateEvent();
    private int flags;
    private int source;

    public static EqualizerStateEvent getInstance() {
        return instance;
    }

    public EqualizerStateEvent withFlag(int flags) {
        this.flags = flags;
        this.source = 0;
        return this;
    }

    public EqualizerStateEvent withSource(int source) {
        this.source = source;
        return this;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public int getSource() {
        return source;
    }
}
