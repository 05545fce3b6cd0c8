/*
 * Drives the edge-lighting screen's list of colour sets through taps, dialogs and a simulated
 * drag, then opens the screen again after AppProcess.restart to check what was stored. saveEdges
 * writes the starting data through EdgeStore, and open starts the screen. Every click and drag
 * ends in settle, so background loads and saves land before any rows are read. Stored order and
 * colours are also checked through ColorSchemes, whose array lists the sets' colours in list order
 * with the first colour repeated at the end.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.entity.EdgeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.AppProcess;
import app.data.EdgeStore;
import app.equalizer.ClickDebounce;
import app.res.R;
import colors.ColorSchemes;
import executor.BackgroundExecutor;

/**
 * A tall screen keeps every row laid out, which matters because rows and row look only at the
 * RecyclerView's current children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class EdgeListFragmentTest {

    @Test
    public void addingEditingAndRenamingColourSetsChangeTheLightingAndAreKeptAcrossARestart() throws Exception {
        RecyclerView list = open();
        // With nothing saved, the list starts with two sets.
        assertEquals("[Edge 1, Edge 2]", rows(list));
        // The last child is the add row. Tapping it opens the colour dialog for a new set, which
        // becomes Edge 3 in cyan.
        click(list.getChildAt(list.getChildCount() - 1));
        setColour(0, 255, 255);
        click(row(list, "Edge 1").findViewById(R.id.edge_color));
        setColour(255, 0, 0);
        click(row(list, "Edge 3").findViewById(R.id.edge_name));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edge_dialog_input)).setText("Sunset");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.edge_dialog_ok));
        assertEquals("[Edge 1, Edge 2, Sunset]", rows(list));

        list = open();
        assertEquals("[Edge 1, Edge 2, Sunset]", rows(list));
        // Expected colours after reopening: Edge 1 red, Edge 2 unchanged at 0xFFFF2D95, Sunset
        // cyan, then red again as the first colour repeated.
        assertEquals(Arrays.toString(new int[]{Color.RED, 0xFFFF2D95, Color.CYAN, Color.RED}), Arrays.toString(ColorSchemes.getInstance().getColors()));
    }

    @Test
    public void aDeleteAsksFirstAndOnlyTheConfirmButtonDeletes() throws Exception {
        saveEdges("Sunset", "Sea", "Leaf");
        RecyclerView list = open();
        // Sea's options view is gone, while Leaf's options view is tapped below.
        assertEquals(View.GONE, row(list, "Sea").findViewById(R.id.edge_options).getVisibility());
        click(row(list, "Leaf").findViewById(R.id.edge_options));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositive));
        // The positive button leaves all three sets in place.
        assertEquals("[Sunset, Sea, Leaf]", rows(list));
        click(row(list, "Leaf").findViewById(R.id.edge_options));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegative));
        // The negative button removes Leaf, and the reopened list checked next must still lack it.
        assertEquals("[Sunset, Sea]", rows(list));

        assertEquals("[Sunset, Sea]", rows(open()));
    }

    @Test
    public void draggingReordersTheSetsButNotOntoTheAddRowAndTheOrderIsKept() throws Exception {
        saveEdges("Sunset", "Sea", "Leaf");
        RecyclerView list = open();
        drag(list, row(list, "Leaf"), 1);
        // Leaf is last, with only the add row below it, so dragging it down leaves the order as it
        // was.
        assertEquals("[Sunset, Sea, Leaf]", rows(list));
        drag(list, row(list, "Sunset"), 1);
        assertEquals("[Sea, Sunset, Leaf]", rows(list));

        assertEquals("[Sea, Sunset, Leaf]", rows(open()));
        // Sea blue, Sunset red and Leaf green in their new order, then blue again as the first
        // colour repeated.
        assertEquals(Arrays.toString(new int[]{Color.BLUE, Color.RED, Color.GREEN, Color.BLUE}), Arrays.toString(ColorSchemes.getInstance().getColors()));
    }

    private static void saveEdges(String... names) {
        AppProcess.restart();
        // There are only three colours, so at most three names can be passed.
        int[] colours = {Color.RED, Color.BLUE, Color.GREEN};
        List<EdgeEntity> edges = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            EdgeEntity edge = new EdgeEntity();
            // Ids and order values start at 1 and follow the order of the names.
            edge.setId(i + 1);
            edge.setName(names[i]);
            edge.setColor(colours[i]);
            edge.setOrder(i + 1);
            edges.add(edge);
        }
        EdgeStore.getInstance().saveEdges(edges);
    }

    /**
     * Starts the edge-lighting screen as a new process would and returns its list.
     */
    private static RecyclerView open() throws InterruptedException {
        // Forgets the singletons first, so the screen reloads from storage as it would after a
        // restart.
        AppProcess.restart();
        ActivityEdgeLighting screen = Robolectric.buildActivity(ActivityEdgeLighting.class).setup().get();
        settle();
        return screen.findViewById(R.id.recycler_view);
    }

    /**
     * Moves the colour dialog's bars and confirms.
     */
    private static void setColour(int red, int green, int blue) throws InterruptedException {
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.edge_dialog_red)).setProgress(red);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.edge_dialog_green)).setProgress(green);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.edge_dialog_blue)).setProgress(blue);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.edge_dialog_ok));
    }

    /**
     * Long-presses the row and moves it down by rows, then lets go.
     */
    private static void drag(RecyclerView list, View row, int rows) throws InterruptedException {
        // The touch point is the row's horizontal middle and vertical centre, in list coordinates,
        // since getTop is measured from the list.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for one second on the main looper turns the press into a long press, which
        // starts the drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int step = 1; step <= 6; step++) {
            // Six steps of a quarter of rows row heights each: with rows 1 and a 100 px row, the
            // finger moves 25, 50, and so on up to 150 px down.
            list.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * rows * row.getHeight() / 4f, 0));
            ShadowLooper.idleMainLooper();
        }
        // The finger is lifted 1.5 rows below the start, where the last move ended.
        list.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 1.5f * rows * row.getHeight(), 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
    }

    /**
     * Lets the background saves and loads finish and show.
     */
    private static void settle() throws InterruptedException {
        // Two rounds cover work that goes from the main thread to the background and back twice,
        // such as a load whose result leads to a save; the final idle shows the result.
        for (int round = 0; round < 2; round++) {
            ShadowLooper.idleMainLooper();
            // BackgroundExecutor::execute is passed as an Executor, so drain queues its latch
            // behind the work already handed over.
            AppProcess.drain(BackgroundExecutor::execute);
        }
        ShadowLooper.idleMainLooper();
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.edge_name);
            // contentEquals compares the exact text, so "Sea" does not match "Sea 2"; rows without
            // an edge_name view, such as the add row, are skipped.
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return list.getChildAt(i);
            }
        }
        // A missing name fails the test here instead of returning null.
        throw new AssertionError("no row " + name);
    }

    private static String rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.edge_name);
            // The add row has no name view and is left out of the result.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names.toString();
    }

    /**
     * A tap a while after the last one, as the click throttle expects; then the background work
     * shows.
     */
    private static void click(View view) throws InterruptedException {
        // Clearing the throttle's last click time makes each tap count, even when taps follow each
        // other within the throttle window.
        ReflectionHelpers.setStaticField(ClickDebounce.class, "lastClickTime", 0L);
        view.performClick();
        settle();
    }
}
