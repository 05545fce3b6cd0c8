/*
 * Puts the overlay and notification permissions behind one code-based interface: checkPermission
 * maps the code to a live system check, and requestPermission sends the user to the matching
 * system dialog or settings screen. Any code other than 2 is treated as the notification
 * permission, in checking and requesting alike. On the notification paths the answer comes back to
 * the calling activity, through onRequestPermissionsResult when the runtime dialog is used and
 * otherwise through onActivityResult with the request's code.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.equalizer.OverlayPermission;

/**
 * Checks and requests the app's special permissions by code: 2 is drawing over other apps, 32 is
 * posting notifications. A result status of 0 means granted.
 */
public class PermissionHelper {
    private static volatile PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    private PermissionHelper() {
    }

    public Result checkPermission(Context context, int code) {
        // Example: code 32 asks NotificationManagerCompat whether the app's notifications are on;
        // true gives status 0, false gives 1.
        boolean granted = code == 2
                ? OverlayPermission.checkOverlayPermission(context)
                : NotificationManagerCompat.from(context).areNotificationsEnabled();
        return new Result(granted ? 0 : 1);
    }

    /**
     * The notification permission is asked through the system dialog while Android still shows
     * it; otherwise the notification settings are opened.
     */
    public void requestPermission(Activity activity, PermissionRequest request) {
        // The runtime dialog is used only on API 33 or later, when the permission is not yet held
        // and the rationale flag is true; a first-time request, where that flag is false, falls
        // through to the settings screen.
        if (request.getCode() == 2) {
            OverlayPermission.requestOverlayPermission(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            // The request's code is reused as the runtime request code, so the activity's result
            // callback receives it unchanged.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.getCode());
        } else {
            requestPermission(activity, request.getCode());
        }
    }

    /**
     * Opens the app's notification settings; the activity gets requestCode back in
     * onActivityResult.
     */
    public void requestPermission(Activity activity, int requestCode) {
        Intent intent;
        // The per-app notification settings screen exists from API 26; before that the app's
        // details page is opened through a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Outcome of checkPermission.
     */
    public static class Result {
        private final int status;

        /**
         * Package-private, so only this package can build results.
         */
        Result(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
