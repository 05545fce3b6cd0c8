package com.zenlelor.library.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import concurrent.AppStateChecker;

/**
 * Test support that plays the system's part for EqualizerService: every service start the app
 * asked for is handed to one EqualizerService, after the queued work (main looper, worker threads)
 * has run, until no more starts come.
 */
public final class StartedServices {
    private ServiceController<EqualizerService> service;

    public void run() throws Exception {
        boolean started = true;
        while (started) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            CountDownLatch latch = new CountDownLatch(1);
            AppStateChecker.getExecutor().execute(latch::countDown);
            assertTrue(latch.await(10, TimeUnit.SECONDS));
            ShadowLooper.idleMainLooper();
            started = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(EqualizerService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 1);
                started = true;
            }
        }
    }

    public EqualizerService get() {
        return service.get();
    }

    public void destroy() {
        if (service != null) {
            service.destroy();
        }
    }
}
