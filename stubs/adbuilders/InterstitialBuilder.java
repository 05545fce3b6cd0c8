// Plain stand-in for the outside ads SDK: the main interstitial. Shows nothing; the caller's
// callback runs at once when AdController shows it.
package adbuilders;

import android.app.Activity;

/**
 * Main interstitial builder; the closeable setting is ignored.
 */
public class InterstitialBuilder extends AdShowable {

    public InterstitialBuilder(Activity activity) {
    }

    public InterstitialBuilder setCloseable(boolean closeable) {
        return this;
    }
}
