package lib.app.base.util;

/**
 * Text of the notification's volume line for a volume button position (0 = 60, 1 = 100,
 * 2 = 160, 3 = max). No selected button gives an empty line.
 */
public class VolumeFormatter {
    private static final String[] LABELS = {"60%", "100%", "160%", "MAX"};

    public static String format(int position) {
        return position >= 0 && position < LABELS.length ? LABELS[position] : "";
    }
}
