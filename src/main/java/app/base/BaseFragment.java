package app.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlelor.library.activity.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import app.task.Tasks;
import app.theme.Theme;
import app.theme.ThemeManager;

/**
 * Base of the app's fragments. It inflates getLayoutId(), keeps the host activity and the
 * landscape flag, styles the view on theme changes and registers the fragment on the event bus
 * while its view exists, when it has subscriber methods.
 */
public abstract class BaseFragment extends Fragment implements ThemeManager.ThemeListener {
    protected BaseActivity activity;
    protected View rootView;
    protected boolean landscape;
    private boolean subscriber;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> postedTasks = new HashMap<>();

    protected abstract int getLayoutId();

    protected abstract void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * Called when the landscape flag changes without the view being rebuilt.
     */
    protected void onOrientationChanged(boolean landscape) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        landscape = isLandscape(getResources().getConfiguration());
        onViewCreated(rootView, inflater, savedInstanceState);
        onThemeChanged(ThemeManager.getInstance().getColorTheme());
        ThemeManager.getInstance().addListener(this);
        subscriber = BaseActivity.hasSubscriberMethod(getClass(), BaseFragment.class);
        if (subscriber) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ThemeManager.getInstance().removeListener(this);
        if (subscriber) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    private static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean newLandscape = isLandscape(newConfig);
        if (rootView != null && newLandscape != landscape) {
            landscape = newLandscape;
            onOrientationChanged(landscape);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        ThemeManager.getInstance().applyThemeToView(rootView, theme, null);
    }

    /**
     * The manager that dialogs are shown on, shared with the host activity so that a tag check
     * sees the dialogs the activity shows too.
     */
    protected FragmentManager getFragmentManagerCompat() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Runs the task on the main thread after the current pass. With replace, a task posted
     * earlier under the same name that has not run yet is dropped.
     */
    protected void postTask(Tasks.NamedTask task, boolean replace) {
        Runnable earlier = postedTasks.put(task.getName(), task);
        if (replace && earlier != null) {
            handler.removeCallbacks(earlier);
        }
        handler.post(task);
    }
}
