// Plain stand-in for the outside ads SDK: the main interstitial presenter. Shows nothing; the
// caller's callback runs at once when AdController shows it.
package adviews;

import android.app.Activity;

import adbuilders.AdShowable;

/**
 * Main interstitial presenter.
 */
public class MainInterstitialPresenter extends AdShowable {

    public MainInterstitialPresenter(Activity activity) {
    }
}
