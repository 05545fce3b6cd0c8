// Plain stand-in for the outside ads SDK: the ad controller. It shows nothing: every ad runs the
// caller's callback at once, init runs the app's configure callbacks, and the rest does nothing.
package adcontrol;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import adbuilders.AdShowable;
import ads.AdActivityRegistry;
import ads.AdSettings;
import ads.AdTimeout;
import ads.AdUnitGroup;

/**
 * Ad controller singleton.
 */
public class AdController {
    private static final AdController INSTANCE = new AdController();

    private AdController() {
    }

    public static AdController getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfigBuilder builder) {
        builder.settings.accept(new AdSettings());
        builder.timeout.accept(new AdTimeout());
        builder.units.accept(new AdUnitGroup());
        builder.activities.accept(new AdActivityRegistry());
    }

    public void preloadAds() {
    }

    public void release() {
    }

    public void showAd(String unit, AdShowable showable) {
        showable.show();
    }

    public void showAppOpen(Activity activity, AdShowable params) {
        params.show();
    }

    public void dismissAd(Activity activity, Object ad) {
    }

    public void setHideEnter(boolean hide) {
    }

    public void setPendingEnter(boolean pending) {
    }

    public void showFeedback() {
    }

    public void onTouch(Activity activity, MotionEvent event) {
    }
}
