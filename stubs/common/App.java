/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * App holds the Application and the stack of created activities (kept through
 * ActivityLifecycleCallbacks), so callers can reach the context and the top activity and can
 * finish every activity on exit. MyApplication calls init from onCreate. State listeners hear 1
 * when the app comes to the foreground (its first activity starts) and 0 when it leaves it.
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class App implements Application.ActivityLifecycleCallbacks {
    private static final App INSTANCE = new App();

    private final List<Activity> activities = new ArrayList<>();
    private final List<StateListener> stateListeners = new ArrayList<>();
    private int startedActivities;
    private Application application;

    public static App getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        // A new application starts in the background with no listeners.
        stateListeners.clear();
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * A listener equal to one already added is not added again.
     */
    public void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    private void notifyState(int state) {
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChange(state);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    /**
     * The most recently created activity that is not destroyed yet, or null.
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every open activity.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            notifyState(1);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            notifyState(0);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public interface StateListener {
        void onStateChange(int state);
    }
}
