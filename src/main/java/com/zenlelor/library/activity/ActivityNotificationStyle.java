/*
 * Lets the user pick one of three notification styles from a RecyclerView, and applies the pick
 * only while the permission checked by hasPermission is granted. loadStyles builds the style items
 * on a background thread and hands them to StyleAdapter on the UI thread. Each StyleViewHolder
 * shows the dark or light preview for the current theme, and shows its check mark only for the
 * stored style. A tap made without permission opens a dialog whose positive button requests the
 * permission. The tapped id is then applied by onResume. Theme changes repaint only the check
 * icons, through a "theme" payload.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.CollectionUtils;
import app.equalizer.DeviceUtil;
import util.DimenUtils;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityNotificationStyleIpad;
import base.BaseDialogFragment;
import com.lb.library.AndroidUtil;

import androidx.core.content.ContextCompat;

import permission.PermissionHelper;
import permission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

import app.equalizer.AppPreferences;
import utils.DisplayUtils;

import app.equalizer2.EqualizerDataHelper;
import app.equalizer2.ToolbarHelper;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResIds;
import res.MenuRes;

import app.theme.Theme;
import app.theme.ThemeManager;

import config.ThemeConfig;

import executor.BackgroundExecutor;

import syrenex.BottomDialog;

import event.PlayStateEvent;

import adapter.DragAdapter;
import adapter.GridSpacingDecoration;
import adapter.ListSpacingDecoration;

import org.greenrobot.eventbus.Subscribe;

import model.StyleItem;

/**
 * Screen for choosing the notification style. A tap is stored in AppPreferences only while the
 * permission in hasPermission is granted. Otherwise the tapped id waits in pendingStyleId until
 * onResume finds the permission granted.
 */
public class ActivityNotificationStyle extends BaseActivity {

    /**
     * Starts at 0, but onViewCreated overwrites it with the stored style. So a resume before any
     * tap writes the same style back instead of style 0.
     */
    private int pendingStyleId = 0;
    /**
     * Created lazily by hasPermission. onPermissionDialogItem uses it without a null check; this
     * relies on onClick having called hasPermission before the dialog opens.
     */
    private PermissionHelper permissionManager;
    private StyleAdapter styleAdapter;
    private RecyclerView styleList;
    private GridLayoutManager gridLayoutManager;
    /**
     * Remembered so that updateGridLayout can remove the old decoration before adding a new one.
     * Without that, each orientation change would stack another spacing decoration.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    private boolean hasPermission() {
        if (permissionManager == null) {
            permissionManager = PermissionHelper.getInstance();
        }
        // Only status 0 counts as granted. This is called on every bind and every click, so a
        // revoked permission hides all check marks at the next refresh.
        return permissionManager.checkPermission(this, 32).getStatus() == 0;
    }

    /**
     * Reuses one GridLayoutManager and only changes its span count. Two columns with 8dp padding
     * and grid spacing appear only on pad or wide screens in landscape. Every other case gets one
     * column with no padding and list spacing with a 24dp gap. For example, a phone in landscape
     * still gets span 1.
     */
    private void updateGridLayout(boolean isLandscape) {
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(this, 1);
        }

        if (itemDecoration != null) {
            styleList.removeItemDecoration(itemDecoration);
        }

        if (DisplayUtils.isPad(this) || DisplayUtils.isWideScreen(this)) {
            if (isLandscape) {
                int hGap = DimenUtils.dpToPx(this, 8f);
                int spacing = DimenUtils.dpToPx(this, 16f);
                
                styleList.setPadding(hGap, hGap, hGap, hGap);
                gridLayoutManager.setSpanCount(2);
                itemDecoration = new GridSpacingDecoration(spacing);
            } else {
                int hGap = DimenUtils.dpToPx(this, 24f);
                int spacing = DimenUtils.dpToPx(this, 16f);
                
                styleList.setPadding(0, 0, 0, 0);
                gridLayoutManager.setSpanCount(1);
                itemDecoration = new ListSpacingDecoration(hGap, spacing);
            }
        } else {
            int hGap = DimenUtils.dpToPx(this, 24f);
            int spacing = DimenUtils.dpToPx(this, 16f);
            styleList.setPadding(0, 0, 0, 0);
            gridLayoutManager.setSpanCount(1);
            itemDecoration = new ListSpacingDecoration(hGap, spacing);
        }
        
        // Adding the new decoration and resetting the layout manager happen on every call. The
        // removal above keeps exactly one decoration attached.
        styleList.addItemDecoration(itemDecoration);
        styleList.setLayoutManager(gridLayoutManager);
    }

    /**
     * The positive button leads to a permission request with the same request object; item and
     * position are not inspected.
     */
    private void showPermissionDialog(PermissionRequest request) {
        BottomDialog mDialog = BottomDialog.newInstance(true);
        mDialog.setTitle(getString(ResIds.permissionTitle))
                .setMessage(getString(ResIds.permissionMessage))
                .setPositiveText(getString(ResIds.positiveAction))
                .setNegativeText(getString(ResIds.negativeAction))
                .setPositiveButton((item, position) -> {
                    this.onPermissionDialogItem(request, item, position);
                });
        mDialog.show(getSupportFragmentManager(), null);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onPermissionDialogItem(PermissionRequest request, BaseDialogFragment adapter, int position) {
        permissionManager.requestPermission(this, request);
    }

    /**
     * Tablets open the Ipad variant instead of this class.
     */
    public static void launchActivity(Context context) {
        AndroidUtil.start(context, DeviceUtil.isTablet(context) ? ActivityNotificationStyleIpad.class : ActivityNotificationStyle.class);
    }

    @Override
    public void applyTheme(Theme colorTheme) {
        super.applyTheme(colorTheme);
        if (styleAdapter != null) {
            // The "theme" payload reaches the three-argument onBindViewHolder. That method
            // re-tints the check icon before the normal rebind.
            styleAdapter.notifyItemRangeChanged(0, styleAdapter.getItemCount(), "theme");
        }
    }

    public void loadStyles() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Ids 0, 1 and 2. Each icons array holds the dark drawable at index 0 and the
                // light one at index 1, which is the order bind relies on.
                List<StyleItem> styles = new ArrayList<StyleItem>(2);
                styles.add(new StyleItem(0, new int[]{DrawableIds.notifyStyle0Dark, DrawableIds.notifyStyle0Light}));
                styles.add(new StyleItem(1, new int[]{DrawableIds.notifyStyle1Dark, DrawableIds.notifyStyle1Light}));
                styles.add(new StyleItem(2, new int[]{DrawableIds.notifyStyle2Dark, DrawableIds.notifyStyle2Light}));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted back to the UI thread because setStyles notifies the
                        // RecyclerView.
                        styleAdapter.setStyles(styles);
                    }
                });
            }
        });
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationBack);
        toolbar.setTitle(ResIds.notificationStyle);
        toolbar.setNavigationOnClickListener(v -> {
            onBackClicked(v);
        });
        if (ThemeConfig.enabled) {
            toolbar.inflateMenu(MenuRes.toolbar_menu);
        }
        ToolbarHelper.apply(toolbar);
        styleList = findViewById(IdRes.recyclerView);
        styleAdapter = new StyleAdapter(getLayoutInflater());
        // The initial span count comes from DeviceUtil.isLandscape. Later changes come from
        // onConfigurationChanged.
        updateGridLayout(DeviceUtil.isLandscape(this));
        styleList.setHasFixedSize(true);
        styleList.setAdapter(styleAdapter);
        // Seeds the pending id with the stored style before any tap can change it.
        pendingStyleId = AppPreferences.getInstance().getNotifyStyle();
        loadStyles();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityNotificationStyle;
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        updatePlayState(event.isPlaying());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume with permission granted stores pendingStyleId and refreshes the
        // notification. This is how a tap made before the permission was granted takes effect once
        // it is granted.
        if (hasPermission()) {
            AppPreferences.getInstance().setNotifyStyle(pendingStyleId);
            EqualizerDataHelper.getInstance().updateNotification();
        }
        // Rebinds every row so the check marks follow the current permission state and stored
        // style.
        styleAdapter.notifyDataSetChanged();
    }


    private class StyleAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        /**
         * Null until setStyles runs, so getItemCount reports 0 while loading.
         */
        private List styles;

        public void setStyles(List styles) {
            this.styles = styles;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {
            // Payload binding: only the first payload is checked, and only "theme" triggers an
            // icon update.
            if (!CollectionUtils.isEmpty(list)) {
                if ("theme".equals(list.get(0)) && holder instanceof StyleViewHolder) {
                    ((StyleViewHolder)holder).updateIcon();
                }
            }
            // RecyclerView's default three-argument bind calls the two-argument one. So a theme
            // payload re-tints the icon and then still rebinds the whole row.
            super.onBindViewHolder(holder, i, list);
        }

        public StyleAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return this.styles == null ? 0 : this.styles.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StyleViewHolder(inflater.inflate(LayoutRes.itemNotificationStyle, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is reapplied on every bind, so recycled views pick up theme changes.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((StyleViewHolder) holder).bind((StyleItem) styles.get(position));
        }
    }

    private class StyleViewHolder extends DragAdapter.DragViewHolder implements View.OnClickListener {
        ImageView checkView;
        StyleItem style;
        ImageView iconView;

        /**
         * Layers the check mark over a background tinted with the theme's highlight color. Nothing
         * is set if either drawable fails to load.
         */
        private void updateIcon() {
            if (this.checkView != null) {
                Drawable drawable = ContextCompat.getDrawable(checkView.getContext(), DrawableIds.styleCheckBackground);
                Drawable drawable2 = ContextCompat.getDrawable(checkView.getContext(), DrawableIds.styleCheckMark);
                if (drawable != null && drawable2 != null) {
                    drawable.setTint(ThemeManager.getInstance().getColorTheme().getHighlightColor());
                    this.checkView.setImageDrawable(new LayerDrawable(new Drawable[]{drawable, drawable2}));
                }
            }
        }

        public void bind(StyleItem style) {
            this.style = style;
            // Picks index 1 (light) when the theme is not dark, and index 0 otherwise.
            this.iconView.setImageResource((style.getIcons()[!ThemeManager.getInstance().getColorTheme().isDark() ? 1 : 0]));
            // Visible only if permission is granted and the stored style equals this item's id.
            // For example, with style 2 stored and permission granted, only the row with id 2
            // shows its check.
            this.checkView.setVisibility((!hasPermission() || AppPreferences.getInstance().getNotifyStyle() != style.getId()) ? View.GONE : View.VISIBLE);
        }

        public StyleViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(IdRes.styleImage);
            this.checkView = view.findViewById(IdRes.styleCheck);
            this.itemView.setOnClickListener(this);
            // Tints the check icon once when the holder is created. Later theme changes arrive
            // through the payload path.
            updateIcon();
        }

        @Override
        public void onClick(View v) {
            // Recorded before the permission check so that onResume can apply it after the
            // permission is granted.
            pendingStyleId = style.getId();
            if (!hasPermission()) {
                showPermissionDialog(PermissionRequest.create(32));
                return;
            }
            // A visible check means this style is already stored, so tapping it again does
            // nothing.
            if (checkView.getVisibility() != View.VISIBLE) {
                AppPreferences.getInstance().setNotifyStyle(style.getId());
                EqualizerDataHelper.getInstance().updateNotification();
                styleAdapter.notifyDataSetChanged();
            }
        }
    }
}
