/*
 * Shows the available color themes as a grid of preview cards and applies the one the user taps.
 * The theme list is built on a TaskRunner thread and handed to the adapter on the UI thread. After
 * that layout pass, the grid scrolls to the current theme. Each card's border and check mark come
 * from ThemeManager's current theme at bind time, so a tap rebinds every card to move the
 * highlight. Rotation rebuilds the decoration and the grid's layout manager with a new span count.
 */
package app.equalizer.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.DeviceUtil;
import app.equalizer2.EqualizerDataHelper;
import app.theme.Theme;
import app.theme.ThemeManager;

import app.base.BaseFragment;

import model.ThemeItem;

import model.BandPreset;

import recycler.BaseRecyclerAdapter;
import adapter.GridSpacingDecoration;

import task.TaskRunner;

import util.DimenUtils;
import utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * The decoration is kept so it can be removed before a new one is added. Otherwise the spacing
     * would stack on each rotation.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private GridLayoutManager layoutManager;
    private ThemeAdapter themeAdapter;
    /**
     * The loading task fills this list, and it stays null until then. scrollToCurrentTheme reads
     * it.
     */
    private List<ThemeItem> themes;

    @Override
    protected int getLayoutId() {
        return com.zenlelor.library.R.layout.fragment_theme;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(com.zenlelor.library.R.id.recycler_view);

        // layoutManager must exist before scrollToCurrentTheme runs, and setupLayout creates it
        // here.
        setupLayout(DisplayUtils.isLandscape(activity));

        // 设置适配器
        themeAdapter = new ThemeAdapter(getLayoutInflater());
        recyclerView.setAdapter(themeAdapter);

        // 加载主题列表
        loadThemes();
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        setupLayout(landscape);
    }

    /**
     * 加载主题列表
     */
    private void loadThemes() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // The insertion order here is the grid order. It does not follow the numeric order
                // of the keys.
                themes = new ArrayList<>(10);

                themes.add(new ThemeItem("theme_01", com.zenlelor.library.R.drawable.theme_preview_01));
                themes.add(new ThemeItem("theme_11", com.zenlelor.library.R.drawable.theme_preview_11));
                themes.add(new ThemeItem("theme_03", com.zenlelor.library.R.drawable.theme_preview_03));
                themes.add(new ThemeItem("theme_04", com.zenlelor.library.R.drawable.theme_preview_04));
                themes.add(new ThemeItem("theme_05", com.zenlelor.library.R.drawable.theme_preview_05));
                themes.add(new ThemeItem("theme_06", com.zenlelor.library.R.drawable.theme_preview_06));
                themes.add(new ThemeItem("theme_07", com.zenlelor.library.R.drawable.theme_preview_07));
                themes.add(new ThemeItem("theme_08", com.zenlelor.library.R.drawable.theme_preview_08));

                themes.add(new ThemeItem("theme_12", com.zenlelor.library.R.drawable.theme_preview_12));
                themes.add(new ThemeItem("theme_10", com.zenlelor.library.R.drawable.theme_preview_10));

                themes.add(new ThemeItem("theme_02", com.zenlelor.library.R.drawable.theme_preview_02));
                themes.add(new ThemeItem("theme_09", com.zenlelor.library.R.drawable.theme_preview_09));


                // The adapter and the RecyclerView must only be touched on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        themeAdapter.setThemes(themes);
                        // 滚动到当前选中的主题
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToCurrentTheme();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 滚动到当前选中的主题
     */
    private void scrollToCurrentTheme() {
        // This is a linear search by key. With no match, the grid keeps its current scroll
        // position.
        for (int i = 0; i < themes.size(); i++) {
            if (ThemeManager.getInstance().getColorTheme().getKey().equals(themes.get(i).getKey())) {
                layoutManager.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * 根据横竖屏设置网格布局
     */
    private void setupLayout(boolean landscape) {
        // The padding is set in raw pixels. The item spacing is converted from 8dp.
        recyclerView.setPadding(4, 4, 4, 4);
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new GridSpacingDecoration(DimenUtils.dpToPx(activity, 8.0F));
        recyclerView.addItemDecoration(itemDecoration);
        // Tablets use 3 columns in landscape and 2 in portrait. Other devices use 3 only on a
        // large screen in landscape. For example, a phone in landscape gets 2.
        int largeScreenSpan = DeviceUtil.isLargeScreen(activity) && landscape ? 3 : 2;
        int spanCount = DeviceUtil.isTablet(activity) ? (landscape ? 3 : 2) : largeScreenSpan;
        // A new layout manager is made on each call. The field is replaced so the scroll uses the
        // current one.
        layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * RecyclerView适配器
     */
    private class ThemeAdapter extends BaseRecyclerAdapter {
        private final LayoutInflater inflater;
        /**
         * This list is the same list object as the fragment's own, passed in by setThemes.
         */
        private List<ThemeItem> themes;

        public ThemeAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(com.zenlelor.library.R.layout.item_theme, parent, false);
            return new ThemeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BaseRecyclerAdapter.BaseViewHolder holder, int position) {
            ((ThemeViewHolder) holder).bind(themes.get(position));
        }

        @Override
        public int getItemCount() {
            // The count is zero until setThemes delivers the list.
            return themes != null ? themes.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the stable item id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Every card uses the single view type 2.
            return 2;
        }

        /**
         * 设置主题数据
         */
        public void setThemes(List<ThemeItem> themes) {
            this.themes = themes;
            notifyDataSetChanged();
        }
    }

    /**
     * ViewHolder
     */
    private class ThemeViewHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {
        ImageView previewImage;
        ImageView checkIcon;
        ThemeItem theme;
        private View container;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(com.zenlelor.library.R.id.iv_theme_preview);
            checkIcon = itemView.findViewById(com.zenlelor.library.R.id.iv_check);
            container = itemView.findViewById(com.zenlelor.library.R.id.layoutn);

            // 设置点击监听器
            itemView.setOnClickListener(this);
        }

        void bind(ThemeItem theme) {
            this.theme = theme;

            // 加载预览图
            previewImage.setImageResource(theme.getPreviewResId());
            // Cards have 16dp corners. The check icon's background uses radius 1000 to make a full
            // pill or circle.
            int corner = DimenUtils.dpToPx(activity, 16F);
            // 更新选中状态
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(corner);

            Theme themeColor = ThemeManager.getInstance().getColorTheme();
            int strokeWidth;
            int strokeColor;
            // The selected card shows the check icon on a highlight-colored circle and a 3dp
            // border in the primary color. Other cards get the same 3dp border in white at alpha
            // 0x26, about 15% opacity.
            if (themeColor.getKey().equals(theme.getKey())) {
                GradientDrawable pd = new GradientDrawable();
                pd.setCornerRadius(1000F);
                pd.setColor(themeColor.getHighlightColor());
                checkIcon.setVisibility(View.VISIBLE);
                checkIcon.setBackground(pd);
                strokeWidth = DimenUtils.dpToPx(activity, 3.0F);
                strokeColor = themeColor.getPrimaryColor();
            } else {
                checkIcon.setVisibility(View.GONE);
                strokeWidth = DimenUtils.dpToPx(activity, 3.0F);
                strokeColor = 0x26FFFFFF;
            }
            gd.setStroke(strokeWidth, strokeColor);

            container.setBackground(gd);
        }

        @Override
        public void onClick(View view) {
            // A tap saves the theme key, refreshes the notification and widgets, then rebinds all
            // cards so the border and check mark move to the new theme.
            ThemeManager.getInstance().setThemeName(theme.getKey());
            EqualizerDataHelper.getInstance().updateNotification();
            EqualizerDataHelper.getInstance().updateWidgetState(true, false, false);
            EqualizerDataHelper.getInstance().updateEffectWidget(BandPreset.getInstance().withFlags(64));

            themeAdapter.notifyDataSetChanged();
        }
    }
}
