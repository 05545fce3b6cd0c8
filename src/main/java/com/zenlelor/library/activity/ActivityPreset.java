/*
 * Shows the equalizer presets in a vertical list, leaving out the first entry of the effect list.
 * Tapping a row applies its effect, the "more" button opens an EffectDialog, and pressing the drag
 * handle starts an ItemTouchHelper drag. When a drag ends, the adapter's list order is saved
 * through setEffectList. EffectChangedEvent reloads the list from EqualizerDataHelper, while
 * EffectListChangedEvent uses the event's own list. The name of the current effect is drawn in the
 * theme's primary color.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import executor.BackgroundExecutor;

import utils.CollectionUtils;
import app.equalizer.DeviceUtil;
import utils.ObjectUtils;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityPresetIpad;
import com.prisario.equalizer.entity.Effect;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.equalizer2.EqualizerDataHelper;
import app.equalizer2.ToolbarHelper;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResIds;

import app.theme.Theme;
import app.theme.ThemeManager;

import syrenex.EffectDialog;

import event.EffectListChangedEvent;
import event.EffectChangedEvent;
import event.PlayStateEvent;

import adapter.DragAdapter;
import adapter.DragStateListener;
import adapter.DragTouchCallback;
import adapter.ItemMoveListener;

import org.greenrobot.eventbus.Subscribe;

public class ActivityPreset extends BaseActivity {
    private PresetAdapter presetAdapter;
    private ItemTouchHelper touchHelper;
    private RecyclerView presetList;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Removes the item at start and inserts it at to. It does nothing when the two are equal,
     * either is negative, or to is past the end. For example, [A,B,C] with start 0 and to 2
     * becomes [B,C] and then [B,C,A]. An upper bound for start is not checked here; onItemMove
     * checks it.
     */
    public static void moveItem(List list, int start, int to) {
        if (start != to && start >= 0 && to >= 0 && to < list.size()) {
            list.add(to, list.remove(start));
        }
    }

    private void loadPresets(boolean scrollToCurrent) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List list = EqualizerDataHelper.getInstance().getEffectList();
                // The first effect is dropped before display, matching onEventEffectListChanged.
                if (!list.isEmpty()) {
                    list.remove(0);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presetAdapter.setPresets(list);
                        if (scrollToCurrent) {
                            // Scrolls only when the current effect is found in the shown list. A
                            // result of -1 leaves the position unchanged.
                            int index = list.indexOf(EqualizerDataHelper.getInstance().getCurrentEffect());
                            if (index >= 0) {
                                presetList.scrollToPosition(index);
                            }
                        }
                    }
                });
            }
        });
    }

    public static void launchActivity(Context context) {
        AndroidUtil.start(context, DeviceUtil.isTablet(context) ? ActivityPresetIpad.class : ActivityPreset.class);
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationBack);
        toolbar.setTitle(ResIds.preset);
        toolbar.setNavigationOnClickListener(v -> {
            onBackClicked(v);
        });
        ToolbarHelper.apply(toolbar);
        presetList = findViewById(IdRes.recyclerView);
        presetList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        presetList.setItemAnimator(null);
        presetAdapter = new PresetAdapter(getLayoutInflater());
        presetList.setAdapter(presetAdapter);
        // Drags begin from the handle's touch listener calling startDrag.
        DragTouchCallback dragTouchHelper = new DragTouchCallback(null);
        dragTouchHelper.setDragEnabled(false);
        touchHelper = new ItemTouchHelper(dragTouchHelper);
        touchHelper.attachToRecyclerView(presetList);
        // Only the first load scrolls to the current effect; reloads from events pass false.
        loadPresets( true);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityPreset;
    }

    @Subscribe
    public void onEqualizerEffectChanged(EffectChangedEvent equalizerEffectChangedEvent) {
        loadPresets(false);
    }

    @Subscribe
    public void onEventEffectListChanged(EffectListChangedEvent effectListChangedEvent) {
        // Copied before the first entry is removed, so the event's own list is left unchanged.
        List list = new ArrayList<>(effectListChangedEvent.getEffects());
        if (!list.isEmpty()) {
            list.remove(0);
        }
        presetAdapter.setPresets(list);
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        updatePlayState(event.isPlaying());
    }

    private class PresetAdapter extends DragAdapter implements ItemMoveListener {
        private final LayoutInflater inflater;
        private List presets;
        private int draggedPosition = -1;
        private boolean dragPending = false;

        @Override
        public int getItemCount() {
            return CollectionUtils.size(presets);
        }

        @Override
        public PresetViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutRes.itemPreset, parent, false);
            ThemeManager.getInstance().applyTheme(view);
            return new PresetViewHolder(view);
        }

        @Override
        public void onBindItemHolder(DragAdapter.DragViewHolder viewHolder, int position) {
            ((PresetViewHolder) viewHolder).bind((Effect) presets.get(position));
        }

        @Override
        public void onItemMove(int i, int i2) {
            // Both positions must lie inside the current list, which also covers the start index
            // that moveItem does not check.
            if (presets != null && i > -1 && i < getItemCount() && i2 > -1 && i2 < getItemCount()) {
                moveItem(presets, i, i2);
            }
        }

        @Override
        public void onItemDismiss(int position) {
        }

        public List getPresets() {
            return presets;
        }

        public void setPresets(List list) {
            presets = list;
            notifyDataSetChanged();
        }

        PresetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }
    }

    private class PresetViewHolder extends DragAdapter.DragViewHolder implements DragStateListener, View.OnTouchListener, View.OnClickListener {
        private final TextView nameView;
        private Effect preset;

        PresetViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(IdRes.presetName);
            view.findViewById(IdRes.presetDrag).setOnTouchListener(this);
            view.findViewById(IdRes.presetMore).setOnClickListener(this);
            view.setOnClickListener(this);
        }

        public void bind(Effect effect) {
            preset = effect;
            nameView.setText(effect.getName(ActivityPreset.this));
            Theme colorTheme = ThemeManager.getInstance().getColorTheme();
            // The current effect gets the primary color, and every other row gets the background
            // color.
            nameView.setTextColor(ObjectUtils.equals(EqualizerDataHelper.getInstance().getCurrentEffect(), preset) ? colorTheme.getPrimaryColor() : colorTheme.getBackgroundColor());
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.presetMore) {
                if (preset != null) {
                    EffectDialog.newInstance(preset).show(getSupportFragmentManager(), null);
                }
            } else {
                // Any click that is not on the "more" button, meaning the row itself, applies this
                // preset.
                EqualizerDataHelper.getInstance().setEqualizer(preset);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Action 0 is ACTION_DOWN. Returning true consumes the touch so the handle starts a
            // drag at once.
            if (motionEvent.getAction() == 0) {
                touchHelper.startDrag(this);
                return true;
            }
            return false;
        }

        @Override
        public void onDragStart() {
            // Records the position at drag start only when none is recorded yet or a drag is
            // marked pending.
            if (presetAdapter.draggedPosition == -1 || presetAdapter.dragPending) {
                presetAdapter.dragPending = false;
                presetAdapter.draggedPosition = getAdapterPosition();
            }
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onDragEnd() {
            itemView.setAlpha(1.0f);
            // Saves the adapter's current order, including any moves made during the drag.
            EqualizerDataHelper.getInstance().setEffectList(presetAdapter.getPresets());
        }
    }
}
