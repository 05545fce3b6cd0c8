/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * DisplayUtils reads the orientation, the screen width in dp and the screen size class from the
 * current configuration.
 */
package utils;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /**
     * A tablet: the shorter screen side is at least 600 dp.
     */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The screen size class is large or extra large.
     */
    public static boolean isWideScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
