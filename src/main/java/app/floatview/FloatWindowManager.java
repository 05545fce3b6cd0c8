package app.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import common.App;
import common.SdkUtils;
import syrenex.FloatingEqualizerPanel;
import util.DimenUtils;

import app.equalizer.AppPreferences;
import app.equalizer.OverlayPermission;
import app.equalizer2.FloatingWindowChecker;
import app.equalizer2.PlaybackState;
import app.res.DrawableIds;

/**
 * The floating booster: while its switch is on and the app may draw over other apps, a round entry
 * stays at the right edge over every app; a tap on it opens FloatingEqualizerPanel. The entry is
 * marked while music plays. The overlay permission is polled while the switch is on.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    private FloatingEqualizerPanel panel;
    private ImageView entry;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void setPlaying(boolean playing) {
        if (entry != null) {
            entry.setSelected(playing);
        }
    }

    /**
     * After the switch, the overlay permission or the theme changed: shows the entry when it may
     * show and restyles the panel, removes both otherwise.
     */
    public void refresh() {
        Context context = App.getInstance().getContext();
        boolean on = AppPreferences.getInstance().isFloatingBooster();
        FloatingWindowChecker.setContext(context);
        FloatingWindowChecker.setChecking(on);
        if (!on || !OverlayPermission.checkOverlayPermission(context)) {
            removeWindows();
            return;
        }
        if (entry == null) {
            entry = new ImageView(context);
            entry.setImageResource(DrawableIds.floatingEntry);
            entry.setSelected(PlaybackState.isPlaying());
            entry.setOnClickListener(v -> openPanel());
            int size = DimenUtils.dpToPx(context, 48F);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                    SdkUtils.isAtLeast(26) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.END;
            params.y = DimenUtils.dpToPx(context, 160F);
            windowManager().addView(entry, params);
        }
        if (panel != null) {
            panel.applyStyle();
        }
    }

    private void openPanel() {
        if (panel == null) {
            panel = new FloatingEqualizerPanel(App.getInstance().getContext(), null);
        }
        panel.showAt(0);
    }

    /**
     * The app shuts down: the windows go and the permission is no longer polled.
     */
    public void dismiss() {
        FloatingWindowChecker.setChecking(false);
        removeWindows();
    }

    private void removeWindows() {
        if (panel != null) {
            panel.dismissIfShowing();
        }
        if (entry != null) {
            windowManager().removeView(entry);
            entry = null;
        }
    }

    private static WindowManager windowManager() {
        return (WindowManager) App.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void syncVolume(float volume, float loudness, int source) {
        if (panel != null) {
            panel.syncVolume(volume, loudness, source);
        }
    }

    /**
     * A rotation or other configuration change: the panel lays its texts out again for the
     * current language and direction.
     */
    public void onConfigurationChanged(boolean landscape) {
        if (panel != null) {
            panel.refreshTexts();
        }
    }
}
