/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * FlagUtils sets, clears and tests bit flags in an int.
 */
package utils;

public class FlagUtils {

    public static int addFlag(int value, int flags) {
        return value | flags;
    }

    public static int removeFlag(int value, int flags) {
        return value & ~flags;
    }

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
