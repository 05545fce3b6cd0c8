package app.edge;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.ArrayList;
import java.util.List;

import app.data.EdgeStore;
import app.util.BackgroundExecutor;
import colors.ColorSchemes;

/**
 * Changes the stored edges off the main thread and tells the listeners on the main thread. It also
 * holds the preset colour sets that can be used instead of the user's edges.
 */
public class EdgeManager {
    private static final int[][] PRESETS = {
            {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF},
            {0xFF00E5FF, 0xFF2979FF, 0xFF651FFF},
            {0xFFFF6D00, 0xFFFF1744, 0xFFD500F9},
            {0xFF00E676, 0xFF1DE9B6, 0xFF00B0FF}
    };
    private static final EdgeManager INSTANCE = new EdgeManager();

    private final List<EdgeColorListener> listeners = new ArrayList<>();

    public static EdgeManager getInstance() {
        return INSTANCE;
    }

    public void addListener(EdgeColorListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EdgeColorListener listener) {
        listeners.remove(listener);
    }

    /**
     * The colours of the preset at position, or null when there is no such preset.
     */
    public int[] getColors(int position) {
        if (position < 0 || position >= PRESETS.length) {
            return null;
        }
        return PRESETS[position].clone();
    }

    public void removeEdge(EdgeEntity edge) {
        change(edge, true);
    }

    /**
     * Adds the edge when its id is 0, otherwise replaces the stored edge with the same id.
     */
    public void saveEdge(EdgeEntity edge) {
        change(edge, false);
    }

    /**
     * Tells the listeners that the stored edges are now edges. May run on any thread.
     */
    public void syncEdges(List<EdgeEntity> edges) {
        final int[] colors = ColorSchemes.getInstance().getColors(edges);
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (EdgeColorListener listener : new ArrayList<>(listeners)) {
                    listener.onColorsChanged(colors);
                    listener.onEdgesUpdated();
                }
            }
        });
    }

    private void change(final EdgeEntity edge, final boolean remove) {
        executor.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<EdgeEntity> edges = EdgeStore.getInstance().getEdges();
                long maxId = 0;
                int index = -1;
                for (int i = 0; i < edges.size(); i++) {
                    maxId = Math.max(maxId, edges.get(i).getId());
                    if (edges.get(i).getId() == edge.getId()) {
                        index = i;
                    }
                }
                if (index >= 0) {
                    if (remove) {
                        edges.remove(index);
                    } else {
                        edges.set(index, edge);
                    }
                } else if (!remove) {
                    edge.setId(maxId + 1);
                    edge.setOrder(edges.isEmpty() ? 1 : edges.get(edges.size() - 1).getOrder() + 1);
                    edges.add(edge);
                }
                EdgeStore.getInstance().saveEdges(edges);
                syncEdges(edges);
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        for (EdgeColorListener listener : new ArrayList<>(listeners)) {
                            listener.loadEdges();
                        }
                    }
                });
            }
        });
    }
}
