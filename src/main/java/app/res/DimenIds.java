/*
 * Holds public, non-final static ints: dimenA to dimenV are hexadecimal literals, and the six
 * named fields are copied from R.dimen when the class initializes. There are no methods, so
 * callers read and write the fields directly.
 */
package app.res;

public abstract class DimenIds {

    // Statics
    public static int dimenA = 0x7f070066;
    /**
     * dimenA is 0x7f070066 and dimenB is 0x7f07007c, a gap of 22, while dimenB to dimenE step by
     * one, so no id here can be derived from a neighbour by adding an offset.
     */
    public static int dimenB = 0x7f07007c;
    public static int dimenC = 0x7f07007d;
    public static int dimenD = 0x7f07007e;
    public static int dimenE = 0x7f07007f;
    public static int dimenF = 0x7f070094;
    public static int dimenG = 0x7f0700db;
    public static int dimenH = 0x7f0700dc;
    public static int dimenI = 0x7f0700ef;
    public static int dimenJ = 0x7f0700f0;
    public static int dimenK = 0x7f0700f1;
    public static int dimenL = 0x7f0700ff;
    public static int dimenM = 0x7f070100;
    public static int dimenN = 0x7f070101;
    public static int dimenO = 0x7f070102;
    public static int dimenP = 0x7f070250;
    public static int dimenQ = 0x7f070556;
    public static int dimenR = 0x7f07055b;
    public static int dimenS = 0x7f07062c;
    public static int dimenT = 0x7f07062d;
    public static int dimenU = 0x7f070634;
    public static int dimenV = 0x7f07063c;
    public static int corner_radius = R.dimen.corner_radius;
    public static int floatingPanelHeight = R.dimen.floatingPanelHeight;
    public static int floatingPanelWidth = R.dimen.floatingPanelWidth;
    public static int playerItemHeight = R.dimen.playerItemHeight;
    public static int rotateViewSize = R.dimen.rotateViewSize;
    public static int stroke_width = R.dimen.stroke_width;
}
