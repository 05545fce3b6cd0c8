/*
 * Keeps the gesture's on/off choice in shared preferences and publishes whether the overlay
 * permission is held through one LiveData that all observers share. init and every ON_RESUME of an
 * observing owner re-read the permission and post a fresh state, so a change made in the screen
 * opened by openSettings reaches observers on return. The on/off choice is read and written on its
 * own, whatever the permission state.
 */
package gesture;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.equalizer.OverlayPermission;
import common.App;

/**
 * The gesture switch and its permission. The gesture works over other apps, so it needs the
 * draw-over-apps permission; observers get the permission state again each time they resume.
 */
public class GestureManager {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GestureManager instance;
    private final MutableLiveData<OnDataChangeListener> state = new MutableLiveData<>();

    public static GestureManager getInstance() {
        if (instance == null) {
            synchronized (GestureManager.class) {
                if (instance == null) {
                    instance = new GestureManager();
                }
            }
        }
        return instance;
    }

    private GestureManager() {
    }

    public void init(Activity activity, Bundle savedInstanceState) {
        refresh(activity);
    }

    public void observe(LifecycleOwner owner, Observer<OnDataChangeListener> observer) {
        state.observe(owner, observer);
        // Each observe call adds its own lifecycle observer, tied to that owner's lifecycle; it
        // reads the permission through the application context rather than the owner.
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Back from the settings screen the permission may have changed.
                if (event == Lifecycle.Event.ON_RESUME) {
                    refresh(App.getInstance().getContext());
                }
            }
        });
    }

    public boolean isEnabled() {
        // Gives false when nothing has been stored yet.
        return App.getInstance().getContext().getSharedPreferences("gesture_preference", Context.MODE_PRIVATE)
                .getBoolean("gesture_enabled", false);
    }

    public void setEnabled(boolean enabled) {
        // apply writes to disk in the background, but the new value is seen by isEnabled at once.
        App.getInstance().getContext().getSharedPreferences("gesture_preference", Context.MODE_PRIVATE)
                .edit().putBoolean("gesture_enabled", enabled).apply();
    }

    public void openSettings(Activity activity) {
        OverlayPermission.requestOverlayPermission(activity);
    }

    private void refresh(Context context) {
        // setValue must run on the main thread; each refresh posts a new object, so active
        // observers are called even when the permission did not change.
        state.setValue(new OnDataChangeListener(OverlayPermission.checkOverlayPermission(context)));
    }
}
