package app.floatwindow;

import android.app.Application;

/**
 * What the equalizer service tells the floating booster window: configuration changes (with
 * whether the screen is now landscape), play state, and the service start, when the application
 * may need its language reset.
 */
public abstract class FloatWindowCallback {

    public abstract void onConfigurationChanged(boolean landscape);

    public abstract void playing(boolean isPlaying);

    public abstract void resetApplicationIfLanguageChanged(Application application);
}
