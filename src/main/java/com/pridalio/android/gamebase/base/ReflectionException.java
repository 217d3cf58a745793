package com.pridalio.android.gamebase.base;

/**
 * A class or member that could not be found or made through reflection.
 */
public class ReflectionException extends Exception {

    public ReflectionException(String message) {
        super(message);
    }

    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
