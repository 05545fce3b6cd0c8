package effect;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.floatview.FloatWindowManager;
import event.FloatingWindowEvent;

/**
 * Controls the floating booster window (FloatWindowManager): it is shown again or hidden after its
 * switch, the overlay permission or the theme changed, closed when the app shuts down, and told of
 * every volume and loudness change. FloatingWindowChecker's poll tells it when the overlay
 * permission was given or taken.
 */
public class EffectManager {
    private static final EffectManager instance = new EffectManager();

    private EffectManager() {
        EventBus.getDefault().register(this);
    }

    public static EffectManager getInstance() {
        return instance;
    }

    @Subscribe
    public void onFloatingWindowChanged(FloatingWindowEvent event) {
        refresh();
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
