// Plain stand-in for the outside ads SDK: activities the ads keep away from. No ad is shown here,
// so the registrations are ignored.
package ads;

import android.app.Activity;

/**
 * Activity registry given to the app's onActivities callback.
 */
public class AdActivityRegistry {

    public void register(Class<? extends Activity> activityClass) {
    }
}
