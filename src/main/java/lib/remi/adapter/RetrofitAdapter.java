/*
 * Pages through a remote list with Retrofit. fetch asks the call generator for a call at offset
 * page times page size and enqueues it. The shared callback appends the returned items, adds a
 * load-more marker after a full page, advances the page and publishes a state. startLoading
 * restarts from offset 0 as a reload or first load, the endless controller fetches the current
 * page, and the loading flag blocks overlapping fetches.
 */
package lib.remi.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.easify.Easify;

import java.util.List;

import lib.remi.widget.AdapterLoadMoreLayout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitAdapter<R, T, VH extends RecyclerView.ViewHolder>
        extends EndlessAdapter<T, VH>
        implements Loadable {
    public static final int LOAD_MORE_VIEW_TYPE = 1000;
    protected String TAG = "RetrofitAdapter";
    /**
     * Count of pages added since the last clear, and therefore the next page to fetch.
     */
    private int page = 0;
    private RetrofitCallGenerator<R, T> retrofitCallGenerator;
    private EndlessController endlessController;
    private Call<R> currentCall;
    /**
     * True while a reload of existing items is pending. It decides whether success clears the list
     * and which error state a failure reports.
     */
    private boolean isReloadCall;

    private Callback<R> callback = new Callback<R>() {
        @Override
        public void onResponse(Call<R> call, Response<R> response) {
            // A cancelled call leaves the flag alone: cancelLoading cleared it, and a newer call
            // may hold it now.
            if (call.isCanceled()) {
                return;
            }
            setLoading(false);
            if (response.body() != null) {
                processResponse(response.body());
            }
            if (isSuccessResponse(response)) {
                // Unchecked cast of the generator's list; a load-more marker may be appended to
                // this same list below.
                List<T> items = (List<T>) retrofitCallGenerator.getItemsFromResponse(response.body());

                if (isReloadCall) {
                    // clear also resets page to 0, so a reload ends at page 1 after the increment
                    // below.
                    clear();
                }

                int adapterState;

                // With page size 10, a 7-item page ends paging and a 10-item page keeps it open.
                // EMPTY is set only when nothing was shown and nothing was received.
                if (isDoneLoading(response.body(), items)) {
                    disableLoadMoreFeature();
                    adapterState = isEmpty() && items.isEmpty() ?
                            AdapterStates.EMPTY
                            : AdapterStates.DONE;

                } else {
                    enableLoadMoreFeature();
                    adapterState = AdapterStates.IDLE;
                    items.add(retrofitCallGenerator.generateLoadMoreItem());
                }
                // The old trailing marker is removed before appending, so at most one marker sits
                // at the end.
                deleteLoadMoreObject(true);
                add(RetrofitAdapter.this.items.size(), items);
                isReloadCall = false;
                page++;

                setState(adapterState);

                Easify.uiHandler.postDelayed(() -> Log.i(TAG, "run: items size " + RetrofitAdapter.this.items.size()), 1000);

            } else {
                if (isReloadCall) {
                    setState(AdapterStates.REFRESH_ERROR);
                    isReloadCall = false;
                } else if (RetrofitAdapter.this.items.isEmpty()) {
                    setState(AdapterStates.ERROR);
                } else {
                    setState(AdapterStates.LOADINGMORE_ERROR);
                }
            }

        }

        @Override
        public void onFailure(Call<R> call, Throwable t) {
            if (call.isCanceled()) {
                return;
            }

            setLoading(false);

            // On a failed reload the old items stay, since they are cleared only on success.
            if (isReloadCall) {
                setState(AdapterStates.REFRESH_ERROR);
                isReloadCall = false;
            } else if (RetrofitAdapter.this.items.isEmpty()) {
                setState(AdapterStates.ERROR);
            } else {
                setState(AdapterStates.LOADINGMORE_ERROR);
            }
        }
    };

    /**
     * A short page means the source has no more items; override this to decide from the response
     * instead.
     */
    public boolean isDoneLoading(R response, List<T> items) {
        return items.size() < retrofitCallGenerator.pageContentCount();
    }

    public void setRetrofitCallGenerator(@NonNull RetrofitCallGenerator<R, T> retrofitCallGenerator) {
        this.retrofitCallGenerator = retrofitCallGenerator;
    }

    public RetrofitAdapter() {
        super();
        // The lambda reads page when it is called, so each load-more asks for the page after the
        // last one added.
        endlessController = () -> fetch(page);
        setEndlessController(endlessController);
        // The default load-more marker is shown as an AdapterLoadMoreLayout row.
        attachItemManager(LoadMoreObject.class, new ItemManager<LoadMoreObject, VH>() {
            @Override
            public int getViewType(LoadMoreObject item, int position) {
                return LOAD_MORE_VIEW_TYPE;
            }

            @Override
            public void bindViewHolder(@NonNull VH holder, int position, LoadMoreObject item) {
            }

            @Override
            public VH createViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
                View row = new AdapterLoadMoreLayout(parent.getContext(), null);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return (VH) new RecyclerView.ViewHolder(row) {
                };
            }
        }, LOAD_MORE_VIEW_TYPE);
    }

    @Override
    public void clear() {
        super.clear();
        page = 0;
    }

    public int getPage() {
        return page;
    }

    /**
     * Clearing the flag lets the next fetch proceed even though the cancelled call is ignored by
     * the callback.
     */
    public void cancelLoading() {
        if (currentCall != null) {
            currentCall.cancel();
        }
        setLoading(false);
    }

    @Override
    public void startLoading() {
        // A reload when items exist; they are cleared only once a response succeeds. A call in
        // flight is cancelled, so fetch does not drop the reload.
        cancelLoading();
        isReloadCall = !isEmpty();
        setState(AdapterStates.LOADING);
        fetch(0);
    }

    private void fetch(int page) {
        if (isLoading()) {
            return;
        }

        setLoading(true);
        // Page 0 is a first load or reload, whose LOADING state startLoading has already set.
        if (page > 0) {
            setState(AdapterStates.LOADINGMORE);
        }

        // The offset is page times page size: page 2 with size 10 requests position 20.
        currentCall = retrofitCallGenerator.generateCall(page * retrofitCallGenerator.pageContentCount());
        currentCall.enqueue(callback);
    }

    public boolean isSuccessResponse(Response<R> response) {
        return response.isSuccessful() && response.body() != null;
    }

    /**
     * for override, this method called in onResponse callback
     *
     * @param response server response, not null
     */
    public void processResponse(@NonNull R response) {

    }

    public interface RetrofitCallGenerator<R, T> {
        Call<R> generateCall(int position);

        int pageContentCount();

        List<? extends T> getItemsFromResponse(R response);

        T generateLoadMoreItem();

        abstract class BaseCallGenerator<R, T> implements RetrofitCallGenerator<R, T> {
            private int pageContentCount = 10;

            public BaseCallGenerator<R, T> setPageContentCount(int pageContentCount) {
                this.pageContentCount = pageContentCount;
                return this;
            }

            @Override
            public List<? extends T> getItemsFromResponse(R response) {
                // Treats the response itself as the item list, so R must be a List of T when this
                // default is kept.
                return (List<T>) response;
            }

            @Override
            public int pageContentCount() {
                return pageContentCount;
            }

            @Override
            public T generateLoadMoreItem() {
                return (T) new LoadMoreObject();
            }
        }
    }
}
