/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * PermissionUtil tells whether the app holds a runtime permission.
 */
package access;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
