/*
 * Shows the lighting edges as a reorderable list with a lighting header row, one row per edge and
 * a closing add row. Edges are read off the main thread and handed to the adapter. Drag moves
 * renumber the edges and persist them through EdgeStore and EdgeManager. Whether rows react to
 * clicks and drags follows the shared editable field, which comes from the lighting-enabled
 * preference at start and from LightingEvent afterwards. The fragment registers with EdgeManager
 * in onViewCreated and unregisters in onDestroyView.
 */
package app.equalizer.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.AppPreferences;
import app.equalizer.ClickDebounce;
import app.equalizer.PresetNameUtil;
import app.res.R;

import app.data.EdgeStore;

import event.EqualizerTypeEvent;
import app.lighting.event.LightingEvent;

import util.BillingViewHelper;
import app.util.BackgroundExecutor;
import util.DimenUtils;
import util.LayoutUtils;
import utils.ShapeDrawables;

import com.zenlelor.library.entity.EdgeEntity;
import base.BaseDialogFragment;

import app.edge.EdgeColorListener;
import app.edge.EdgeManager;

import adapter.DragAdapter;
import adapter.DragTouchCallback;
import adapter.DragStateListener;
import adapter.ItemMoveListener;

import app.base.BaseFragment;

import app.lighting.LightingHelper;

import org.greenrobot.eventbus.Subscribe;

import syrenex.BottomDialog;
import app.dialog.EdgeColorDialog;
import app.dialog.EdgeNameDialog;

import app.theme.Theme;
import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every field is created in onViewCreated; lightingHelper must exist before the adapter builds
 * rows, because the header row view comes from it.
 */
public class EdgeListFragment extends BaseFragment implements EdgeColorListener {
    private RecyclerView recyclerView;
    private EdgeAdapter adapter;
    private LayoutRefresher refreshTask;
    private Handler handler;
    private LightingHelper lightingHelper;
    /**
     * Gates dragging, every row click and the add row's enabled look; rows read it only at bind
     * time, so a change shows only after refreshAdapter.
     */
    private boolean editable;

    /**
     * The negative button carries the delete label and is the one that removes the edge; the
     * positive button only gets the cancel label and no handler here.
     */
    private void showEdgeOptions(EdgeEntity edge) {
        BottomDialog dialog = BottomDialog.newInstance();
        dialog.setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.delete_tips))
                .setPositiveText(getString(R.string.cancel))
                .setNegativeText(getString(R.string.delete))
                .setNegativeButton((baseDialog, which) -> deleteEdge(edge, baseDialog, which));
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Removal goes only through EdgeManager; the adapter's list is not edited here.
     */
    private static void deleteEdge(EdgeEntity edge, BaseDialogFragment dialog, int which) {
        EdgeManager.getInstance().removeEdge(edge);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        BillingViewHelper.applyStatusBarStyle(activity, theme.isDark());
        ThemeManager.getInstance().applyThemeToView(rootView, theme, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_light_edge_list;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Order matters: handler and refreshTask serve onDragEnd, and lightingHelper must be ready
        // before setAdapter, since onCreateViewHolder asks it for the header view.
        handler = new Handler();
        refreshTask = new LayoutRefresher();
        lightingHelper = new LightingHelper(activity);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new EdgeAdapter(getLayoutInflater());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragTouchCallback(new DragTouchCallback.DragFilter() {
            @Override
            public boolean canDrag(int position) {
                // The header (position 0) and the add row (last) never drag. With 3 edges the
                // count is 5, so only positions 1 to 3 can move, and only while editable.
                return editable && position > 0 && position < adapter.getItemCount() - 1;
            }
        }));
        // Set before any row binds, so the first bind already shows the right enabled state.
        setEditable(AppPreferences.getInstance().isLightingEnabled());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        loadEdges();
        updateLightingState(AppPreferences.getInstance().isLightingEnabled());
        EdgeManager.getInstance().addListener(this);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onEdgesCleared() {
    }

    @Override
    public void onColorsChanged(int[] colors) {
        // Only the lighting view reacts to color changes; list rows are not rebound here.
        if (lightingHelper != null) {
            lightingHelper.refreshColors();
        }
    }

    @Override
    public void onEdgesUpdated() {
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateLightingState(boolean enabled) {
        if (lightingHelper != null) {
            lightingHelper.setLightingEnabled(enabled);
        }
    }

    /**
     * With true, the list's parents are asked not to intercept its touch events.
     */
    public void setTouchIntercept(boolean intercept) {
        if (recyclerView != null) {
            recyclerView.requestDisallowInterceptTouchEvent(intercept);
        }
    }

    public void resetLightingView() {
        if (lightingHelper != null) {
            lightingHelper.reset();
        }
    }

    public void setEdges(List<EdgeEntity> edges) {
        if (adapter != null) {
            adapter.setData(edges);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void onDestroyView() {
        EdgeManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onLightingEnabledChanged(LightingEvent event) {
        setEditable(event.isEnabled());
        updateLightingState(event.isEnabled());
        refreshAdapter();
    }

    @Subscribe
    public void onResetLighting(EqualizerTypeEvent event) {
        resetLightingView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lightingHelper != null) {
            lightingHelper.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lightingHelper != null) {
            lightingHelper.onStart();
        }
    }

    @Override
    public void loadEdges() {
        // Edges are read inside BackgroundExecutor and handed to setEdges through
        // BackgroundExecutor.post. setEdges drops them if the adapter does not exist yet.
        executor.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<EdgeEntity> edges = EdgeStore.getInstance().getEdges();
                BackgroundExecutor.getInstance().post(() -> setEdges(edges));
            }
        });
    }

    /**
     * Runs the full list refresh queued by onDragEnd. notifyDataSetChanged is not allowed while
     * RecyclerView computes layout, so in that case the task removes any pending copy of itself
     * from the view and retries after 100 ms, keeping at most one retry queued there.
     */
    private class LayoutRefresher implements Runnable {
        @Override
        public void run() {
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.removeCallbacks(this);
                recyclerView.postDelayed(this, 100);
            }
        }
    }

    /**
     * Adapter positions are shifted by one against the edges list: position 0 is the header,
     * positions 1..n map to edges[0..n-1], and position n+1 is the add row.
     */
    private class EdgeAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private List<EdgeEntity> edges;
        private final LayoutInflater inflater;

        public EdgeAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int from, int to) {
            // from and to are adapter positions, and the swap turns them into list indexes; moving
            // position 2 to 1 swaps edges[1] and edges[0].
            if (edges != null && from > -1 && from < getItemCount() && to > -1 && to < getItemCount()) {
                Collections.swap(edges, from - 1, to - 1);
                // The copy holds the same entity objects, so renumbering it also renumbers the
                // adapter's list; order runs 1..n in the new sequence, and the copy is what the
                // background task saves and syncs.
                final List<EdgeEntity> edges = new ArrayList<>(this.edges);
                for (int i = 0; i < edges.size(); i++) {
                    edges.get(i).setOrder(i + 1);
                }
                executor.BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        EdgeStore.getInstance().saveEdges(edges);
                        EdgeManager.getInstance().syncEdges(edges);
                    }
                });
            }
        }

        @Override
        public void onItemDismiss(int position) {
        }

        public int getEdgeCount() {
            return edges == null ? 0 : edges.size();
        }

        public List<EdgeEntity> getEdges() {
            return edges;
        }

        /**
         * The list is kept by reference and every row is rebound; null leaves only the header and
         * add row.
         */
        public void setData(List<EdgeEntity> edges) {
            this.edges = edges;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Plus two for the header and add row, so an empty or null list still counts 2.
            return getEdgeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header, 2 the add row and 1 every edge row; onCreateViewHolder and
            // onBindViewHolder use the same numbers.
            if (position == 0) {
                return 0;
            } else if (position == getItemCount() - 1) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The theme is applied on every bind, including the header, which gets nothing else.
            ThemeManager.getInstance().applyTheme(viewHolder.itemView);
            if (viewHolder.getItemViewType() == 0) {
                return;
            }
            if (viewHolder.getItemViewType() == 2) {
                ((AddViewHolder) viewHolder).bindAddButton();
            } else {
                ((EdgeViewHolder) viewHolder).bind(edges.get(position - 1), position - 1);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new SpaceViewHolder(lightingHelper.createHeaderView());
            }
            if (viewType == 2) {
                return new AddViewHolder(inflater.inflate(R.layout.item_edge_add, parent, false));
            } else
                return new EdgeViewHolder(inflater.inflate(R.layout.item_edge, parent, false));
        }
    }

    private static class SpaceViewHolder extends RecyclerView.ViewHolder {
        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class EdgeViewHolder extends DragAdapter.DragViewHolder implements DragStateListener, View.OnClickListener {
        EdgeEntity entity;
        TextView nameView;
        ImageView colorView;
        ImageView optionsView;
        View backgroundView;

        public EdgeViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.edge_background);
            nameView = itemView.findViewById(R.id.edge_name);
            colorView = itemView.findViewById(R.id.edge_color);
            optionsView = itemView.findViewById(R.id.edge_options);
            nameView.setOnClickListener(this);
            backgroundView.setOnClickListener(this);
            colorView.setOnClickListener(this);
            optionsView.setOnClickListener(this);
        }

        /**
         * A drag end queues a full refresh through handler and shows the row fully opaque again.
         * onDragStart dims it to 0.6 while it moves.
         */
        @Override
        public void onDragEnd() {
            handler.postDelayed(refreshTask, 0);
            itemView.setAlpha(1.0F);
        }

        @Override
        public void onDragStart() {
            itemView.setAlpha(0.6F);
        }

        /**
         * position is the index in edges, not the adapter position. The options button shows only
         * from index 2 on, so the first two edges cannot be deleted from here; adapter position 3
         * binds index 2 and shows it.
         */
        public void bind(EdgeEntity bean, int position) {
            this.entity = bean;
            nameView.setEnabled(editable);
            optionsView.setEnabled(editable);
            // Both color arguments take the edge color, and the last argument is 6 dp converted to
            // pixels.
            backgroundView.setBackground(ShapeDrawables.create(bean.getColor(), bean.getColor(), DimenUtils.dpToPx(activity, 6)));
            nameView.setText(bean.getName());
            optionsView.setVisibility(position > 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens while not editable or on a rapid repeat click. The background and
            // color swatch both open the color dialog with 1, the options icon opens the delete
            // dialog, and the name opens the rename dialog.
            if (editable && !ClickDebounce.isRapidClick()) {
                if (v == backgroundView || v == colorView) {
                    EdgeColorDialog.newInstance(entity, 1).show(activity.getSupportFragmentManager(), null);
                } else if (v == optionsView) {
                    showEdgeOptions(entity);
                } else if (v == nameView) {
                    EdgeNameDialog.newInstance(entity).show(activity.getSupportFragmentManager(), null);
                }
            }
        }
    }

    private class AddViewHolder extends DragAdapter.DragViewHolder implements View.OnClickListener {
        private View addButton;

        public AddViewHolder(View itemView) {
            super(itemView);
            addButton = itemView;
            itemView.setOnClickListener(this);
        }

        public void bindAddButton() {
            LayoutUtils.setViewEnabled(addButton, editable, null);
        }

        @Override
        public void onClick(View v) {
            if (editable && !ClickDebounce.isRapidClick()) {
                // The new edge is not stored here: it starts red, takes the next preset name from
                // the current list, and goes to the color dialog with 0, unlike the 1 used for
                // existing rows.
                final EdgeEntity bean = new EdgeEntity();
                bean.setColor(Color.RED);
                bean.setName(PresetNameUtil.nextPresetName(adapter.getEdges()));
                EdgeColorDialog.newInstance(bean, 0).show(activity.getSupportFragmentManager(), null);
            }
        }
    }
}
