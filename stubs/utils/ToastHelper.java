/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * ToastHelper shows a short toast with a string resource.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
