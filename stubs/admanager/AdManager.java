// Plain stand-in for the outside ads SDK: the ad manager and its ad-settings page. No ad is
// loaded here and there is no ad-settings page, so its calls do nothing.
package admanager;

import android.app.Activity;
import android.content.Context;

/**
 * Ad manager singleton.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdInitConfig config) {
    }

    public void release() {
    }

    public void open(Activity activity) {
    }
}
