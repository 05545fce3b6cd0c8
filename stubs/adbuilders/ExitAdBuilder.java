// Plain stand-in for the outside ads SDK: the exit interstitial. Shows nothing; the caller's
// callback (the exit itself) runs at once when AdController shows it.
package adbuilders;

import android.app.Activity;

import ads.AdRequest;

/**
 * Exit interstitial builder; the request is ignored.
 */
public class ExitAdBuilder extends AdShowable {

    public ExitAdBuilder(Activity activity) {
    }

    public ExitAdBuilder setRequest(AdRequest request) {
        return this;
    }
}
