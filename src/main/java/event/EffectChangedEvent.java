package event;

import com.prisario.equalizer.entity.Effect;

/**
 * Posted when the current equalizer effect changes. fullUpdate redraws its name and icon,
 * refreshAdapter redraws the band sliders, indexChanged redraws the name and icon only if the
 * effect (its id and type) differs from the last one shown. The source of the change is not kept:
 * no subscriber reads it.
 */
public class EffectChangedEvent {
    private final Effect effect;
    private final boolean fullUpdate;
    private final boolean refreshAdapter;
    private final boolean indexChanged;

    private EffectChangedEvent(Effect effect, boolean fullUpdate, boolean refreshAdapter, boolean indexChanged) {
        this.effect = effect;
        this.fullUpdate = fullUpdate;
        this.refreshAdapter = refreshAdapter;
        this.indexChanged = indexChanged;
    }

    public static EffectChangedEvent create(Effect effect, boolean fullUpdate, boolean refreshAdapter, boolean indexChanged, int source) {
        return new EffectChangedEvent(effect, fullUpdate, refreshAdapter, indexChanged);
    }

    public Effect getEffect() {
        return effect;
    }

    public boolean isFullUpdate() {
        return fullUpdate;
    }

    public boolean isRefreshAdapter() {
        return refreshAdapter;
    }

    public boolean isIndexChanged() {
        return indexChanged;
    }
}
