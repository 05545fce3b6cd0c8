package app.equalizer;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.zenlelor.library.activity.EqualizerActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.common.PendingIntentFlags;
import app.equalizer2.RequestCodes;
import common.App;
import utils.DisplayUtils;

/**
 * Device and app helpers: screen size classes, installed apps and their cached icons, and the
 * intents that open notification access or the max-volume dialog.
 */
public class DeviceUtil {
    /**
     * Filled from a background thread as well as the main thread.
     */
    private static final Map<String, Drawable> iconCache = Collections.synchronizedMap(new HashMap<String, Drawable>());

    public static boolean isTablet(Context context) {
        return DisplayUtils.isPad(context);
    }

    public static boolean isLargeScreen(Context context) {
        return DisplayUtils.isWideScreen(context);
    }

    public static boolean isSmallScreen(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isLandscape(Context context) {
        return DisplayUtils.isLandscape(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static Drawable getCachedIcon(String packageName) {
        return iconCache.get(packageName);
    }

    public static void cacheIcon(String packageName, Drawable icon) {
        iconCache.put(packageName, icon);
    }

    /**
     * Null when the app is not installed.
     */
    public static Drawable getAppIcon(String packageName) {
        Drawable icon = getCachedIcon(packageName);
        if (icon == null) {
            PackageManager packageManager = App.getInstance().getContext().getPackageManager();
            try {
                icon = packageManager.getApplicationIcon(packageName);
                cacheIcon(packageName, icon);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return icon;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the notification-access screen. From an activity the result comes back with
     * requestCode.
     */
    public static void openAccessSettings(Context context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static CharSequence getNotificationTitle(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    /**
     * Opens the main screen with the max-volume dialog, as the floating panel's max button does.
     */
    public static PendingIntent getMaxVolumeIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, EqualizerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_INTENT_TO_MAX_VOLUME_BOOSTER", true);
        return PendingIntent.getActivity(context, RequestCodes.next(), intent, PendingIntentFlags.defaultFlags());
    }

    private static int screenSize(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
