package model;

/**
 * A widget update request. Flags: 1 full update, 32 and 128 the effect list, 64 the theme. Its id
 * is its flags, so equal requests share one pending update.
 */
public class BandPreset {
    private static final BandPreset instance = new BandPreset(0);
    private final int flags;

    private BandPreset(int flags) {
        this.flags = flags;
    }

    public static BandPreset getInstance() {
        return instance;
    }

    public BandPreset withFlags(int flags) {
        return new BandPreset(flags);
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public int getId() {
        return flags;
    }
}
