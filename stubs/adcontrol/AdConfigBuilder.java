// Plain stand-in for the outside ads SDK: the ad configuration. It keeps the app's configure
// callbacks; AdController.init runs them at once (no ad is loaded with the result).
package adcontrol;

import androidx.core.util.Consumer;

import ads.AdActivityRegistry;
import ads.AdSettings;
import ads.AdTimeout;
import ads.AdUnitGroup;

/**
 * Holds the app's configure callbacks for AdController.init.
 */
public class AdConfigBuilder {
    Consumer<AdSettings> settings;
    Consumer<AdTimeout> timeout;
    Consumer<AdUnitGroup> units;
    Consumer<AdActivityRegistry> activities;

    public AdConfigBuilder onSettings(Consumer<AdSettings> settings) {
        this.settings = settings;
        return this;
    }

    public AdConfigBuilder onTimeout(Consumer<AdTimeout> timeout) {
        this.timeout = timeout;
        return this;
    }

    public AdConfigBuilder onUnits(Consumer<AdUnitGroup> units) {
        this.units = units;
        return this;
    }

    public AdConfigBuilder onActivities(Consumer<AdActivityRegistry> activities) {
        this.activities = activities;
        return this;
    }
}
