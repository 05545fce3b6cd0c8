/*
 * Holds style ids as mutable static ints: three literals and one read from R.style.
 */
package app.res;

public abstract class StyleResIds {

    public static int styleResIdA = 2131886099;
    public static int styleResIdB = 2131886335;
    public static int styleResIdC = 2131886830;


    public static int floatingDialogStyle = R.style.floatingDialogStyle;
}
