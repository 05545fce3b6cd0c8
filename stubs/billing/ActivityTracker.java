// Plain stand-in for the outside billing SDK: its tracking of the app's screens. Nothing is
// recorded here.
package billing;

import android.app.Activity;
import android.content.ComponentName;

/**
 * Screen tracking of the billing SDK.
 */
public class ActivityTracker {

    private ActivityTracker() {
    }

    public static void trackResume(Activity activity) {
    }

    public static void trackActivityStart(Activity activity, ComponentName component) {
    }
}
