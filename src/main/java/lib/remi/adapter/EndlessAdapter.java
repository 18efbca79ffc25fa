/*
 * Adds endless scrolling and state broadcasting to the multi-type adapter. Binding a row near the
 * end asks the controller to load more, but only when load-more is enabled, no load is running and
 * the last row is a load-more marker. The adapter keeps one int state, and setState pushes each
 * change to registered observers. Load-more indicator rows are registered while bound and removed
 * when detached, so they show the current state and can retry through the controller.
 */
package lib.remi.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lib.remi.widget.LoadingMoreIndicator;

public abstract class EndlessAdapter<T, VH extends RecyclerView.ViewHolder> extends MultiViewTypeArrayAdapter<T, VH> implements AdapterStateObservable {
    private String TAG = "EndlessAdapter";
    /**
     * Number of rows from the end that trigger loading. With 20 items and the default 4, binding
     * positions 17 to 19 calls loadMore, because the position must exceed 16.
     */
    protected int loadMoreCallThreshold = 4;
    protected int state;
    /**
     * Set by callers around a load; while it is true, binding never triggers another loadMore.
     */
    private boolean isInLoadingState = false;
    private boolean canCallLoadMore = true;
    private EndlessController endlessController;
    private List<AdapterStateObserver> stateObservers = new ArrayList<>();


    @Override
    public void addObserver(AdapterStateObserver observer) {
        // Removing first keeps each observer in the list once, and the new observer is then told
        // the current state right away.
        removeObserver(observer);
        stateObservers.add(observer);
        observer.onStateChanged(state);
    }

    @Override
    public void removeObserver(AdapterStateObserver observer) {
        stateObservers.remove(observer);
    }

    @Override
    public boolean containsObserver(AdapterStateObserver observer) {
        return stateObservers.contains(observer);
    }

    public void setEndlessController(EndlessController endlessController) {
        this.endlessController = endlessController;
    }

    public void setLoadMoreCallThreshold(int loadMoreCallThreshold) {
        this.loadMoreCallThreshold = loadMoreCallThreshold;
    }

    public void disableLoadMoreFeature() {
        this.canCallLoadMore = false;
    }

    public void enableLoadMoreFeature() {
        canCallLoadMore = true;
    }

    public void setLoading(boolean value) {
        isInLoadingState = value;
    }

    public boolean isLoading() {
        return isInLoadingState;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (canCallLoadMore && !isInLoadingState && position > getItemCount() - loadMoreCallThreshold) {
            if (hasLoadMoreObject()) {
                // setEndlessController must have been called before rows bind while a marker sits
                // at the end.
                endlessController.loadMore();
            }
        }

        Object itemData = items.get(position);
        if (itemData instanceof IsLoadMoreObject && holder.itemView instanceof LoadingMoreIndicator) {
            LoadingMoreIndicator indicator = (LoadingMoreIndicator) holder.itemView;
            indicator.setRetryCallback(() ->
                    endlessController.loadMore());
            // The check skips re-registering a recycled indicator that is already observing, which
            // would also re-send it the current state.
            if (!containsObserver(indicator)) {
                addObserver(indicator);
            }
        }

        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.itemView instanceof LoadingMoreIndicator) {
            LoadingMoreIndicator indicator = (LoadingMoreIndicator) holder.itemView;
            if (containsObserver(indicator)) {
                removeObserver(indicator);
            }
        }
    }

    public boolean hasLoadMoreObject() {
        if (isEmpty()) {
            return false;
        }
        return items.get(getItemCount() - 1) instanceof IsLoadMoreObject;
    }

    public void deleteLoadMoreObject(boolean notifyDataChanged) {
        if (hasLoadMoreObject()) {
            remove(getItemCount() - 1, notifyDataChanged);
        }
    }

    public void setState(int state) {

        // Repeating the current state notifies no one.
        if (this.state == state) {
            return;
        }

        this.state = state;
        for (AdapterStateObserver observer :
                stateObservers) {
            observer.onStateChanged(state);
        }
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }





    public interface EndlessController {
        void loadMore();
    }

}
