/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * MathUtils interpolates linearly between two ints, rounded to the nearest int.
 */
package math;

public class MathUtils {

    public static int lerp(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
