// Plain stand-in for the outside ads SDK: the enter/features interstitial. Shows nothing; on
// show() its close listener runs at once, as if the ad had closed, and then the caller's callback.
package adbuilders;

import android.app.Activity;

/**
 * Enter interstitial builder; only the close listener is kept, the other settings are ignored.
 */
public class EnterAdBuilder extends AdShowable {
    private Runnable closeListener;

    public EnterAdBuilder(Activity activity, String placement) {
    }

    public EnterAdBuilder setType(int type) {
        return this;
    }

    public EnterAdBuilder setCloseListener(Runnable closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    public EnterAdBuilder setMaxShows(int maxShows) {
        return this;
    }

    public EnterAdBuilder setRetries(int retries) {
        return this;
    }

    @Override
    public void show() {
        if (closeListener != null) {
            closeListener.run();
        }
        super.show();
    }
}
