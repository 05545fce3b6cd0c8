package colors;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.List;

import app.data.EdgeStore;
import app.edge.EdgeManager;
import app.equalizer.AppPreferences;

/**
 * Gives the colours the edge lighting draws: the chosen preset when presets are in use, else the
 * colours of the user's edges. The first colour is repeated at the end so a sweep gradient closes
 * without a seam.
 */
public class ColorSchemes {
    private static final ColorSchemes INSTANCE = new ColorSchemes();

    public static ColorSchemes getInstance() {
        return INSTANCE;
    }

    public int[] getColors() {
        return getColors(EdgeStore.getInstance().getEdges());
    }

    public int[] getColors(List<EdgeEntity> edges) {
        int[] colors = null;
        if (AppPreferences.getInstance().isUsePresetEdge()) {
            colors = EdgeManager.getInstance().getColors(AppPreferences.getInstance().getPresetEdgePosition());
        }
        if (colors == null) {
            colors = new int[edges.size()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = edges.get(i).getColor();
            }
        }
        int[] closed = new int[colors.length + 1];
        System.arraycopy(colors, 0, closed, 0, colors.length);
        closed[colors.length] = colors[0];
        return closed;
    }
}
