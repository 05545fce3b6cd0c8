/*
 * Tests the preset manager screen opened from Settings. It covers listing and applying presets,
 * drag reordering, renaming and deleting from a row's more button, and checks that each change
 * survives a process restart. Both tests begin with openPresetManager, which launches the main
 * screen, adds three presets and follows Settings to the manager. click and settle step the main
 * looper and drain the background executor, so list changes show before rows are read. After
 * AppProcess.restart() the data helper is initialized again; its list then starts with Custom,
 * followed by the user presets in their saved order.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppProcess;
import com.prisario.equalizer.entity.Effect;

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
import executor.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class ActivityPresetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theManagerFromSettingsListsThePresetsAndKeepsTheOrderDraggedTo() throws Exception {
        RecyclerView list = openPresetManager();
        // rows() reads only the laid-out children, which here include all three presets.
        assertEquals("[Rock, Jazz, Pop]", rows(list));
        click(list.getChildAt(0));
        assertEquals("Rock", EqualizerDataHelper.getInstance().getCurrentEffect().getName());
        // Applying Rock sets band 0 of the playing equalizer to Rock's first level, 600.
        assertEquals(600, DeviceEqualizer.playing().getBandLevel((short) 0));

        dragFirstRowOneDown(list);
        assertEquals("[Jazz, Rock, Pop]", rows(list));

        // A fresh process plus init() reloads the presets, so the Jazz-first order must have been
        // saved and not only held on screen.
        AppProcess.restart();
        EqualizerDataHelper.getInstance().init();
        assertEquals("[Custom, Jazz, Rock, Pop]", names(EqualizerDataHelper.getInstance().getEffectList()));
    }

    @Test
    public void theMoreButtonRenamesToAFreeNameAndDeletes() throws Exception {
        RecyclerView list = openPresetManager();
        // Renaming Jazz to Rock, a name already taken, is refused with a toast and leaves the row
        // unchanged. The more dialog must be opened again for the next try.
        more(list, 1);
        rename("Rock");
        assertEquals(context.getString(R.string.dlg_effect_name_invalid), ShadowToast.getTextOfLatestToast());
        more(list, 1);
        rename("Blues");
        assertEquals("[Rock, Blues, Pop]", rows(list));
        // In the more dialog opened on Pop, the negative button deletes the preset.
        more(list, 2);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegative));
        assertEquals("[Rock, Blues]", rows(list));

        AppProcess.restart();
        EqualizerDataHelper.getInstance().init();
        assertEquals("[Custom, Rock, Blues]", names(EqualizerDataHelper.getInstance().getEffectList()));
    }

    /**
     * Holds the first row's handle and moves it down past the second row, then lets go.
     */
    private static void dragFirstRowOneDown(RecyclerView list) {
        View row = list.getChildAt(0);
        View handle = row.findViewById(IdRes.presetDrag);
        // The touch lands at the handle's horizontal centre and the first row's vertical middle,
        // so the down event falls on the handle.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves of a quarter row each carry the finger 1.5 rows down, for example y + 6 × h/4.
        // That is past the second row's middle. The looper is idled after each move so the drag
        // can shift rows.
        for (int step = 1; step <= 6; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y + step * row.getHeight() / 4f, 0));
            ShadowLooper.idleMainLooper();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y + 1.5f * row.getHeight(), 0));
        // One second of looper time lets the drop settle before rows are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void more(RecyclerView list, int row) throws InterruptedException {
        click(list.getChildAt(row).findViewById(IdRes.presetMore));
    }

    private static void rename(String name) throws InterruptedException {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialogEdit)).setText(name);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositive));
    }

    /**
     * Starts the app, adds Rock, Jazz and Pop, and opens the preset manager from Settings.
     */
    private RecyclerView openPresetManager() throws Exception {
        AppProcess.restart();
        // The launch intent comes from the manifest, so the main screen starts as it would from
        // the launcher. The presets are added only after it is up.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(EqualizerActivity.class, launch).setup();
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        // Each Effect gets id 0 and five band levels; the apply check reads back the first level.
        helper.addEqualizer(new Effect(0, "Rock", 0, new int[]{600, 300, 0, 200, 500}));
        helper.addEqualizer(new Effect(0, "Jazz", 0, new int[]{300, 0, 200, 300, 400}));
        helper.addEqualizer(new Effect(0, "Pop", 0, new int[]{-100, 200, 500, 100, -200}));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings.findViewById(IdRes.setting_preset));
        // The Settings tap only records an intent, because Robolectric starts no activity by
        // itself; the manager is built from that intent here.
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        ActivityPreset presets = Robolectric.buildActivity(ActivityPreset.class, started).setup().get();
        settle();
        return presets.findViewById(IdRes.recyclerView);
    }

    /**
     * Lets the screen's background loads finish and show.
     */
    private static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // Idling before the drain runs what the screen posted. Idling after it shows what the
        // background work posted back to the main thread.
        AppProcess.drain(BackgroundExecutor::execute);
        ShadowLooper.idleMainLooper();
    }

    private static String rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(IdRes.presetName)).getText().toString());
        }
        return names.toString();
    }

    /**
     * Takes the raw list the data helper returns and reads each name through the context, in list
     * order.
     */
    private String names(List effects) {
        List<String> names = new ArrayList<>();
        for (Object effect : effects) {
            names.add(((Effect) effect).getName(context));
        }
        return names.toString();
    }

    /**
     * A tap after a pause, as the click throttle lets through; then the screen's background
     * load finishes and shows.
     */
    private static void click(View view) throws InterruptedException {
        // Without this second of looper time, a tap soon after the previous one could be dropped
        // by the throttle, and the next assertion would read stale rows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        settle();
    }
}
