package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.AppProcess;
import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.equalizer2.DeviceEqualizer;
import app.equalizer2.EqualizerDataHelper;
import app.res.IdRes;
import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class EqualizerFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private EqualizerDataHelper helper;

    @Test
    public void choosingAPresetFromThePresetListPlaysItAndShowsItsName() {
        EqualizerActivity activity = openEqualizerPage();
        click(activity.findViewById(IdRes.effectName));
        ViewGroup rows = (ViewGroup) ((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        assertTrue(activity.getOverlay().isShowing());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        assertEquals("[Custom, Rock, Jazz]", names.toString());

        click(rows.getChildAt(1));
        assertEquals("Rock", ((TextView) activity.findViewById(IdRes.effectName)).getText().toString());
        assertEquals(600, DeviceEqualizer.playing().getBandLevel((short) 0));
        assertEquals(300, DeviceEqualizer.playing().getBandLevel((short) 1));
    }

    @Test
    public void theAddDialogSavesTheCustomCurveUnderAFreeName() {
        EqualizerActivity activity = openEqualizerPage();
        helper.setEqualizer((Effect) helper.getEffectList().get(0));
        helper.setEqualizerBand(0, 700);
        ShadowLooper.idleMainLooper();

        String refused = context.getString(R.string.dlg_effect_name_invalid);
        addPreset(activity, " ");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        addPreset(activity, "Rock");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals(3, helper.getEffectList().size());

        addPreset(activity, " Mine ");
        Effect mine = (Effect) helper.getEffectList().get(3);
        assertEquals("Mine", mine.getName());
        assertEquals(700, mine.getBands()[0]);
        assertEquals("Mine", ((TextView) activity.findViewById(IdRes.effectName)).getText().toString());
        assertFalse(activity.findViewById(IdRes.addButton).isEnabled());
    }

    /**
     * Starts the app, adds the presets Rock and Jazz and turns to the equalizer page.
     */
    private EqualizerActivity openEqualizerPage() {
        AppProcess.restart();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class, launch).setup().get();
        helper = EqualizerDataHelper.getInstance();
        helper.addEqualizer(new Effect(0, "Rock", 0, new int[]{600, 300, 0, 200, 500}));
        helper.addEqualizer(new Effect(0, "Jazz", 0, new int[]{300, 0, 200, 300, 400}));
        ((ViewPager2) activity.findViewById(IdRes.viewPager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void addPreset(EqualizerActivity activity, String name) {
        View add = activity.findViewById(IdRes.addButton);
        assertTrue(add.isEnabled());
        click(add);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialogEdit)).setText(name);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositive));
    }

    /**
     * A tap after a pause, as the page's click throttle lets through.
     */
    private static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
