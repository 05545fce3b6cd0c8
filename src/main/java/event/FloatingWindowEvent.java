package event;

/**
 * Posted when the app gains or loses the right to draw the floating window over other apps. The
 * subscriber checks the permission again, so the new state is not kept.
 */
public class FloatingWindowEvent {

    public FloatingWindowEvent(boolean allowed) {
    }
}
