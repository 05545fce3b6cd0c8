// Plain stand-in for the outside feedback SDK: its start-up feedback dialog. The SDK's own rules for
// when to show it cannot be had, so it is shown whenever the app asks; it is a plain dialog with
// the two choices the app handles (0 feedback, 1 close the equalizer) and hands the chosen one to
// the caller's callback.
package feedback;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Feedback dialog.
 */
public class FeedbackDialog {

    private FeedbackDialog() {
    }

    public static void show(Activity activity, FeedbackBuilder builder) {
        new AlertDialog.Builder(activity)
                .setCancelable(builder.cancelable)
                .setItems(new CharSequence[]{"Feedback", "Close the equalizer"},
                        (dialog, which) -> builder.callback.onSelected(which))
                .show();
    }
}
