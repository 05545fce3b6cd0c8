/*
 * Callbacks a CustomSeekBar sends as its progress changes and as a touch drag starts and stops.
 */
package listener;

import com.zenlelor.library.view.seekbar.CustomSeekBar;

/**
 * Listener of a CustomSeekBar.
 */
public interface SeekBarChangeListener {

    void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(CustomSeekBar seekBar);

    void onStopTrackingTouch(CustomSeekBar seekBar);
}
