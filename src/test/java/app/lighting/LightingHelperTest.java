/*
 * Drives the edge-lighting settings screen under Robolectric and checks the lighting that
 * EqualizerEdgeService draws over other apps, found through EdgeServices.overlay(). Choices are
 * either written to AppPreferences or made by tapping the screen's headers and sliders.
 * EdgeServices.run() then delivers the started service intents. describe() reads the view's
 * private fields by reflection into one string, so a whole configuration is compared in one
 * assertion. open() marks music as active before each screen opens, and the config qualifiers fix
 * the screen size, so the layout and the slider lengths are the same on every run.
 */
package app.lighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.prisario.equalizer.service.EdgeServices.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.equalizer.service.EdgeServices;
import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.model.lighting.view.EdgeLightingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.AppProcess;
import app.equalizer.AppPreferences;
import app.res.R;
import renderer.EdgeRenderer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LightingHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One helper serves both tests; each test destroys the service it ran before it moves on or
     * ends.
     */
    private final EdgeServices services = new EdgeServices();

    @Test
    public void switchingOnAsksForTheOverlayFirstThenDrawsTheChosenLightingOverTheScreenAndOffRemovesIt() throws Exception {
        AppProcess.restart();
        AppPreferences prefs = AppPreferences.getInstance();
        // Set before the screen opens, and read back in the first assertion: shape 2 gives radii
        // 48.0/48.0, run speed 1 gives 5000 ms, degrees speed 0 gives a turn of 0.0, and no
        // rotation gives anticlockwise.
        prefs.setLightingEnabled(false);
        prefs.putInt("key_edge_shape", 2);
        prefs.putInt("border_style_id", 1002);
        prefs.putInt("key_edge_run_mode", 4);
        prefs.setRunSpeed(1f);
        prefs.setDegreesSpeed(0f);
        prefs.setRotateOrientation(false);
        ActivityController<ActivityEdgeLighting> screen = open();

        // Without the overlay permission, the switch only opens the permission settings and starts
        // no service.
        click(screen.get().findViewById(R.id.edge_header_switch));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Shadows.shadowOf(screen.get()).getNextStartedActivity().getAction());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        // Resuming once the permission is granted is what starts the service; run() then delivers
        // the start.
        screen.pause().resume();
        services.run();
        EdgeLightingView lighting = overlay();
        assertEquals("colours [FF00E5FF, FFFF2D95, FF00E5FF], shape 48.0/48.0, border 1002, mode 4, run 5000 ms, turn 0.0, anticlockwise",
                describe(lighting));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) lighting.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // The lighting window ignores touches, so the apps beneath it keep receiving them.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        // A second tap turns the lighting off: the preference clears and the service stops itself,
        // but the window is gone only after the service is destroyed.
        click(screen.get().findViewById(R.id.edge_header_switch));
        services.run();
        assertFalse(prefs.isLightingEnabled());
        assertTrue(Shadows.shadowOf(services.get()).isStoppedBySelf());
        services.destroy();
        assertNull(overlay());
    }

    @Test
    public void shapeBorderSpeedDirectionAndRunModeChoicesChangeTheLightingAndAreKept() throws Exception {
        AppProcess.restart();
        ShadowSettings.setCanDrawOverlays(true);
        ActivityEdgeLighting screen = open().get();
        services.run();
        // The defaults when nothing is chosen: no rounding, no border, mode 0, 37585 ms per run, a
        // turn step of 3.4 and clockwise.
        assertEquals("colours [FF00E5FF, FFFF2D95, FF00E5FF], shape 0.0/0.0, border 0, mode 0, run 37585 ms, turn 3.4, clockwise",
                describe(overlay()));

        // Shape child 2, border child 1 and mode child 1 are the choices the expected string
        // reports as 48.0/48.0, border 1002 and mode 1.
        click(((ViewGroup) screen.findViewById(R.id.edge_header_shapes)).getChildAt(2));
        click(((ViewGroup) screen.findViewById(R.id.edge_header_borders)).getChildAt(1));
        click(((ViewGroup) screen.findViewById(R.id.edge_header_modes)).getChildAt(1));
        View runSpeed = screen.findViewById(R.id.edge_header_run_speed);
        // The run slider tapped at full length and the turn slider at zero give the 5000 ms and
        // 0.0 expected; the check-layout tap turns rotation to anticlockwise.
        touch(runSpeed.findViewById(R.id.tuneSeekBar), 1f);
        View turn = screen.findViewById(R.id.edge_header_rotate_speed);
        touch(turn.findViewById(R.id.tuneSeekBar), 0f);
        click(turn.findViewById(R.id.tuneCheckLayout));
        services.run();
        String chosen = "colours [FF00E5FF, FFFF2D95, FF00E5FF], shape 48.0/48.0, border 1002, mode 1, run 5000 ms, turn 0.0, anticlockwise";
        // The preview on the screen and the overlay must show the same configuration.
        assertEquals(chosen, describe(screen.findViewById(R.id.edge_header_preview)));
        assertEquals(chosen, describe(overlay()));
        services.destroy();

        // After a restart, the reopened screen and service rebuild the same lighting and the same
        // header selections from the saved preferences.
        AppProcess.restart();
        screen = open().get();
        services.run();
        assertEquals(chosen, describe(overlay()));
        assertTrue(((ViewGroup) screen.findViewById(R.id.edge_header_shapes)).getChildAt(2).isSelected());
        assertTrue(((ViewGroup) screen.findViewById(R.id.edge_header_borders)).getChildAt(1).isSelected());
        services.destroy();
    }

    /**
     * Opens the screen while music plays, so the lighting may show.
     */
    private ActivityController<ActivityEdgeLighting> open() {
        Shadows.shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        ActivityController<ActivityEdgeLighting> screen = Robolectric.buildActivity(ActivityEdgeLighting.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    /**
     * Colours are printed as eight hex digits, alpha included, joined by commas. The border is 0
     * when the renderer has no decorate drawable. The turn is rounded to one decimal, for example
     * 3.44 becomes 34.4, rounds to 34 and ends as 3.4.
     */
    private static String describe(EdgeLightingView view) throws Exception {
        EdgeRenderer renderer = (EdgeRenderer) field(view, "renderer");
        StringBuilder colours = new StringBuilder();
        for (int colour : (int[]) field(view, "colors")) {
            colours.append(colours.length() == 0 ? "" : ", ").append(String.format("%08X", colour));
        }
        return "colours [" + colours + "], shape " + view.getShape().getTopRadius() + "/" + view.getShape().getBottomRadius()
                + ", border " + (renderer.getDecorateDrawable() == null ? 0 : renderer.getDecorateDrawable().getId())
                + ", mode " + field(view, "runMode")
                + ", run " + ((ValueAnimator) field(view, "animator")).getDuration() + " ms"
                + ", turn " + Math.round((float) field(view, "angleStep") * 10) / 10f
                + ", " + ((boolean) field(view, "rotateClockwise") ? "clockwise" : "anticlockwise");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A tap on a slider at a fraction of its length.
     */
    private static void touch(View bar, float fraction) {
        long time = SystemClock.uptimeMillis();
        // For example, a width of 600 with fraction 1 gives x = 600, the right end of the bar; y
        // is always the vertical middle.
        float x = bar.getWidth() * fraction;
        float y = bar.getHeight() / 2f;
        // Down and up carry the same time and position, so the slider sees a tap rather than a
        // drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
