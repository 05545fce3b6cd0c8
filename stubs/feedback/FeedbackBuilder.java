// Plain stand-in for the outside feedback SDK: options of its feedback dialog.
package feedback;

/**
 * Feedback dialog options.
 */
public class FeedbackBuilder {
    boolean cancelable;
    FeedbackCallback callback;

    public FeedbackBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public FeedbackBuilder setCallback(FeedbackCallback callback) {
        this.callback = callback;
        return this;
    }
}
