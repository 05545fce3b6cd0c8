package app;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * Test support. Robolectric gives each test a new Application but keeps static fields, so a test
 * that starts the app afresh, or simulates a restart, first forgets the singletons and click
 * throttles and stops the overlay-permission poll as a new process would.
 */
public final class AppProcess {

    private AppProcess() {
    }

    public static void restart() {
        if (readStatic(app.equalizer2.EqualizerDataHelper.class, "instance") != null) {
            app.equalizer2.EqualizerDataHelper.getInstance().releaseAll();
        }
        app.audio.BandMath.reset();
        app.equalizer2.FloatingWindowChecker.setChecking(false);
        clear(app.floatview.FloatWindowManager.class, "instance");
        clear(app.equalizer2.ReceiverManager.class, "instance");
        clear(effect.ModeHelper.class, "bands");
        clear(app.theme.ThemeManager.class, "instance");
        clear(app.equalizer.AppPreferences.class, "instance");
        clear(app.equalizer2.EqualizerDataHelper.class, "instance");
        clear(app.equalizer2.EqualizerDataHelper.class, "preloaded");
        clear(com.prisario.equalizer.service.EqualizerReceiver.class, "receiver");
        clear(utils.SubscriptionChecker.class, "lastAccepted");
        clear(app.equalizer.ClickDebounce.class, "lastClickTime");
        model.TrackInfo.getInstance().copyFrom(new model.TrackInfo());
        syrenex.DialogState.setDialogOpen(false);
        // No notification access: androidx keeps its last answer while the setting is missing.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", "");
    }

    /**
     * Returns once everything handed to the single-thread executor before has run.
     */
    public static void drain(Executor executor) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(done::countDown);
        done.await();
    }

    private static Object readStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == long.class ? (Object) 0L : field.getType() == boolean.class ? (Object) false : null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
