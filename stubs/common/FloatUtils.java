/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * FloatUtils compares floats within a small tolerance.
 */
package common;

public class FloatUtils {

    public static boolean equals(float a, float b) {
        return Math.abs(a - b) < 1e-6f;
    }
}
