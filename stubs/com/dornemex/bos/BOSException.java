package com.dornemex.bos;

/**
 * Stand-in for the host platform's checked exception of its business services.
 */
public class BOSException extends Exception {

    public BOSException(Throwable cause) {
        super(cause);
    }
}
