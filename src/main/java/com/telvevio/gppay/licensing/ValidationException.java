/*
 * Checked exception for validation failures, optionally carrying a message.
 */
package com.telvevio.gppay.licensing;

public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Leaves getMessage returning null.
     */
    public ValidationException() {
    }

    public ValidationException(String s) {
        super(s);
    }
}
