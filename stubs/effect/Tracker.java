// Plain stand-in for the outside analytics SDK: counts the user's adjustments. Nothing is
// recorded here.
package effect;

/**
 * Usage tracker singleton.
 */
public class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void markUserChange() {
    }
}
