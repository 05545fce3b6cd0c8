/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * NotificationAccessUtil tells whether the user has granted the app notification-listener access.
 */
package common;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationAccessUtil {

    public static boolean hasNotificationAccess(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
