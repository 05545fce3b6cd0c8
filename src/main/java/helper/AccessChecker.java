package helper;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.prisario.equalizer.service.EqualizerRemoteService;

import common.NotificationAccessUtil;

/**
 * Notification-access checks: whether the app's listener service itself is switched on, and
 * whether the app holds notification access at all.
 */
public class AccessChecker {

    public static boolean isServiceEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String service = new ComponentName(context, EqualizerRemoteService.class).flattenToString();
        return !TextUtils.isEmpty(listeners) && listeners.contains(service);
    }

    public static boolean isPermissionGranted(Context context) {
        return NotificationAccessUtil.hasNotificationAccess(context);
    }
}
