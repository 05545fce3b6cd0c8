package app.rotate;

import com.zenlelor.library.view.rotate2.RotateView;

/**
 * Listener for changes of a rotate view.
 */
public interface RotateListener {

    /**
     * listen to the rotate angle
     *
     * @param rotateView the rotate view
     * @param angle      the current angle
     */
    void onAngleChanged(RotateView rotateView, int angle);

    /**
     * Reports whether the rotate view is being dragged, each time that changes.
     */
    void onDraggingChanged(final RotateView rotateView, final boolean dragging);

}
