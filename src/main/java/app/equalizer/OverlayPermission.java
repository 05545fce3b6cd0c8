/*
 * Checks and requests the permission to draw over other apps, keeping the latest result in a
 * static flag. checkOverlayPermission, isOverlayGrantedCached and clearOverlayGranted all share
 * that flag. pendingSettingsReturn is only stored and returned here.
 */
package app.equalizer;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

public abstract class OverlayPermission {
    private static boolean overlayGranted;
    private static boolean pendingSettingsReturn;

    /**
     * Refreshes and returns the cached flag. Up to API 23 it reads the app op, counting only
     * ALLOWED as granted; if that throws, the previous cached value is returned.
     */
    public static boolean checkOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            try {
                AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = manager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
                overlayGranted = mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            overlayGranted = Settings.canDrawOverlays(context);
        }

        return overlayGranted;
    }

    public static boolean requestOverlayPermission(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // Returns whether the settings screen could be started, not whether the permission was
        // granted.
        return startIntentSafely(context, intent);
    }

    public static boolean isOverlayGrantedCached(Context context) {
        // A true result stays cached until clearOverlayGranted; a false result is queried again on
        // every call.
        if (overlayGranted) {
            return true;
        }
        overlayGranted = Settings.canDrawOverlays(context);
        return overlayGranted;
    }

    public static boolean isHuaweiDevice() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    public static boolean getPendingSettingsReturn() {
        return pendingSettingsReturn;
    }

    public static void clearOverlayGranted() {
        overlayGranted = false;
    }

    public static void setPendingSettingsReturn(boolean value) {
        pendingSettingsReturn = value;
    }

    private static boolean startIntentSafely(Context context, Intent intent) {
        try {
            // NEW_TASK lets the activity start from a non-activity context; setFlags replaces any
            // flags already on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
