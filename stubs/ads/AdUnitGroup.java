// Plain stand-in for the outside ads SDK: the ad units the app registers. No ad is loaded here,
// so the units are ignored.
package ads;

/**
 * Ad units given to the app's onUnits callback.
 */
public class AdUnitGroup {

    public AdUnitGroup addUnit(String unit) {
        return this;
    }
}
