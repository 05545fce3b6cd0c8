/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * ClassUtil tells whether a class, given by name, is the given class or a subclass of it.
 */
package util;

public class ClassUtil {

    public static boolean isSameClass(String className, Class<?> type) {
        try {
            return type.isAssignableFrom(Class.forName(className, false, type.getClassLoader()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
