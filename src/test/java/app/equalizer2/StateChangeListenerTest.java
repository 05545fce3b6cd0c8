/*
 * Checks, under Robolectric, that bringing the app's screen to the foreground broadcasts a stop
 * request to other equalizers carrying the app's package name. It also checks that such a request
 * from another package turns the app's audio effect off. Each test begins from a fresh simulated
 * process. The StartedServices helper is run after each step to hand pending service starts to
 * their services, and is destroyed afterwards. stopRequests filters every broadcast the shadow
 * application has recorded, so its counts add up over the whole test.
 */
package app.equalizer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.AppProcess;
import com.zenlelor.library.activity.ActivityWidget;
import com.zenlelor.library.service.StartedServices;

@RunWith(RobolectricTestRunner.class)
public class StateChangeListenerTest {
    /**
     * The action matched by stopRequests and also sent as the foreign request at the end.
     */
    private static final String STOP = "com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER";
    private final Application app = RuntimeEnvironment.getApplication();
    private final StartedServices services = new StartedServices();

    @Before
    public void newProcess() {
        AppProcess.restart();
    }

    @After
    public void stopService() {
        services.destroy();
    }

    @Test
    public void comingToTheForegroundStopsOtherEqualizersAndTheirRequestStopsThisOne() throws Exception {
        EqualizerDataHelper.getInstance().setAudioEffectEnabled(true, true);
        services.run();
        // Turning the effect on starts the service but broadcasts nothing; the first request only
        // comes when a screen opens.
        assertEquals(0, stopRequests().size());

        ActivityController<ActivityWidget> screen = Robolectric.buildActivity(ActivityWidget.class).setup();
        services.run();
        assertEquals(1, stopRequests().size());
        Intent request = stopRequests().get(0);
        assertEquals(app.getPackageName(), request.getStringExtra("key_package_name"));
        // The app's own request does not stop its own effects.
        assertTrue(EqualizerDataHelper.getInstance().isAudioEffectOn());

        // Only a return from the background asks again.
        ActivityController<ActivityWidget> second = Robolectric.buildActivity(ActivityWidget.class).setup();
        services.run();
        assertEquals(1, stopRequests().size());
        // Both screens are stopped before the first resumes, so the app has fully left the
        // foreground; the resume then raises the count from 1 to 2.
        second.pause().stop();
        screen.pause().stop();
        screen.start().resume();
        services.run();
        assertEquals(2, stopRequests().size());

        // Lets two seconds of posted main-thread work run before the foreign request arrives.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The package name differs from app.getPackageName(), so unlike the app's own request this
        // one switches the effect off.
        app.sendBroadcast(new Intent(STOP).putExtra("key_package_name", "other.equalizer"));
        services.run();
        assertFalse(EqualizerDataHelper.getInstance().isAudioEffectOn());
    }

    private List<Intent> stopRequests() {
        List<Intent> requests = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (STOP.equals(intent.getAction())) {
                requests.add(intent);
            }
        }
        return requests;
    }
}
