/*
 * Checked exception that wraps a lower-level cause, such as the SQLException from a grand-total
 * lookup.
 */
package com.telvozo.basic;

public class BasicException extends Exception {
    public BasicException(Throwable cause) {
        super(cause);
    }
}
