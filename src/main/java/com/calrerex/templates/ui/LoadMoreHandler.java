package com.calrerex.templates.ui;

/**
 * Interface that provides a generic way to receive {@link RetrofitAdapterStateListener} pagination states
 *
 * A state is emitted to your implementation every time the pagination state changes
 * @see #loadingMoreStateChanged(int)
 */
public interface LoadMoreHandler {

    /**
     * Notifies your implementation that the {@link RetrofitAdapterStateListener} received a IDLE state
     */
    public static final int IDLE = 0;
    /**
     * Notifies your implementation that the {@link RetrofitAdapterStateListener} received a LOADING_MORE state
     */
    public static final int LOADING = 4;
    /**
     * Notifies your implementation that the {@link RetrofitAdapterStateListener} received a LOADING_MORE_ERROR state
     */
    public static final int ERROR = 5;
    /**
     * Notifies your implementation that the {@link RetrofitAdapterStateListener} received a OBJECTS_FETCHED state
     */
    public static final int LOADED = 6;

    /**
     * This method publicizes the pagination mechanism
     * @param state The {@link RetrofitAdapterStateListener} state
     */
    void loadingMoreStateChanged(int state);
}
