/*
 * Shows the lighting panel as a vertical list with one row, a header view built by LightingHelper
 * and themed on bind. The helper is created before the adapter needs it. Its enabled state starts
 * from AppPreferences and then follows LightingEvent, and an EqualizerTypeEvent resets it. The
 * public methods check for null, so they do nothing before onViewCreated.
 */
package app.equalizer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;

import app.equalizer.AppPreferences;

import event.EqualizerTypeEvent;
import app.lighting.event.LightingEvent;

import app.lighting.LightingHelper;

import app.res.IdRes;
import app.res.LayoutRes;

import app.theme.ThemeManager;

import org.greenrobot.eventbus.Subscribe;

public class PanelFragment extends BaseFragment {
    private LightingHelper panelHelper;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentPanel;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Created first because onCreateViewHolder builds rows from it.
        panelHelper = new LightingHelper(activity);
        recyclerView = view.findViewById(IdRes.panelList);
        PanelAdapter adapter = new PanelAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Rows cannot take focus, so focus stays with the list itself.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        setEnabledState(AppPreferences.getInstance().isLightingEnabled());

    }

    private class PanelAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder wraps a new header view from the helper.
            return new PanelViewHolder(panelHelper.createHeaderView());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The theme is applied on every bind, so a rebind restyles the row.
            ThemeManager.getInstance().applyTheme(holder.itemView);

        }

        @Override
        public int getItemCount() {
            // The list always holds exactly one row.
            return 1;
        }
    }

    private static class PanelViewHolder extends RecyclerView.ViewHolder {
        public PanelViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setEnabledState(boolean enabled) {
        if (panelHelper != null) {
            panelHelper.setLightingEnabled(enabled);
        }
    }

    public void setTouchInterceptDisallowed(boolean disallowed) {
        if (recyclerView != null) {
            // Stops the list from intercepting touches while disallowed is true; does nothing
            // before the view exists.
            recyclerView.requestDisallowInterceptTouchEvent(disallowed);
        }
    }

    public void resetLighting() {
        if (panelHelper != null) {
            panelHelper.reset();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onLightingEnabledChanged(LightingEvent event) {
        setEnabledState(event.isEnabled());
    }

    @Subscribe
    public void onResetLighting(EqualizerTypeEvent event) {
        // Any mode change resets the lighting, whatever the event carries.
        resetLighting();
    }
}
