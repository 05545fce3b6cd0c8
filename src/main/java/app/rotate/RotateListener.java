package app.rotate;

import com.zenlelor.library.view.rotate2.RotateView;

/**
 * Listener for changes of a rotate view.
 */
public interface RotateListener {

    /**
     * listen to the rotate progress
     *
     * @param rotateView the rotate view
     * @param progress   the current progress (0..100)
     */
    void onAngleChanged(RotateView rotateView, int progress);

    /**
     * Reports whether the rotate view is being dragged, each time that changes.
     */
    void onDraggingChanged(final RotateView rotateView, final boolean dragging);

}
