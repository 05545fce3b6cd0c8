/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * ArrayUtil finds the first index of a value in an int array, or -1.
 */
package com.lb.library;

public class ArrayUtil {

    public static int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
