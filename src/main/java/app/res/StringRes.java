package app.res;

/**
 * Holds a single static, non-final field that any code can reassign, like the other holders.
 */
public abstract class StringRes {
/**
 * 0x7f0d0000 is 2131558400 in decimal. Its low 16 bits are zero.
 */
public static int strRes7f0d0000 = 0x7f0d0000;
}
