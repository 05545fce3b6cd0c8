// Plain stand-in for the outside billing/ads SDK's flags. Nothing is purchased here, so the app
// runs unpaid: ads, app wall and the remove-ads menu item stay on.
package config;

/**
 * Static ad/billing flags.
 */
public class ThemeConfig {
    /** Ad account id; there is none here. */
    public static String appId = "";
    /** True while the app runs unpaid (ads and app wall on); only a test may set it otherwise. */
    public static boolean enabled = true;

    private ThemeConfig() {
    }
}
