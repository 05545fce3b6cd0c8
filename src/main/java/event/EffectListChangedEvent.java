package event;

import com.prisario.equalizer.entity.Effect;

import java.util.List;

/**
 * Posted when an effect is added, renamed or removed. The list is the whole effect list, the
 * custom entry first.
 */
public class EffectListChangedEvent {
    private final List<Effect> effects;

    public EffectListChangedEvent(List<Effect> effects) {
        this.effects = effects;
    }

    public List<Effect> getEffects() {
        return effects;
    }
}
