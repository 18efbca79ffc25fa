/*
 * Carries an API call's result data and any throwable it produced, each set and read through its
 * own accessor pair.
 */
package com.zaltelio.service;

public class ApiData<T> {

    private T mData;
    private Throwable mException;

    public Throwable getException() {
        return mException;
    }

    public void setException(Throwable mException) {
        this.mException = mException;
    }

    public T getData() {
        return mData;
    }

    public void setData(T mData) {
        this.mData = mData;
    }
}
