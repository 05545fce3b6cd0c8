package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.equalizer.ui.MainTabsFragment;
import app.equalizer.ui.MoreFragment;
import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {

    @Test
    public void startsFromTheManifestWithMainTabsAndDrawerMenu() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(EqualizerActivity.class.getName(), launch.getComponent().getClassName());

        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(IdRes.mainFragmentContainer);
        assertTrue(tabs instanceof MainTabsFragment);
        TabLayout tabLayout = activity.findViewById(IdRes.tabLayout);
        assertEquals(2, tabLayout.getTabCount());
        ViewPager2 pager = activity.findViewById(IdRes.viewPager);
        assertEquals(2, pager.getAdapter().getItemCount());

        Fragment menu = activity.getSupportFragmentManager().findFragmentById(IdRes.drawerMenuContainer);
        assertTrue(menu instanceof MoreFragment);
        assertNotNull(menu.getView().findViewById(IdRes.moreSettings));
        DrawerLayout drawer = activity.findViewById(IdRes.drawerLayout);
        drawer.openDrawer(activity.findViewById(IdRes.drawerMenuContainer), false);
        assertTrue(drawer.isDrawerOpen(activity.findViewById(IdRes.drawerMenuContainer)));
    }
}
