package gesture;

/**
 * State handed to GestureManager observers: whether the gesture's permission is held.
 */
public class OnDataChangeListener {
    private final boolean granted;

    public OnDataChangeListener(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
