/*
 * Holds the views of an inflated header and keeps them in line with AppPreferences.
 * setLightingEnabled and reset return early until createHeaderView has set preview; enabled keeps
 * the requested state so the header applies it when built. Each user input follows one path: store
 * the value in AppPreferences, update the preview, then updateService. updateService refreshes the
 * edge notification only while EqualizerEdgeService runs. Turning lighting on starts the service
 * if the overlay permission is held; otherwise it requests the permission, and onResume starts the
 * service later.
 */
package app.lighting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.prisario.equalizer.service.EqualizerEdgeService;
import com.zenlelor.library.activity.edge.RunModeItemView;
import com.zenlelor.library.activity.model.edge.ShapeSelectItemView;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.model.lighting.view.EdgeLightingView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.equalizer.AppPreferences;
import app.equalizer.OverlayPermission;
import app.equalizer2.EqualizerDataHelper;
import app.lighting.event.LightingEvent;
import app.res.R;
import colors.ColorSchemes;
import util.LayoutUtils;

/**
 * Builds and drives the header of the edge-lighting screen: a preview of the lighting, the switch
 * that turns it on (starting EqualizerEdgeService), the run modes, the run and turn speeds with
 * the turn direction, the shape and the border style. The running service is told to re-read the
 * settings after each change here.
 */
public class LightingHelper implements ShapeTuneItemView.OnSeekPercentListener {
    private final Activity activity;
    private final List<RunModeItemView> modeViews = new ArrayList<>();
    private EdgeLightingView preview;
    private SwitchCompat lightingSwitch;
    private View controls;
    private ShapeTuneItemView runSpeedItem;
    private ViewGroup shapeItems;
    private ViewGroup borderItems;
    /**
     * Remembers the state passed before the header exists, so createHeaderView can apply it.
     */
    private boolean enabled;

    public LightingHelper(Activity activity) {
        this.activity = activity;
    }

    public View createHeaderView() {
        // Inflated without a parent, so the layout params are set by hand.
        View view = LayoutInflater.from(activity).inflate(R.layout.edge_lighting_header, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        preview = view.findViewById(R.id.edge_header_preview);
        lightingSwitch = view.findViewById(R.id.edge_header_switch);
        lightingSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLighting(lightingSwitch.isChecked());
            }
        });
        LinearLayout modesLayout = view.findViewById(R.id.edge_header_modes);
        String[] names = activity.getResources().getStringArray(R.array.edge_run_modes);
        // Cleared so that building the header again does not keep the items of an earlier header.
        modeViews.clear();
        for (int i = 0; i < names.length; i++) {
            // The item's position is its run-mode number, in the order of the string array; the
            // third name selects mode 2.
            final int mode = i;
            RunModeItemView item = new RunModeItemView(activity);
            item.setText(names[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRunMode(mode);
                }
            });
            // Zero width with weight 1 splits the row equally among the modes.
            modesLayout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            modeViews.add(item);
        }
        controls = view.findViewById(R.id.edge_header_controls);
        runSpeedItem = view.findViewById(R.id.edge_header_run_speed);
        runSpeedItem.setProgress(AppPreferences.getInstance().getRunSpeed());
        runSpeedItem.setOnSeekPercentChangedListener(this);
        ShapeTuneItemView rotateItem = view.findViewById(R.id.edge_header_rotate_speed);
        rotateItem.setProgress(AppPreferences.getInstance().getDegreesSpeed());
        rotateItem.setCheckBox(AppPreferences.getInstance().isRotateOrientation());
        rotateItem.setOnSeekPercentChangedListener(this);
        // These keys are also the ones reset reads to mark the selected choice.
        shapeItems = bindChoices(view.findViewById(R.id.edge_header_shapes), "key_edge_shape");
        borderItems = bindChoices(view.findViewById(R.id.edge_header_borders), "border_style_id");
        // The preview is reloaded before the stored enabled state sets the switch, the preview
        // visibility and the controls.
        reset();
        setLightingEnabled(enabled);
        return view;
    }

    /**
     * Shows the stored state: the switch, the run modes (usable only while on) and the preview
     * (hidden while off).
     */
    public void setLightingEnabled(boolean enabled) {
        this.enabled = enabled;
        if (preview == null) {
            return;
        }
        lightingSwitch.setChecked(enabled);
        preview.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        LayoutUtils.setViewEnabled(controls, enabled, null);
    }

    /**
     * Reads every lighting setting again into the preview.
     */
    public void reset() {
        if (preview == null) {
            return;
        }
        preview.reload();
        preview.setSmallWindowMode(true);
        // With no stored mode, the first mode (0) is marked.
        int runMode = AppPreferences.getInstance().getInt("key_edge_run_mode", 0);
        for (int i = 0; i < modeViews.size(); i++) {
            modeViews.get(i).setSelected(i == runMode);
        }
        markChoice(shapeItems, AppPreferences.getInstance().getInt("key_edge_shape", 0));
        // With no stored border style, the item labelled 1001 is marked.
        markChoice(borderItems, AppPreferences.getInstance().getInt("border_style_id", 1001));
    }

    /**
     * A tap on one of the row's ShapeSelectItemViews stores its label under key and shows it.
     */
    private ViewGroup bindChoices(ViewGroup row, final String key) {
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each child must be a ShapeSelectItemView, otherwise the cast throws; its
                    // label is the value stored under the key.
                    AppPreferences.getInstance().putInt(key, ((ShapeSelectItemView) v).getLabel());
                    // Re-reads every setting, so the preview shows the new choice and both rows
                    // are marked again.
                    reset();
                    updateService();
                }
            });
        }
        return row;
    }

    private static void markChoice(ViewGroup row, int value) {
        for (int i = 0; i < row.getChildCount(); i++) {
            ShapeSelectItemView item = (ShapeSelectItemView) row.getChildAt(i);
            // Marks each item whose label equals the value; none is marked when no label matches.
            item.setSelected(item.getLabel() == value);
        }
    }

    @Override
    public void onPercentChanged(View view, float percent) {
        // Only the run-speed and turn-speed items register this listener, so any other view is the
        // turn-speed item.
        if (view == runSpeedItem) {
            AppPreferences.getInstance().setRunSpeed(percent);
            preview.setRunSpeed(percent);
        } else {
            AppPreferences.getInstance().setDegreesSpeed(percent);
            preview.setDegreesSpeed(percent);
        }
        updateService();
    }

    /**
     * The turn row's check: on turns the colours clockwise.
     */
    @Override
    public void onCheckedChanged(ImageView imageView, boolean checked) {
        AppPreferences.getInstance().setRotateOrientation(checked);
        preview.setRotateOrientation(checked);
        updateService();
    }

    /**
     * Empty: values are stored on each percent change, so nothing is left to do when a drag ends.
     */
    @Override
    public void onDragStateChanged(View view, boolean finished) {
    }

    public void refreshColors() {
        if (preview != null) {
            preview.setColors(ColorSchemes.getInstance().getColors());
        }
        // The service is told even when the header has not been built.
        updateService();
    }

    public void onStart() {
        reset();
    }

    /**
     * Starts the service when lighting is on but the service is not running yet, e.g. after the
     * overlay permission was granted in the system settings.
     */
    public void onResume() {
        // All three must hold: lighting stored as on, the service stopped, and the overlay
        // permission granted.
        if (AppPreferences.getInstance().isLightingEnabled() && !EqualizerEdgeService.isRunning()
                && OverlayPermission.checkOverlayPermission(activity)) {
            EqualizerEdgeService.startAction(activity, "action_edge_update_notification", null);
        }
    }

    private void switchLighting(boolean on) {
        AppPreferences.getInstance().setLightingEnabled(on);
        // The event is posted before the service is started or stopped, and whether or not the
        // permission is held.
        EventBus.getDefault().post(new LightingEvent(on));
        if (!on) {
            if (EqualizerEdgeService.isRunning()) {
                EqualizerEdgeService.stopWithAction(activity, "action_edge_stop", null);
            }
        } else if (OverlayPermission.checkOverlayPermission(activity)) {
            EqualizerEdgeService.startAction(activity, "action_edge_update_notification", null);
        } else {
            // onResume starts the service once the permission is granted.
            OverlayPermission.requestOverlayPermission(activity);
        }
    }

    private void selectRunMode(int mode) {
        AppPreferences.getInstance().putInt("key_edge_run_mode", mode);
        preview.setRunMode(mode);
        for (int i = 0; i < modeViews.size(); i++) {
            modeViews.get(i).setSelected(i == mode);
        }
        updateService();
    }

    private void updateService() {
        // Does nothing while the service is not running.
        if (EqualizerEdgeService.isRunning()) {
            EqualizerDataHelper.getInstance().updateEdgeNotification();
        }
    }
}
