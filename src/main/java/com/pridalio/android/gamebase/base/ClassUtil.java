/*
 * Loads a class by its fully qualified name, passing on ClassNotFoundException.
 */
package com.pridalio.android.gamebase.base;

public class ClassUtil {

    public static Class<?> getClassForName(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }
}
