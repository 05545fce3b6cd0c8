package event;

/**
 * Posted when the app gains or loses the right to draw the floating window over other apps.
 */
public class FloatingWindowEvent {
    private final boolean allowed;

    public FloatingWindowEvent(boolean allowed) {
        this.allowed = allowed;
    }
}
