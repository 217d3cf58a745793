/*
 * Unchecked exception that the OnGame login and logout listeners receive on failure.
 */
package com.pridalio.android.gamebase.auth.ongame;

public class OnGameException extends RuntimeException {
    static final long serialVersionUID = 1L;
    
    public OnGameException() {
        // Do nothing.
    }

    public OnGameException(String detailMessage) {
        super(detailMessage);
    }

    public OnGameException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public OnGameException(Throwable throwable) {
        super(throwable);
    }
    
    /**
     * Prints only the message, without the class name, so it is null for the no-argument
     * constructor.
     */
    @Override
    public String toString() {
        return getMessage();
    }
}
