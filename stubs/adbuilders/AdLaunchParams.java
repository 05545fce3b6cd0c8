// Plain stand-in for the outside ads SDK: the app-open ad parameters. Shows nothing; the
// caller's callback runs at once when AdController.showAppOpen is called.
package adbuilders;

import ads.AdRequest;

/**
 * App-open ad parameters; the request is ignored, the callback is kept.
 */
public class AdLaunchParams extends AdShowable {

    public AdLaunchParams setRequest(AdRequest request) {
        return this;
    }
}
