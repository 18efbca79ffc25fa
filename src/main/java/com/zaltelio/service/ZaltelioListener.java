/*
 * Callback for an asynchronous result, given either a value or an exception.
 */
package com.zaltelio.service;

public interface ZaltelioListener<T> {

    void onSuccess(T result);

    void onFailure(Exception error);
}
