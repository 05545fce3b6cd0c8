// Plain stand-in for the outside ads SDK: the feature interstitial presenter. Shows nothing; the
// caller's callback runs at once when AdController shows it.
package adviews;

import android.app.Activity;

import adbuilders.AdShowable;

/**
 * Feature interstitial presenter.
 */
public class FeatureInterstitialPresenter extends AdShowable {

    public FeatureInterstitialPresenter(Activity activity) {
    }
}
