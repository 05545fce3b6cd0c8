/*
 * Truncates value×100 to int, scales by factor+1, rounds: (0.257, 0.5) gives 38.
 */
package app.equalizer;

public abstract class MathUtil {
    public static int roundScaled(float value, float factor) {
        return Math.round((int) (value * 100.0F) * (factor + 1.0F));
    }
}
