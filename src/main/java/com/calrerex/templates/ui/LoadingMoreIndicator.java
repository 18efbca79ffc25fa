/*
 * Callbacks for a footer that shows either loading-more progress or a retry control.
 */
package com.calrerex.templates.ui;

public interface LoadingMoreIndicator {
    void onLoadingState();

    void onErrorState(RetrofitAdapterStateListener.RetryCallback callback);
}
