/*
 * Holds one public, reassignable static int, layoutA, fixed by a hexadecimal literal.
 */
package app.res;

public abstract class LayoutIds {

    public static int layoutA = 0x7f030000;
}
