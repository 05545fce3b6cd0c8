/*
 * Polls the overlay permission once a second on a Timer thread once setChecking(true) has run and
 * a context is set. A FloatingWindowEvent is posted on BackgroundExecutor only when the result
 * differs from the stored one.
 */
package app.equalizer2;

import android.content.Context;
import android.util.Log;

import app.util.BackgroundExecutor;
import common.DebugConfig;

import java.util.Timer;
import java.util.TimerTask;

import app.equalizer.OverlayPermission;

import org.greenrobot.eventbus.EventBus;

import event.FloatingWindowEvent;

public abstract class FloatingWindowChecker {

    private static boolean allowable;
    private static Timer timer;
    private static Context appContext;

    public static void setAllowable(boolean allow) {
        // Checked again inside the lock, so only one caller changes the value and posts the event.
        if (allowable != allow) {
            synchronized (PlaybackState.class) {
                if (allowable != allow) {
                    final boolean newValue = allow;
                    if (DebugConfig.enabled) {
                        Log.e("FloatingWindowChecker", "setAllowable:" + allow);
                    }
                    allowable = newValue;
                    BackgroundExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new FloatingWindowEvent(newValue));
                        }
                    });
                }
            }
        }
    }

    public static void setContext(Context ctx) {
        appContext = ctx;
    }

    /**
     * A new timer starts only when none exists; turning checking off cancels it, and a later call
     * starts a fresh one.
     */
    public static void setChecking(boolean enabled) {
        if (enabled) {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new CheckTask(), 0L, 1000L);
            }
        } else if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static class CheckTask extends TimerTask {
        @Override
        public void run() {
            // Ticks do nothing until setContext has supplied a context.
            if (appContext != null) {
                setAllowable(OverlayPermission.checkOverlayPermission(appContext));
            }
        }
    }
}
