/*
 * Holds two literal ints and one int copied from R.anim, all public static fields that any class
 * can reassign.
 */
package app.res;

public abstract class AttrIds {

    public static int attrA = 0x7f010030;
    public static int attrB = 0x7f010039;
    public static int shake = R.anim.shake;
}
