package app.lighting.event;

/**
 * Posted when edge lighting is switched on or off.
 */
public class LightingEvent {
    private final boolean enabled;

    public LightingEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
