/*
 * Global click debounce: a call within 500 ms of the last accepted click returns true and leaves
 * the timestamp unchanged.
 */
package app.equalizer;

public abstract class ClickDebounce {
    private static long lastClickTime;

    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) < 500L) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
