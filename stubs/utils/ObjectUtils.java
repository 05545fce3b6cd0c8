/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * ObjectUtils compares two objects that may be null and parses an int with a fallback.
 */
package utils;

public class ObjectUtils {

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int parseIntOr(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
