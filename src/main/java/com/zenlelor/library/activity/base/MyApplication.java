package com.zenlelor.library.activity.base;

import android.app.Application;

import app.equalizer2.StateChangeListener;
import common.App;

/**
 * The application: hands itself to App, which the app's singletons read their context from, and
 * holds the permission flags the screens share.
 */
public class MyApplication extends Application {
    /**
     * Whether notification-listener access is held; EqualizerActivity refreshes it on resume.
     */
    public static boolean notificationAccessGranted;
    /**
     * Latches true once SettingActivity has seen the listener permission granted.
     */
    public static boolean permissionChecked;

    @Override
    public void onCreate() {
        super.onCreate();
        App.getInstance().init(this);
        App.getInstance().addStateListener(new StateChangeListener());
    }
}
