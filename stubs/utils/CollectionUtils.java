/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * CollectionUtils gives the size and emptiness of a collection that may be null.
 */
package utils;

import java.util.Collection;

public class CollectionUtils {

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
