package app.equalizer2;

import android.app.Service;
import android.content.res.Configuration;

/**
 * Remembers whether the system is in night mode, so the notification is redrawn only when that
 * changes.
 */
public class UiModeMonitor {
    private static final UiModeMonitor instance = new UiModeMonitor();
    private int nightMode;

    public static UiModeMonitor getInstance() {
        return instance;
    }

    public void register(Service service) {
        nightMode = service.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    public boolean isUiModeChanged(int uiMode) {
        int night = uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (night == nightMode) {
            return false;
        }
        nightMode = night;
        return true;
    }
}
