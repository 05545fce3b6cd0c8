package control;

import effect.ModeHelper;
import effect.PresetHelper;
import filter.FeatureGate;

/**
 * Switches the equalizer engine: type 0 is android's Equalizer, type 1 dynamics processing where
 * the device has it (FeatureGate feature 1). applyType releases the engine no longer used and
 * tells the caller, as flags, what to set up again: 1 the band engine and the effects, 2 bass
 * boost, 4 virtualizer, 8 loudness, 16 the dynamics processing engine.
 */
public class EqualizerManager {
    private static final EqualizerManager instance = new EqualizerManager();
    private int engineType = -1;

    public static EqualizerManager getInstance() {
        return instance;
    }

    /**
     * Forgets the engine, so the next applyType sets everything up again.
     */
    public static void release() {
        instance.engineType = -1;
    }

    /**
     * changed is true when the type asked for is not available and type 0 is used instead.
     */
    public SwitchResult applyType(int type) {
        int target = type == 1 && FeatureGate.isEnabled(1) ? 1 : 0;
        // Bass boost, virtualizer and loudness are set again on every call.
        int flags = 2 | 4 | 8;
        if (target != engineType) {
            if (target == 1) {
                ModeHelper.release();
                flags |= 16 | 1;
            } else {
                PresetHelper.release();
                flags |= 1;
            }
            engineType = target;
        }
        return new SwitchResult(target != type, flags);
    }

    public static class SwitchResult {
        public final boolean changed;
        public final int flags;

        SwitchResult(boolean changed, int flags) {
            this.changed = changed;
            this.flags = flags;
        }
    }
}
