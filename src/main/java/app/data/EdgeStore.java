/*
 * Reads and writes the edge list as a JSON array of {id, name, color, order} objects under the
 * "edges" key. getEdges builds fresh entities on each call: the two built-in edges while nothing
 * is stored, otherwise the parsed entries sorted by order. saveEdges writes the list back as
 * given. Both methods lock the one shared instance, so they never interleave.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlelor.library.entity.EdgeEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.equalizer.PresetNameUtil;
import common.App;

/**
 * Keeps the edge colours as a JSON list in the "edge_lighting" preferences. Until the first save
 * the list holds the two built-in edges.
 */
public class EdgeStore {
    private static final int[] DEFAULT_COLORS = {0xFF00E5FF, 0xFFFF2D95};
    private static final EdgeStore INSTANCE = new EdgeStore();

    public static EdgeStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences() {
        return App.getInstance().getContext().getSharedPreferences("edge_lighting", Context.MODE_PRIVATE);
    }

    /**
     * A new list of new entities, sorted by order.
     */
    public synchronized List<EdgeEntity> getEdges() {
        List<EdgeEntity> edges = new ArrayList<>();
        String json = getPreferences().getString("edges", null);
        // While nothing is saved, the defaults get ids and orders 1 and 2 and are rebuilt on each
        // call until saveEdges runs. Saving an empty list stores "[]", after which they no longer
        // appear.
        if (json == null) {
            for (int color : DEFAULT_COLORS) {
                EdgeEntity edge = new EdgeEntity();
                edge.setId(edges.size() + 1);
                // Gets the list built so far, so the second default's name is chosen with the
                // first already in it.
                edge.setName(PresetNameUtil.nextPresetName(edges));
                edge.setColor(color);
                edge.setOrder(edges.size() + 1);
                edges.add(edge);
            }
            return edges;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                EdgeEntity edge = new EdgeEntity();
                edge.setId(object.getLong("id"));
                edge.setName(object.getString("name"));
                edge.setColor(object.getInt("color"));
                edge.setOrder(object.getInt("order"));
                edges.add(edge);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Ties keep their stored order, since Collections.sort is stable.
        Collections.sort(edges, new Comparator<EdgeEntity>() {
            @Override
            public int compare(EdgeEntity a, EdgeEntity b) {
                return Integer.compare(a.getOrder(), b.getOrder());
            }
        });
        return edges;
    }

    public synchronized void saveEdges(List<EdgeEntity> edges) {
        JSONArray array = new JSONArray();
        try {
            for (EdgeEntity edge : edges) {
                JSONObject object = new JSONObject();
                object.put("id", edge.getId());
                object.put("name", edge.getName());
                object.put("color", edge.getColor());
                object.put("order", edge.getOrder());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // objects finished before a JSONException are still saved.
        getPreferences().edit().putString("edges", array.toString()).apply();
    }
}
