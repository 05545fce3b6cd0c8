/*
 * Builds the main screen: a toolbar with four action buttons, a two-page ViewPager2 linked to a
 * TabLayout, and a player card in a child container. onViewCreated sets these up and reopens the
 * page index kept in AppPreferences. onTabSelected writes that index back and tells the page
 * fragments which one is on screen. Page fragments are found by tag through getPageFragment, so
 * theme changes and banner resizes reach whichever fragment classes the current theme produced.
 * When the theme key moves to or from theme_02 or theme_09, the adapter replaces its item ids so
 * the pager builds new page fragments.
 */
package app.equalizer.ui;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager2.widget.ViewPager2;

import util.BillingViewHelper;
import utils.SubscriptionChecker;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.ThemeActivity;
import com.zenlelor.library.view.SelectBox;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.equalizer.activity.ActivityBillingPurchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.equalizer.AdHelper;
import app.equalizer.AppPreferences;
import app.equalizer2.EqualizerDataHelper;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.theme.Theme;
import app.theme.ThemeManager;

import app.base.BaseFragment;

import app.adapter.BaseFragmentPagerAdapter;

/**
 * Hosts the two-page pager and the toolbar. Which fragment class sits on each page depends on the
 * colour theme key (see TabPagerAdapter.createFragment), so every instanceof chain in this class
 * must list the same classes.
 */
public class MainTabsFragment extends BaseFragment
        implements SelectBox.OnSelectChangedListener, TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Theme key last applied. onThemeChanged compares the incoming key with it to decide whether
     * the pages must be rebuilt, and onViewCreated sets it first.
     */
    private String currentTheme;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    /**
     * Null until onViewCreated runs; getPageFragment and onThemeChanged check for this before
     * using it.
     */
    private TabPagerAdapter pagerAdapter;

    /**
     * Keys are Integer hash codes of page fragments that were not resumed when
     * onBannerSizeChanged ran. The value TRUE marks an update still owed to that page.
     */
    private final Map<Integer, Boolean> pendingUpdates = new HashMap<>();

    /**
     * Turns live updates on only for the page at position and off for the other one. For position
     * 0, page 0 listens to volume and page 1 stops its realtime or state updates; position 1
     * reverses both. A page not yet created is null, fails every instanceof check and is skipped.
     */
    private void updateFragmentsVisibility(int position) {
        Fragment fragment = getPageFragment(0);
        if (fragment instanceof EqualizerFragment3) {
            ((EqualizerFragment3) fragment).setVolumeListening(position == 0);
        } else if (fragment instanceof VolumeFragment) {
            ((VolumeFragment) fragment).setListening(position == 0);
        } else if (fragment instanceof EqualizerFragment4) {
            ((EqualizerFragment4) fragment).setVolumeListening(position == 0);
        }

        Fragment fragment1 = getPageFragment(1);
        if (fragment1 instanceof EqualizerFragment) {
            ((EqualizerFragment) fragment1).setRealtimeUpdates(position == 1);
        } else if (fragment1 instanceof EqualizerFragment2) {
            ((EqualizerFragment2) fragment1).toggleStateListener(position == 1);
        }
    }

    private void applyTabMode(boolean landscape) {
        // Landscape lets the tabs size themselves and sit centred. Otherwise the tabs split the
        // full width.
        if (landscape) {
            tabLayout.setTabMode(TabLayout.MODE_AUTO);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }

    /**
     * Tints with the theme primary colour when the tab is selected and with the background colour
     * otherwise. LightingColorFilter multiplies the icon's channels by that colour, so a white
     * icon takes on the chosen colour. A tab without an icon is left alone.
     */
    private void applyTabIconTint(TabLayout.Tab tab, Theme theme) {
        Drawable icon = tab.getIcon();
        if (icon != null) {
            int normalColor = theme.getBackgroundColor();
            int color = tab.isSelected() ? theme.getPrimaryColor() : normalColor;
            Drawable wrap = androidx.core.graphics.drawable.DrawableCompat.wrap(icon);
            wrap.setColorFilter(new LightingColorFilter(color, 1));
        }
    }

    /**
     * Steps run in this order on every theme change: status bar style, then a page rebuild if one
     * is needed, then the tab indicator and icons.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        BillingViewHelper.applyStatusBarStyle(activity, theme.isDark());

        // Only a change of key counts here. Reapplying the same theme skips the rebuild but still
        // recolours the tabs below.
        if (!theme.getKey().equals(currentTheme)) {
            // Themes with their own page layouts need the pages rebuilt
            if (pagerAdapter != null && ("theme_09".equals(theme.getKey()) || "theme_09".equals(currentTheme)
                    || "theme_02".equals(theme.getKey()) || "theme_02".equals(currentTheme))) {
                // Any view with id hotspotView is taken out of the activity's content root before
                // the pages are rebuilt.
                View hotspotView = activity.findViewById(IdRes.hotspotView);
                if (hotspotView != null) {
                    ViewGroup contentView = activity.findViewById(android.R.id.content);
                    if (contentView != null) {
                        contentView.removeView(hotspotView);
                    }
                }
                // Gives every item a new id from position 0, so createFragment runs again and
                // picks classes for the new key. Example: going from any other key to theme_09
                // turns page 0 into EqualizerFragment4 and page 1 into EqualizerFragment2.
                pagerAdapter.refreshItems(0);
            }
            // Updated even when no rebuild ran, so the next call compares against this key.
            currentTheme = theme.getKey();
        }

        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(theme.getPrimaryColor());
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    // Tabs show icons only, so any text is cleared.
                    tab.setText("");
                    int iconRes;
                    // The icon depends on the tab position, not on selection: tab 1 always gets
                    // tabIconActive and every other tab gets tabIconInactive. Selection shows only
                    // through the tint.
                    if (i == 1) {
                        iconRes = DrawableIds.tabIconActive;
                    } else {
                        iconRes = DrawableIds.tabIconInactive;
                    }
                    tab.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, iconRes));
                    applyTabIconTint(tab, theme);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentMainTabs;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Recorded before any theme callback, so a first onThemeChanged with the same key does not
        // rebuild the pages.
        currentTheme = ThemeManager.getInstance().getColorTheme().getKey();
        Toolbar toolbar = rootView.findViewById(IdRes.toolbar);
        // Inflated without a parent. The layout params come from addView on the next line.
        View customView = inflater.inflate(LayoutRes.mainToolbarContent, null);
        toolbar.addView(customView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero insets let the custom view span the toolbar from edge to edge.
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetStartWithNavigation(0);

        customView.findViewById(IdRes.toolbarMenu).setOnClickListener(this);
        customView.findViewById(IdRes.toolbarVip).setOnClickListener(this);
        customView.findViewById(IdRes.toolbarTheme).setOnClickListener(this);
        customView.findViewById(IdRes.toolbarEdgeLighting).setOnClickListener(this);

        tabLayout = rootView.findViewById(IdRes.tabLayout);
        // landscape is the orientation flag held by BaseFragment.
        applyTabMode(landscape);

        viewPager = rootView.findViewById(IdRes.viewPager);
        // ViewPager2's first child is its internal RecyclerView. Turning off change animations
        // stops pages that notifyItemRangeChanged touches from animating.
        View innerView = viewPager.getChildAt(0);
        if (innerView instanceof RecyclerView) {
            RecyclerView.ItemAnimator itemAnimator = ((RecyclerView) innerView).getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        }

        pagerAdapter = new TabPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter, because TabLayoutMediator.attach throws if the pager has no
        // adapter yet.
        pagerAdapter.attachMediator(tabLayout, viewPager);

        // Only on a fresh creation. After a restore, the child fragment manager already holds the
        // player card, and replacing it again would recreate it.
        if (getHost() != null && savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(IdRes.playerCardContainer, new PlayerCardFragment(), PlayerCardFragment.class.getSimpleName())
                    .commit();
        }

        // The page index comes from AppPreferences, not from the saved state. Jumping without
        // smooth scroll avoids passing through the other page.
        int savedTabIndex = AppPreferences.getInstance().getTabIndex();
        if (savedTabIndex != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(savedTabIndex, false);
        }

        // Added last, so the jump to the saved page above does not run onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        super.onOrientationChanged(landscape);
        applyTabMode(landscape);
    }

    /**
     * Looks up the live page fragment by the tag the adapter gives for this pager id and position.
     * Returns null before onViewCreated or when that page has not been created yet.
     */
    public Fragment getPageFragment(int position) {
        if (pagerAdapter != null) {
            String tag = pagerAdapter.getFragmentTag(viewPager.getId(), position);
            return getChildFragmentManager().findFragmentByTag(tag);
        }
        return null;
    }

    /**
     * Returns null when the key has no entry, TRUE while an update is owed, and FALSE once
     * setPendingFlag clears it.
     */
    public Boolean getPendingFlag(int key) {
        return pendingUpdates.get(key);
    }

    /**
     * A resumed page gets the banner height at once. Any other page is only marked in
     * pendingUpdates under its hash code. Page 1 also moves a showing overlay.
     */
    public void onBannerSizeChanged(int width, int height) {
        // Page 0 needs only the height. The width is used only for the overlay on page 1.
        Fragment page0 = getPageFragment(0);
        if (page0 instanceof EqualizerFragment3) {
            if (page0.isResumed()) {
                ((EqualizerFragment3) page0).setPanelHeight(height);
            } else {
                // Keyed by the page's hashCode. Whoever applies the update later must use the same
                // key with getPendingFlag and setPendingFlag.
                pendingUpdates.put(page0.hashCode(), true);
            }
        } else if (page0 instanceof VolumeFragment) {
            if (page0.isResumed()) {
                ((VolumeFragment) page0).setHeaderHeight(height);
            } else {
                pendingUpdates.put(page0.hashCode(), true);
            }
        } else if (page0 instanceof EqualizerFragment4) {
            if (page0.isResumed()) {
                ((EqualizerFragment4) page0).setPanelHeight(height);
            } else {
                pendingUpdates.put(page0.hashCode(), true);
            }
        }

        Fragment page1 = getPageFragment(1);
        if (page1 instanceof EqualizerFragment) {
            if (page1.isResumed()) {
                EqualizerFragment fragment = (EqualizerFragment) page1;
                fragment.repositionOverlay(width, height);
                fragment.setHeaderHeight(height);
            } else {
                pendingUpdates.put(page1.hashCode(), true);
            }
        } else if (page1 instanceof EqualizerFragment2) {
            if (page1.isResumed()) {
                EqualizerFragment2 fragment = (EqualizerFragment2) page1;
                fragment.repositionOverlay(width, height);
                fragment.updateBannerHeight(height);
            } else {
                pendingUpdates.put(page1.hashCode(), true);
            }
        }
    }

    /**
     * Skips the call when the pager is missing or already shows position.
     */
    public void setCurrentPage(int position, boolean smoothScroll) {
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, smoothScroll);
        }
    }

    public void setPendingFlag(int key, boolean active) {
        pendingUpdates.put(key, active);
    }

    @Override
    public void onSelectBoxChanged(SelectBox selectBox, boolean isChecked, boolean isUser) {
        // Only a checked box acts: the audio effect is turned on, with isUser passed along.
        // Unchecking does nothing here.
        if (isChecked) {
            EqualizerDataHelper.getInstance().setAudioEffectEnabled(isUser, true);
        }
    }

    @Override
    public void onClick(View view) {
        // Every toolbar button is ignored while SubscriptionChecker.isAllowed returns false.
        if (!SubscriptionChecker.isAllowed()) {
            return;
        }

        int viewId = view.getId();
        // Casts the host to EqualizerActivity. Any other host makes this throw ClassCastException.
        if (viewId == IdRes.toolbarMenu) {
            ((EqualizerActivity) activity).openDrawer();
        } else if (viewId == IdRes.toolbarVip) {
            ActivityBillingPurchase.launch(activity);
        } else if (viewId == IdRes.toolbarTheme) {
            // The screen opens inside the Runnable handed to AdHelper.showFeaturesInterstitial, so
            // that helper decides when it opens.
            AdHelper.showFeaturesInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    ThemeActivity.launch(activity);
                }
            });
        } else if (viewId == IdRes.toolbarEdgeLighting) {
            AdHelper.showFeaturesInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    ActivityEdgeLighting.launch(activity);
                }
            });
        }
    }

    /**
     * The listener is removed and the pending flags are dropped before the view is destroyed,
     * because those keys belong to page fragments of this view's pager.
     */
    @Override
    public void onDestroyView() {
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        pendingUpdates.clear();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (viewPager != null) {
            // Stores the current page under the key current_index.
            outState.putInt("current_index", viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Saves the index so the next onViewCreated reopens this page. Then it switches live updates
     * to the matching page, retints the newly selected icon and asks AdHelper for an interstitial.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int tabPosition = tab.getPosition();
        AppPreferences.getInstance().setTabIndex(tabPosition);
        updateFragmentsVisibility(tabPosition);
        applyTabIconTint(tab, ThemeManager.getInstance().getColorTheme());
        AdHelper.showInterstitialWithFeatures(activity, null);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Retints to the background colour, since isSelected is now false.
        applyTabIconTint(tab, ThemeManager.getInstance().getColorTheme());
    }

    /**
     * Two pages whose ids live in itemIds. getItemId and containsItem report those ids, and
     * refreshItems changes them to force new page fragments.
     */
    private final class TabPagerAdapter extends BaseFragmentPagerAdapter {

        private final List<Long> itemIds = new ArrayList<>();
        /**
         * Grows by 1000 on each refresh so that new ids never match old ones. The first refresh
         * gives 1000 and 1001, and the second gives 2000 and 2001.
         */
        private long idOffset = 0L;

        public TabPagerAdapter(Fragment fragment) {
            super(fragment);
            itemIds.add(0L);
            itemIds.add(1L);
        }

        /**
         * Sets neither text nor icon; onThemeChanged sets the tab icons.
         */
        private static void onConfigureTab(TabLayout.Tab tab, int position) {
        }

        public void attachMediator(TabLayout tabs, ViewPager2 pager) {
            new TabLayoutMediator(tabs, pager, (tab, position) -> onConfigureTab(tab, position)).attach();
        }

        public void refreshItems(int startPosition) {
            // New item ids make the pager create fresh fragments
            idOffset += 1000L;
            for (int i = 0; i < itemIds.size(); i++) {
                itemIds.set(i, i + idOffset);
            }
            // getItemCount is 2, so from startPosition 0 both pages are notified.
            notifyItemRangeChanged(startPosition, getItemCount());
        }

        @Override
        public boolean containsItem(long itemId) {
            return itemIds.contains(itemId);
        }

        @Override
        public Fragment createFragment(int position) {
            // Picks classes from the theme key current when the page is created. theme_02 gives
            // VolumeFragment and EqualizerFragment; theme_09 gives EqualizerFragment4 and
            // EqualizerFragment2; any other key gives EqualizerFragment3 and EqualizerFragment.
            // Any position other than 0 is treated as page 1.
            if (position == 0) {
                if ("theme_02".equals(ThemeManager.getInstance().getColorTheme().getKey())) {
                    return new VolumeFragment();
                }
                if ("theme_09".equals(ThemeManager.getInstance().getColorTheme().getKey())) {
                    return new EqualizerFragment4();
                }
                return new EqualizerFragment3();
            }
            if ("theme_09".equals(ThemeManager.getInstance().getColorTheme().getKey())) {
                return new EqualizerFragment2();
            }
            return new EqualizerFragment();
        }

        @Override
        public int getItemCount() {
            return itemIds.size();
        }

        @Override
        public long getItemId(int position) {
            return itemIds.get(position);
        }
    }
}
