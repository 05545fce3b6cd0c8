/*
 * Holds four literal ints, integerA to integerD, and four values copied from R.color, all public
 * static fields any class can reassign.
 */
package app.res;

public abstract class IntegerIds {

    // Statics
    public static int integerA = 0x7f060082;
    public static int integerB = 0x7f060083;
    public static int integerC = 0x7f060084;
    public static int integerD = 0x7f060085;
    /**
     * These four copy R.color members, in Dark and Light pairs for message and title.
     */
    public static int dialogMessageDark = R.color.dialog_message_dark;
    public static int dialogMessageLight = R.color.dialog_message_light;
    public static int dialogTitleDark = R.color.dialog_title_dark;
    public static int dialogTitleLight = R.color.dialog_title_light;
}
