// Plain stand-in for the outside feedback SDK: told which choice the user picked in its dialog.
package feedback;

/**
 * Feedback dialog choice listener.
 */
public interface FeedbackCallback {
    void onSelected(int which);
}
