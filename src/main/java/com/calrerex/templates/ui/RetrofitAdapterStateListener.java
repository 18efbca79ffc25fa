package com.calrerex.templates.ui;

import android.view.View;

import com.calrerex.easify.adapters.EndlessAdapter;

/**
 * Receives the state changes of an {@link EndlessAdapter}.<br>
 * {@link ListPageController} maps these states onto the views of a {@link ListPageStateContainer},
 * see {@link ListPage} and {@link ListPageStateContainer} docs
 */
public interface RetrofitAdapterStateListener {
    /**
     * Nothing is being loaded
     */
    public static final int IDLE = 0;
    /**
     * A fetch task is running
     */
    public static final int LOADING = 1;
    /**
     * A fetch task finished but there are no items in the dataset
     */
    public static final int EMPTY = 2;
    /**
     * A fetch task could not be finished
     */
    public static final int ERROR = 3;
    /**
     * The next page is being fetched
     */
    public static final int LOADING_MORE = 4;
    /**
     * Fetching the next page could not be finished
     */
    public static final int LOADING_MORE_ERROR = 5;
    /**
     * The next page was fetched
     */
    public static final int OBJECTS_FETCHED = 6;
    /**
     * The dataset holds all items, no more pages will be loaded
     */
    public static final int LOADED_FULL = 7;

    interface RetryCallback {
        void retry();
    }

    /**
     * Adapts a RetryCallback to a click listener; the callback must be non-null by the time of a
     * click.
     */
    class RetryCallBackHandler implements View.OnClickListener {
        private RetryCallback callback;

        public RetryCallBackHandler(RetryCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            callback.retry();
        }
    }

    void onStateChanged(EndlessAdapter adapter, int state);

    void setRetryCallback(RetryCallback callback);

    class ListPageController implements RetrofitAdapterStateListener {
        private ListPageStateContainer listPageStateContainer;
        private String TAG = "ListPageController";

        public ListPageController(ListPageStateContainer listPageStateContainer) {
            this.listPageStateContainer = listPageStateContainer;
        }


        @Override
        public void onStateChanged(EndlessAdapter adapter, int state) {
            boolean loading, empty, error, list;
            loading = state == LOADING ? true : false;
            empty = state == EMPTY ? true : false;
            error = state == ERROR ? true : false;
            // The list hides only while there are no items and the state is not OBJECTS_FETCHED.
            // With items present it stays visible, e.g. during ERROR, with the panel drawn over
            // it.
            list = adapter.items.isEmpty() &&  (!(state == OBJECTS_FETCHED)) ? false : true;

            listPageStateContainer.getLoadingView().setVisibility(loading ? View.VISIBLE : View.GONE);
            listPageStateContainer.getEmptyView().setVisibility(empty ? View.VISIBLE : View.GONE);
            listPageStateContainer.getErrorView().setVisibility(error ? View.VISIBLE : View.GONE);
            listPageStateContainer.getListView().setVisibility(list ? View.VISIBLE : View.GONE);
            // These four values equal LoadMoreHandler's IDLE, LOADING, ERROR and LOADED, so they
            // pass through unchanged. LOADED_FULL is not forwarded.
            if (state == LOADING_MORE || state == LOADING_MORE_ERROR || state == IDLE || state == OBJECTS_FETCHED) {
                if (listPageStateContainer instanceof LoadMoreHandler) {
                    ((LoadMoreHandler) listPageStateContainer).loadingMoreStateChanged(state);
                }
            }
        }


        @Override
        public void setRetryCallback(RetryCallback callback) {
            // The retry view is optional; without one the callback is dropped.
            if (listPageStateContainer.getRetryView() != null) {
                listPageStateContainer.getRetryView().setOnClickListener(new RetryCallBackHandler(callback));
            }
        }
    }
}
