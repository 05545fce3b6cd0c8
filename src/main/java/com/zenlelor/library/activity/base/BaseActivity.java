package com.zenlelor.library.activity.base;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.theme.Theme;
import app.theme.ThemeManager;

/**
 * Base of the app's screens. It inflates getLayoutId() as the content view, styles the system
 * bars from the colour theme, follows theme changes, splits permission results into granted and
 * denied lists and registers the screen on the event bus when it has subscriber methods.
 */
public abstract class BaseActivity extends AppCompatActivity implements ThemeManager.ThemeListener {
    protected View rootView;
    private boolean subscriber;

    protected abstract int getLayoutId();

    protected abstract void onViewCreated(View rootView, Bundle savedInstanceState);

    /**
     * Runs before the layout is built; returning false finishes the screen without building it.
     */
    protected boolean onPrepare(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!onPrepare(savedInstanceState)) {
            finish();
            return;
        }
        rootView = getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(android.R.id.content), false);
        setContentView(rootView);
        onViewCreated(rootView, savedInstanceState);
        applyTheme(ThemeManager.getInstance().getColorTheme());
        ThemeManager.getInstance().addListener(this);
        subscriber = hasSubscriberMethod(getClass(), BaseActivity.class);
        if (subscriber) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        ThemeManager.getInstance().removeListener(this);
        if (subscriber) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Whether type or a superclass below base declares an @Subscribe method: EventBus refuses to
     * register an object without one.
     */
    public static boolean hasSubscriberMethod(Class<?> type, Class<?> base) {
        for (; type != base; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        applyTheme(theme);
    }

    /**
     * Draws the content behind a transparent status bar, and behind the navigation bar unless
     * isNavigationBarPadding() keeps it clear; light themes get dark bar icons. Then styles the
     * content by its theme tags.
     */
    public void applyTheme(Theme theme) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(getNavigationBarColor(theme));
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!isNavigationBarPadding()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (!theme.isDark() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
        ThemeManager.getInstance().applyThemeToView(rootView, theme, null);
    }

    /**
     * True when the window lays its content out above the navigation bar, so the root layout
     * needs no padding of its own for it.
     */
    public boolean isNavigationBarPadding() {
        return false;
    }

    protected int getNavigationBarColor(Theme theme) {
        return theme.getNavBarColor();
    }

    public boolean isLightStatusBar() {
        return (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /**
     * Sets the "now playing" mark of the layout, if it has one, running while music plays.
     */
    protected void updatePlayState(boolean playing) {
        View playState = rootView.findViewWithTag("PlayStateView");
        if (playState != null) {
            playState.setSelected(playing);
        }
    }

    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
