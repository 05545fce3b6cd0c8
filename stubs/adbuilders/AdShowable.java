// Plain stand-in for the outside ads SDK: an ad to show. Here it shows nothing and runs the
// caller's callback as soon as AdController asks it to show.
package adbuilders;

/**
 * An ad request with the caller's callback; show() runs the callback at once.
 */
public abstract class AdShowable {
    private Runnable callback;

    public AdShowable setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        if (callback != null) {
            callback.run();
        }
    }
}
