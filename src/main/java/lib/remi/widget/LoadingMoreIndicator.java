/*
 * State observer for a load-more footer that also takes a retry callback.
 */
package lib.remi.widget;

import lib.remi.adapter.AdapterStateObserver;
import lib.remi.adapter.RetryCallback;

public interface LoadingMoreIndicator extends AdapterStateObserver {

    void setRetryCallback(RetryCallback retryCallback);
}
