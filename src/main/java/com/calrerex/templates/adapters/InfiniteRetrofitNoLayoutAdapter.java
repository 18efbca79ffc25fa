/*
 * Combines the paging of InfiniteRetrofitAdapter with EndlessNoLayoutAdapter's code-built rows:
 * generateHolder builds each row from createView and createHolder. onLoadMore enqueues the call
 * from generateCall. The callback clears the list on a refresh, appends the page and picks EMPTY,
 * OBJECTS_FETCHED, LOADED_FULL or an error state, and each state change goes to the registered
 * listeners. The isLoading flag keeps one request in flight at a time, and isRefresh, set from the
 * start offset, decides replacement and the loading state reported.
 */
package com.calrerex.templates.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.templates.Templates;
import com.calrerex.templates.ui.ListPageStateContainer;
import com.calrerex.templates.ui.RetrofitAdapterStateListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public abstract class InfiniteRetrofitNoLayoutAdapter<T, VH extends RecyclerView.ViewHolder> extends EndlessNoLayoutAdapter<T, VH> {

    private static String TAG = "infiniteLoader";
    /**
     * Set true just after enqueue and false when a callback runs; onLoadMore returns early while
     * it is true.
     */
    private boolean isLoading = false;
    /**
     * True for requests starting at offset 0, which replace the list and report LOADING rather
     * than LOADING_MORE.
     */
    private boolean isRefresh = true;
    private Call<List<T>> currentCall;
    /**
     * Given to every listener; a retry reloads from offset 0.
     */
    private RetrofitAdapterStateListener.RetryCallback reloader = new RetrofitAdapterStateListener.RetryCallback() {

        @Override
        public void retry() {
            onLoadMore(0, 0);
        }
    };
    private List<RetrofitAdapterStateListener> observers = new ArrayList<>();
    private Templates.IterationListener<RetrofitAdapterStateListener> stateCaller =
            new Templates.IterationListener<RetrofitAdapterStateListener>() {
                @Override
                public void onIterate(int i, RetrofitAdapterStateListener item, Object otherArg) {
                    item.onStateChanged(InfiniteRetrofitNoLayoutAdapter.this, (Integer) otherArg);
                }
            };
    /**
     * setLoading(false) runs first, even for a cancelled call, so observers see IDLE before the
     * outcome state.
     */
    private final Callback<List<T>> callback = new Callback<List<T>>() {

        @Override
        public void onResponse(Call<List<T>> call, Response<List<T>> response) {
            setLoading(false);
            if (call.isCanceled()) {
                return;
            }
            if (response.isSuccessful()) {
                List<T> pageItems = response.body();
                if (isRefresh) {
                    // Clear this adapter ^_^
                    clear();
                }
                add(pageItems);
                // Fewer items than eachLoadCount ends paging. Example: with eachLoadCount 10, a
                // load-more that returns 4 on top of 10 rows leaves 14 rows and sends
                // OBJECTS_FETCHED then LOADED_FULL.
                if (pageItems.size() < eachLoadCount) {
                    // Less than requested
                    if (isEmpty()) {
                        // Even no single item delivered
                        onEmpty();
                    } else {
                        onNotEmpty();
                        onDoneLoading();
                    }
                } else {
                    onNotEmpty();
                }
            } else {
                // HTTP error responses carry no throwable or message.
                if (isEmpty()) {
                    onLoadError(null, null);
                } else {
                    onLoadMoreError(null, null);
                }
            }
        }

        @Override
        public void onFailure(Call<List<T>> call, Throwable t) {
            setLoading(false);
            if (call.isCanceled()) {
                return;
            }
            if (isEmpty()) {
                onLoadError(t, t.getMessage());
            } else {
                onLoadMoreError(t, t.getMessage());
            }
        }
    };

    @Deprecated
    public void bindListPage(ListPageStateContainer listPage) {
        addListener(new RetrofitAdapterStateListener.ListPageController(listPage));
    }

    public abstract VH createHolder(View view, int viewType);

    @Override
    public VH generateHolder(ViewGroup parent, int viewType) {
        // The created view goes straight to createHolder with the same view type.
        return createHolder(createView(parent, viewType, parent.getContext()), viewType);
    }

    public abstract View createView(ViewGroup parent, int viewType, Context context);

    public void onItemClick(VH holder, T model) {

    }

    public abstract Call<List<T>> generateCall(int start, int count);

    @Override
    @CallSuper
    public void onLoadMore(int start, int count) {
        if (isLoading()) return;
        isRefresh = start == 0;
        currentCall = generateCall(start, count);
        // generateCall must return a call here, because this adapter has no object-call fallback.
        currentCall.enqueue(callback);
        setLoading(true);
    }

    private boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;
        onLoading(loading);
    }

    @Override
    public void clear() {
        // Counted before clearing, so EMPTY is sent only when rows existed.
        boolean shouldNotify = items.size() > 0;
        super.clear();
        if (shouldNotify) {
            onEmpty();
        }
    }

    public void cancelLoading() {
        if (isLoading) {
            // Only an enqueued call that is not yet cancelled is stopped; its callback then
            // returns early at the isCanceled check.
            if (currentCall != null && !currentCall.isCanceled() && currentCall.isExecuted()) {
                currentCall.cancel();
                onCancel();
            }
        }
    }

    public void onDoneLoading() {
        notifyObservers(RetrofitAdapterStateListener.LOADED_FULL);
    }

    public void onCancel() {
        notifyObservers(RetrofitAdapterStateListener.IDLE);
    }

    public void onLoadError(Throwable t, String message) {
        notifyObservers(RetrofitAdapterStateListener.ERROR);
    }

    public void onLoadMoreError(Throwable t, String message) {
        notifyObservers(RetrofitAdapterStateListener.LOADING_MORE_ERROR);
    }

    public void onEmpty() {
        notifyObservers(RetrofitAdapterStateListener.EMPTY);
    }

    public void onNotEmpty() {
        notifyObservers(RetrofitAdapterStateListener.OBJECTS_FETCHED);
    }

    /**
     * Reads the argument, which setLoading always passes equal to the new flag.
     */
    public void onLoading(boolean loading) {
        if (loading) {
            notifyObservers(isRefresh ? RetrofitAdapterStateListener.LOADING : RetrofitAdapterStateListener.LOADING_MORE);
        } else {
            notifyObservers(RetrofitAdapterStateListener.IDLE);
        }

    }

    private void notifyObservers(int state) {
        Templates.iterateList(observers, stateCaller, state);
    }

    /**
     * Remove-then-add keeps each listener in the list once.
     */
    public void addListener(RetrofitAdapterStateListener listener) {
        removeObserver(listener);
        observers.add(listener);
        listener.setRetryCallback(reloader);
    }

    public void removeObserver(RetrofitAdapterStateListener listener) {
        observers.remove(listener);
    }
}
