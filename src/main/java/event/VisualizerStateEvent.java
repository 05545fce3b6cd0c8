package event;

/**
 * Posted when the visualizer is switched on or off.
 */
public class VisualizerStateEvent {
    private final boolean enabled;

    private VisualizerStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public static VisualizerStateEvent create(boolean enabled) {
        return new VisualizerStateEvent(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
