/*
 * Checks ColorSchemes.getColors. With a preset chosen, it returns that preset's colours from
 * EdgeManager. With an unknown preset position, it returns the given edges' own colours in their
 * order. In both cases the first colour is repeated at the end.
 */
package colors;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.zenlelor.library.entity.EdgeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppProcess;
import app.edge.EdgeManager;
import app.equalizer.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ColorSchemesTest {

    @Test
    public void aChosenPresetGivesItsColoursAndAnUnknownOneTheOwnSetsInTheirOrderEachClosedByTheFirst() {
        AppProcess.restart();
        List<EdgeEntity> edges = new ArrayList<>();
        for (int colour : new int[]{Color.RED, Color.BLUE}) {
            EdgeEntity edge = new EdgeEntity();
            edge.setColor(colour);
            edges.add(edge);
        }
        AppPreferences.getInstance().setUsePresetEdge(true);
        AppPreferences.getInstance().setPresetEdgePosition(1);
        int[] preset = EdgeManager.getInstance().getColors(1);
        // Copies the preset one longer and puts its first colour last, so [a, b, c] becomes [a, b,
        // c, a].
        int[] closed = Arrays.copyOf(preset, preset.length + 1);
        closed[preset.length] = preset[0];
        assertEquals(Arrays.toString(closed), Arrays.toString(ColorSchemes.getInstance().getColors(edges)));

        // Position 9 is treated as unknown, so the red and blue edges give [RED, BLUE, RED].
        AppPreferences.getInstance().setPresetEdgePosition(9);
        assertEquals(Arrays.toString(new int[]{Color.RED, Color.BLUE, Color.RED}), Arrays.toString(ColorSchemes.getInstance().getColors(edges)));
    }
}
