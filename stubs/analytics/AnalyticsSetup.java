// Plain stand-in for the outside analytics SDK: its set-up. Nothing is recorded here.
package analytics;

/**
 * Analytics set-up.
 */
public class AnalyticsSetup {

    private AnalyticsSetup() {
    }

    public static void init() {
    }
}
