/*
 * Static entry point that routes the app's ad, consent, feedback and analytics calls to the ad
 * controller and ad manager singletons. initAds must run first. It sets up analytics, starts the
 * manager with ThemeConfig.appId, then gives the controller four callbacks that lead to the
 * private configure and register methods below. Each show method picks a unit key and a builder or
 * presenter and passes the caller's Runnable along as its callback. The static pendingEnterAd flag
 * is set by setPendingEnterAd, cleared by the interstitial and exit methods, and consumed by
 * dismissEnterAd.
 */
package app.equalizer;

import config.ThemeConfig;
import ads.AdActivityRegistry;
import ads.AdControl;
import ads.AdRequest;
import ads.AdSettings;
import ads.AdTimeout;
import ads.AdUnitGroup;
import adviews.FeatureInterstitialPresenter;
import adviews.MainInterstitialPresenter;
import adbuilders.AdLaunchParams;
import adbuilders.AdShowable;
import adbuilders.EnterAdBuilder;
import adbuilders.ExitAdBuilder;
import adbuilders.InterstitialBuilder;
import common.DebugConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.equalizer.activity.ActivityFeedback;
import admanager.AdInitConfig;
import admanager.AdManager;
import analytics.AnalyticsSetup;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import app.equalizer2.EqualizerDataHelper;
import app.theme.ThemeManager;
import adcontrol.AdConfigBuilder;
import adcontrol.AdController;
import feedback.FeedbackBuilder;
import feedback.FeedbackCallback;
import feedback.FeedbackDialog;
import adtools.AdPreloader;
import adtools.PrivacyDialog;
import effect.EffectManager;

public abstract class AdHelper {
    /**
     * Shared by every caller in the process; only dismissEnterAd acts on it, and only while it is
     * true.
     */
    private static boolean pendingEnterAd;

    public static void showInterstitialWithFeatures(Activity activity, Runnable runnable) {
        // With ads removed, no ad request is made and the caller's flow continues at once through
        // the runnable; a null runnable is skipped.
        if (AdControl.isAdsRemoved()) {
            if (runnable != null) {
                runnable.run();
                return;
            }
            return;
        }
        // The close listener sets the interstitial-allowed flag back to true, so the next
        // interstitial is not blocked after this one closes.
        AdController.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES", new EnterAdBuilder(activity, "none").setType(2).setCloseListener(() -> allowInterstitialNow()).setMaxShows(0).setCallback(runnable));
    }

    public static void dismissEnterAd(Activity activity) {
        // The flag is cleared before the dismiss call, so repeated calls dismiss at most once per
        // setPendingEnterAd(true).
        if (pendingEnterAd) {
            pendingEnterAd = false;
            AdController.getInstance().dismissAd(activity, null);
        }
    }

    public static void applyHideEnterAd(Intent intent) {
        // A null intent or a missing "hideEnterAd" extra both count as false.
        AdController.getInstance().setHideEnter(intent != null && intent.getBooleanExtra("hideEnterAd", false));
    }

    public static void showFeedbackDialog(Activity activity) {
        FeedbackDialog.show(activity, new FeedbackBuilder().setCancelable(true).setCallback(
                new FeedbackCallback() {
                    @Override
                    public void onSelected(int which) {
                        // Choice 0 opens the controller's feedback flow; choice 1 resets the audio
                        // effects and then shuts down the equalizer data helper; any other index
                        // does nothing.
                        if (which == 0) {
                            AdController.getInstance().showFeedback();
                        } else if (which == 1) {
                            EffectManager.getInstance().reset();
                            EqualizerDataHelper.getInstance().shutdown();
                        }
                    }
                }));
    }

    public static void releaseAds() {
        // Releases the controller before the manager it was initialised after in initAds.
        AdController.getInstance().release();
        AdManager.getInstance().release();
    }

    public static void showPrivacyAd(Activity activity) {
        // The dialog uses the light style whenever the current theme is not dark.
        PrivacyDialog.show(activity, new AdRequest().setLightStyle(!ThemeManager.getInstance().isDarkTheme()), false, false, (granted, shown) -> onConsentResult(granted, shown));
    }

    public static void showAppOpenAd(Activity activity, Runnable runnable) {
        // The preload is requested before the app-open ad is shown; the runnable is handed to the
        // controller as the callback.
        AdPreloader.preload();
        AdController.getInstance().showAppOpen(activity, new AdLaunchParams().setRequest(new AdRequest().setLightStyle(!ThemeManager.getInstance().isDarkTheme())).setCallback(runnable));
    }

    public static void initAnalytics(Context context) {
        // Only the analytics singleton is created here; the returned instance is not kept.
        FirebaseAnalytics.getInstance(context);
    }

    public static void initAds(Context context) {
        AnalyticsSetup.init();
        AdManager.getInstance().init(context, new AdInitConfig().setAdUnitId(ThemeConfig.appId).setTestMode(false));
        AdController.getInstance().init(context, new AdConfigBuilder().onSettings((settings) -> configureAdSettings(settings)).onTimeout((timeout) -> configureAdTimeout(timeout)).onUnits((units) -> registerAdUnits(units)).onActivities((registry) -> registerActivities(registry)));
        // Ads are preloaded at startup only when DebugConfig.enabled is set.
        if (DebugConfig.enabled) {
            AdController.getInstance().preloadAds();
        }
    }

    private static void onConsentResult(boolean granted, boolean shown) {
    }

    private static void configureAdSettings(AdSettings settings) {
        settings.setAppId(ThemeConfig.appId).setLimit(6, true).setRetry(2, true).setUnitKey("ADMOB_INTERSTITIAL_MAIN", true).setAdKey("enter_app_open_ad", true);
    }

    private static void configureAdTimeout(AdTimeout timeout) {
        timeout.setTimeout(5000L);
    }

    private static void registerAdUnits(AdUnitGroup units) {
        // These five units are always registered, whatever the preferences hold.
        units.addUnit("ADMOB_APP_OPEN").addUnit("ADMOB_INTERSTITIAL_MAIN").addUnit("ADMOB_INTERSTITIAL_FEATURES").addUnit("ADMOB_NATIVE");
        units.addUnit("ADMOB_BANNER");
        // The extra native unit is added only when the first-launch guide is due, and that depends
        // on the install version recorded by AppPreferences.
        if (AppPreferences.getInstance().isShowFirstLaunchGuide()) {
            units.addUnit("ADMOB_NATIVE_ENTER");
        }

    }

    private static void registerActivities(AdActivityRegistry registry) {
        registry.register(ActivityFeedback.class);
    }

    private static void allowInterstitialNow() {
        AdControl.setInterstitialAllowed(true);
    }

    public static void onTouchEvent(Activity activity, MotionEvent event) {
        AdController.getInstance().onTouch(activity, event);
    }

    public static void prepareAds(Context context) {
    }

    public static void setPendingEnterAd(boolean pending) {
        pendingEnterAd = pending;
    }

    /**
     * The flag picks only the presenter; both branches show under the "ADMOB_INTERSTITIAL_MAIN"
     * key.
     */
    public static void showAdByFlag(Activity activity, boolean flag, Runnable runnable) {
        AdShowable showable;
        if (flag) {
            showable = new MainInterstitialPresenter(activity).setCallback(runnable);
        } else {
            showable = new FeatureInterstitialPresenter(activity).setCallback(runnable);
        }
        AdController.getInstance().showAd("ADMOB_INTERSTITIAL_MAIN", showable);
    }

    public static void showInterstitialMain(Activity activity, Runnable runnable) {
        // Clears the local flag without dismissing anything, so a later dismissEnterAd has no
        // effect.
        setPendingEnterAd(false);
        AdController.getInstance().showAd("ADMOB_INTERSTITIAL_MAIN", new InterstitialBuilder(activity).setCloseable(true).setCallback(runnable));
    }

    public static void showExitInterstitial(Activity activity, Runnable runnable) {
        setPendingEnterAd(false);
        AdController.getInstance().showAd("ADMOB_INTERSTITIAL_EXIT", new ExitAdBuilder(activity).setRequest(new AdRequest().setLightStyle(!ThemeManager.getInstance().isDarkTheme())).setCallback(runnable));
        // The controller's own pending-enter flag is cleared only after the exit ad request has
        // been handed over.
        AdController.getInstance().setPendingEnter(false);
    }

    public static void showFeaturesInterstitial(Activity activity, Runnable runnable) {
        // Unlike showInterstitialWithFeatures, this skips the ads-removed check and sets no close
        // listener; it adds setRetries(2).
        AdController.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES", new EnterAdBuilder(activity, "none").setType(2).setMaxShows(0).setRetries(2).setCallback(runnable));
    }
}
