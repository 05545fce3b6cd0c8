// Plain stand-in for the outside feedback SDK: its start-up feedback dialog, which the SDK shows
// only when its own rules say so. Those rules cannot be had, so it is never shown and no choice is
// made; feedback and exit stay reachable from the drawer menu.
package feedback;

import android.app.Activity;

/**
 * Feedback dialog.
 */
public class FeedbackDialog {

    private FeedbackDialog() {
    }

    public static void show(Activity activity, FeedbackBuilder builder) {
    }
}
