/*
 * An unchecked exception that holds only a message, with no wrapped cause.
 */
package com.zaltelio.service;

public class ZaltelioException extends RuntimeException {

    public ZaltelioException(String message) {
        super(message);
    }
}
