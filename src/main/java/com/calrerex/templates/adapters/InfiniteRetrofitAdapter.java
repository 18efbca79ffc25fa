/*
 * Pages a list from Retrofit calls into an EndlessAdapter and broadcasts its loading state to
 * registered listeners. onLoadMore builds a call with generateCall, or with generateObjectCall
 * when that returns null, enqueues it and marks loading. The matching callback clears the list on
 * a refresh, appends the page and reports EMPTY, OBJECTS_FETCHED, LOADED_FULL or an error state.
 * isLoading blocks a second request until a response, failure or cancel, and isRefresh, set from
 * the start offset, decides whether the list is replaced and which loading state is sent.
 */
package com.calrerex.templates.adapters;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.easify.adapters.EndlessAdapter;
import com.calrerex.templates.Templates;
import com.calrerex.templates.ui.ListPageStateContainer;
import com.calrerex.templates.ui.RetrofitAdapterStateListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public abstract class InfiniteRetrofitAdapter<T, VH extends RecyclerView.ViewHolder> extends EndlessAdapter<T, VH> {

    private static String TAG = "infiniteLoader";

    /**
     * True from just after enqueue until a callback runs or cancelLoading stops the call;
     * onLoadMore ignores calls while it is set.
     */
    private boolean isLoading = false;
    /**
     * True when the current request started at offset 0; the callbacks then clear the list before
     * adding, and onLoading reports LOADING instead of LOADING_MORE.
     */
    private boolean isRefresh = true;
    private Call currentCall;
    /**
     * Handed to every listener, so a retry reloads from offset 0 and replaces the list.
     */
    private RetrofitAdapterStateListener.RetryCallback reloader = new RetrofitAdapterStateListener.RetryCallback() {

        @Override
        public void retry() {
            onLoadMore(0, 0);
        }
    };
    private List<RetrofitAdapterStateListener> observers = new ArrayList<>();
    /**
     * Shared bridge from the observer list to onStateChanged; the state code travels as the
     * untyped extra argument and is cast back to Integer.
     */
    private Templates.IterationListener<RetrofitAdapterStateListener> stateCaller =
            new Templates.IterationListener<RetrofitAdapterStateListener>() {
                @Override
                public void onIterate(int i, RetrofitAdapterStateListener item, Object otherArg) {
                    item.onStateChanged(InfiniteRetrofitAdapter.this, (Integer) otherArg);
                }
            };

    @Deprecated
    public void bindListPage(ListPageStateContainer listPage) {
        addListener(new RetrofitAdapterStateListener.ListPageController(listPage));
    }



    /**
     * Removing first keeps a listener from being added twice, so each state reaches it once.
     */
    public void addListener(RetrofitAdapterStateListener listener) {
        removeObserver(listener);
        observers.add(listener);
        listener.setRetryCallback(reloader);
    }

    public void removeObserver(RetrofitAdapterStateListener listener) {
        observers.remove(listener);
    }

    public abstract Call<List<T>> generateCall(int start, int count);

    /**
     * Used when generateCall returns null, for bodies that are not a plain list;
     * processItemsFromResponse then extracts the page's items from the body.
     */
    public Call generateObjectCall(int start, int count) {
        return null;
    }

    public List<T> processItemsFromResponse(Object response) {
        return null;
    }

    @Override
    @CallSuper
    public void onLoadMore(int start, int count) {
        // A second request while one is in flight is dropped, not queued.
        if (isLoading()) return;
        isRefresh = start == 0;
        currentCall = generateCall(start, count);
        if (currentCall != null) {
            currentCall.enqueue(arrayCallback);
        } else {
            currentCall = generateObjectCall(start, count);
            currentCall.enqueue(objectCallback);
        }
        // enqueue returns at once and Retrofit calls back later, on the main thread on Android, so
        // the flag is set before any callback runs.
        setLoading(true);
    }

    private final Callback<List<T>> arrayCallback = new Callback<List<T>>() {

        @Override
        public void onResponse(Call<List<T>> call, Response<List<T>> response) {
            // Clearing loading first means observers get IDLE before the outcome state, and a
            // cancelled call still releases the guard.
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
                // A short page means there is nothing more to load. Example: with eachLoadCount
                // 20, a refresh returning 7 leaves 7 rows and sends OBJECTS_FETCHED then
                // LOADED_FULL; returning 0 into an empty list sends EMPTY instead.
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
                // Non-2xx responses pass no throwable or message; an empty list reports ERROR,
                // otherwise LOADING_MORE_ERROR so the rows already shown stay.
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

    private final Callback<T> objectCallback = new Callback<T>() {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            setLoading(false);
            if (call.isCanceled()) {
                return;
            }
            if (response.isSuccessful()) {
                // The subclass turns the response body into the page's items.
                List<T> pageItems = processItemsFromResponse(response.body());
                if (isRefresh) {
                    // Clear this adapter ^_^
                    clear();
                }
                add(pageItems);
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
                if (isEmpty()) {
                    onLoadError(null, null);
                } else {
                    onLoadMoreError(null, null);
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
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

    private void notifyObservers(int state) {
        Templates.iterateList(observers, stateCaller, state);
    }

    public void cancelLoading() {
        if (isLoading) {
            // Only a call that was enqueued and not already cancelled is stopped; its callback
            // then sees isCanceled and returns without touching the list.
            if (currentCall != null && !currentCall.isCanceled() && currentCall.isExecuted()) {
                currentCall.cancel();
                onCancel();
                isLoading = false;
            }
        }
    }

    @Override
    public void clear() {
        // Checked before clearing, so EMPTY is sent only if rows were actually removed; on a
        // refresh of a full list this comes before the new page's state.
        boolean shouldNotify = items.size() > 0;
        super.clear();
        if (shouldNotify) {
            onEmpty();
        }
    }

    private boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Every change is broadcast through onLoading, so observers see LOADING or LOADING_MORE at the
     * start of each request and IDLE at its end.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
        onLoading(loading);
    }

    /**
     * Each of these hooks maps one outcome to a state code; an override that skips super stops
     * that state from reaching listeners.
     */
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
     * Reads the field, not the argument: a refresh sends 1, a load-more 4 and idle 0.
     */
    public void onLoading(boolean refresh) {
        if (isLoading) {
            notifyObservers(isRefresh ? RetrofitAdapterStateListener.LOADING : RetrofitAdapterStateListener.LOADING_MORE);
        } else {
            notifyObservers(RetrofitAdapterStateListener.IDLE);
        }
    }
}
