package effect;

import app.floatview.FloatWindowManager;

/**
 * Controls the floating booster window (FloatWindowManager): it is shown again or hidden after its
 * switch, the overlay permission or the theme changed, closed when the app shuts down, and told of
 * every volume and loudness change.
 */
public class EffectManager {
    private static final EffectManager instance = new EffectManager();

    public static EffectManager getInstance() {
        return instance;
    }

    public void refresh() {
        FloatWindowManager.getInstance().refresh();
    }

    public void reset() {
        FloatWindowManager.getInstance().dismiss();
    }

    /**
     * source tells which control made the change, so the window leaves its own control alone.
     */
    public void updateVolume(float volume, float loudness, int source) {
        FloatWindowManager.getInstance().syncVolume(volume, loudness, source);
    }

    /**
     * A change made by a control outside the window.
     */
    public void updateVolume(float volume, float loudness) {
        updateVolume(volume, loudness, 0);
    }
}
