package listener;

import com.zenlelor.library.view.rotate.RotateViewBase;

/**
 * Listener of a RotateViewBase knob.
 */
public interface VolumeChangeListener {

    /**
     * The user turned the knob to progress.
     */
    void onProgressChanged(RotateViewBase view, int progress);

    /**
     * The knob was touched (true) or let go (false).
     */
    void onTouchStateChanged(RotateViewBase view, boolean touched);
}
