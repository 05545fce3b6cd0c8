// Plain stand-in for the outside feedback SDK: options of its feedback dialog. The dialog is not
// shown here, so the options are ignored.
package feedback;

/**
 * Feedback dialog options.
 */
public class FeedbackBuilder {

    public FeedbackBuilder setCancelable(boolean cancelable) {
        return this;
    }

    public FeedbackBuilder setCallback(FeedbackCallback callback) {
        return this;
    }
}
