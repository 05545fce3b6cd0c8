package app.floatview;

import android.content.Context;

import common.App;
import syrenex.FloatingEqualizerPanel;

import app.equalizer.AppPreferences;
import app.equalizer.OverlayPermission;

/**
 * The floating booster window: when playback starts while the floating booster is switched on and
 * the app may draw over other apps, it shows FloatingEqualizerPanel at the top of the screen; when
 * playback stops it closes it.
 */
public class FloatWindowManager {
    private static final FloatWindowManager instance = new FloatWindowManager();
    private FloatingEqualizerPanel panel;
    private boolean playing;

    public static FloatWindowManager getInstance() {
        return instance;
    }

    public void setPlaying(boolean playing) {
        if (this.playing == playing) {
            return;
        }
        this.playing = playing;
        Context context = App.getInstance().getContext();
        if (playing && AppPreferences.getInstance().isFloatingBooster() && OverlayPermission.checkOverlayPermission(context)) {
            if (panel == null) {
                panel = new FloatingEqualizerPanel(context, null);
            }
            panel.showAt(0);
        } else if (panel != null) {
            panel.dismissIfShowing();
        }
    }

    /**
     * After the switch, the overlay permission or the theme changed: closes the panel when it may
     * no longer show, restyles it otherwise.
     */
    public void refresh() {
        if (!AppPreferences.getInstance().isFloatingBooster() || !OverlayPermission.checkOverlayPermission(App.getInstance().getContext())) {
            dismiss();
        } else if (panel != null) {
            panel.applyStyle();
        }
    }

    public void dismiss() {
        if (panel != null) {
            panel.dismissIfShowing();
        }
    }

    public void syncVolume(float volume, float loudness, int source) {
        if (panel != null) {
            panel.syncVolume(volume, loudness, source);
        }
    }

    /**
     * Lays the panel's texts out again for the new direction.
     */
    public void onConfigurationChanged(boolean rtl) {
        if (panel != null) {
            panel.refreshTexts();
        }
    }
}
