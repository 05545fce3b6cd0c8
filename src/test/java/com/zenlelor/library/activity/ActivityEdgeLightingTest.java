/*
 * Checks that three entry points each start the edge-lighting screen listing the colour sets saved
 * in EdgeStore, in their saved order. The entry points are the main screen's toolbar button, its
 * drawer item and the floating equalizer panel's button. openedRows empties earlier started
 * activities, resets the click throttles and taps the entry. It then builds the started screen,
 * drains background work and reads the row names. Finally it destroys the screen so that the next
 * entry starts clean.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.entity.EdgeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppProcess;
import app.data.EdgeStore;
import app.equalizer.ClickDebounce;
import app.res.IdRes;
import app.res.R;
import executor.BackgroundExecutor;
import syrenex.FloatingEqualizerPanel;
import utils.SubscriptionChecker;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ActivityEdgeLightingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theToolbarTheDrawerAndTheFloatingPanelOpenTheScreenWithTheSavedColourSets() throws Exception {
        AppProcess.restart();
        EdgeStore.getInstance().saveEdges(Arrays.asList(edge("Sunset", Color.RED), edge("Sea", Color.BLUE), edge("Leaf", Color.GREEN)));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Started with the launch intent, as a tap on the app icon would start it.
        EqualizerActivity main = Robolectric.buildActivity(EqualizerActivity.class, launch).setup().get();

        assertEquals("[Sunset, Sea, Leaf]", openedRows(main.findViewById(IdRes.toolbarEdgeLighting)));
        assertEquals("[Sunset, Sea, Leaf]", openedRows(main.findViewById(IdRes.moreEdgeLighting)));
        // The panel shows as a dialog, found as the latest dialog to reach its edge-lighting
        // button.
        new FloatingEqualizerPanel(context, null).showAt(0);
        assertEquals("[Sunset, Sea, Leaf]", openedRows(ShadowDialog.getLatestDialog().findViewById(IdRes.floatingEdgeLighting)));
    }

    private static EdgeEntity edge(String name, int color) {
        EdgeEntity edge = new EdgeEntity();
        edge.setName(name);
        edge.setColor(color);
        return edge;
    }

    /**
     * Taps the entry point, opens the edge-lighting screen it starts and returns the names of its
     * colour rows; then leaves it.
     */
    private static String openedRows(View entry) throws InterruptedException {
        // Empties the started-activity queue so that the read after the tap returns only what this
        // entry starts.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Screens started earlier are not this entry's.
        }
        // A while after any earlier tap, as the click throttles expect.
        ReflectionHelpers.setStaticField(ClickDebounce.class, "lastClickTime", 0L);
        // The subscription check keeps its own last-accepted time, reset the same way so the tap
        // is not held back.
        ReflectionHelpers.setStaticField(SubscriptionChecker.class, "lastAccepted", 0L);
        entry.performClick();
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityEdgeLighting.class.getName(), started.getComponent().getClassName());
        ActivityController<ActivityEdgeLighting> controller = Robolectric.buildActivity(ActivityEdgeLighting.class, started).setup();
        // Runs work queued on the background executor, then the main looper, before the list is
        // read.
        AppProcess.drain(BackgroundExecutor::execute);
        ShadowLooper.idleMainLooper();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Only the rows the RecyclerView has laid out are read; children without an edge_name view
        // are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.edge_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        controller.pause().stop().destroy();
        return names.toString();
    }
}
