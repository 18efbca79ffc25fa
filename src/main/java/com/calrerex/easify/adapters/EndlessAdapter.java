/*
 * Paging RecyclerView adapter that shows the item list followed by one loading row at index
 * items.size() while hasMore is set. Binding that loading row calls onLoadMore with the current
 * size as start and eachLoadCount as count. The subclass then passes the page to add(List), which
 * inserts it and, 100 ms later, keeps the loading row only if the page was full. Alongside this it
 * keeps per-position selection flags and a per-type count table that callers fill.
 */
package com.calrerex.easify.adapters;

import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.easify.Easify;
import com.calrerex.easify.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class EndlessAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Maps a loop index to the item position whose selection flag is read, letting
     * getSelectedItems check positions with an offset or in another order.
     */
    public interface PositionTransformer {
        int getPosition(int i);
    }

    /**
     * Type ids returned for the loading row and for every item row; itemLayoutId is called with
     * ITEM_TYPE for item rows.
     */
    public static final int LOADING_TYPE = 11;
    public static final int ITEM_TYPE = 12;

    public ArrayList<T> items = new ArrayList<>();
    /**
     * Created from the first parent's context and reused for every later row.
     */
    private LayoutInflater inflater;

    /**
     * True while a loading row follows the items; getItemCount adds one row for it.
     */
    private boolean hasMore;
    /**
     * Selection flags keyed by adapter position; a position never set reads as false.
     */
    private SparseBooleanArray selection = new SparseBooleanArray();
    /**
     * Counts set by the caller, keyed by type id; a type that was never set reads as 0.
     */
    private SparseIntArray counts = new SparseIntArray();

    /**
     * Page size: both the count passed to onLoadMore and the size a delivered page must reach to
     * keep the loading row.
     */
    public int eachLoadCount = 10;

    public int getCount(int type) {
        return counts.get(type);
    }

    public void setCount(int type, int count) {
        counts.put(type, count);
    }

    public int getTotalCount() {
        // Sums every stored count: types 1→4 and 2→6 give 10.
        int totalCount = 0;
        for(int i = 0; i < counts.size(); i++) {
            totalCount += counts.get(counts.keyAt(i));
        }
        return totalCount;
    }

    public void setSelected(int position, boolean selected) {
        selection.put(position, selected);
    }

    public boolean isSelected(int position) {
        return selection.get(position);
    }

    public ArrayList<T> getSelectedItems() {
        return getSelectedItems(new PositionTransformer() {
            @Override
            public int getPosition(int i) {
                return i;
            }
        });
    }

    public ArrayList<T> getSelectedItems(@NonNull PositionTransformer transformer) {
        ArrayList<T> selectedItems = new ArrayList<T>();
        for(int i=0; i < getItemCount(); i++) {
            // The transformed index j picks both the flag that is read and the item that is
            // returned.
            int j = transformer.getPosition(i);
            if(isSelected(j)) {
                selectedItems.add(items.get(j));
            }
        }
        return selectedItems;
    }

    public void setHasMore(boolean hasMore) {
        // Setting the current value again returns early, so no duplicate insert or remove notice
        // is sent.
        if(hasMore == this.hasMore) return;
        this.hasMore = hasMore;
        if(!this.hasMore) {//remove loading
            Log.v("loadMore", "loading removed at " + getItemCount());
            // The loading row sits at items.size(), so that index is where it is removed or
            // inserted.
            notifyItemRemoved(items.size());
        } else {//add loading
            Log.v("loadMore", "loading inserted at " + getItemCount());
            notifyItemInserted(items.size());
        }
    }

    /**
     * add item at position
     * @param position
     * @param item
     */
    public void add(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * add item at the end
     * @param item
     */
    public void add(T item) {
        add(items.size(), item);
    }

    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void add(List<T> items) {
        add(this.items.size(), items);
    }

    public void add(final int position, final List<T> items) {
        // The delivered page, not this.items, decides below whether loading continues.
        final int count = items.size();
        this.items.addAll(position, items);
        notifyItemRangeInserted(position, count);
        // After 100 ms on the UI handler, a page of at least eachLoadCount items keeps the loading
        // row and a shorter page removes it: with eachLoadCount 10, a page of 10 keeps the row and
        // a page of 4 drops it.
        Easify.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A loading row that stays is moved, not bound again, so it is rebound to ask for the next page.
                if (hasMore && items.size() >= eachLoadCount) notifyItemChanged(EndlessAdapter.this.items.size());
                setHasMore(items.size() >= eachLoadCount);
            }
        }, 100);
    }

    public void clear() {
        // With nothing stored, only the loading row is dropped, through setHasMore so that its
        // removal is notified.
        if (items.isEmpty()) {
            setHasMore(false);
            return;
        }
        items.clear();
        // hasMore is cleared directly because notifyDataSetChanged redraws every row, including
        // the loading row.
        hasMore = false;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        // The loading row gets its own holder and never reaches generateViewHolder.
        if(viewType == LOADING_TYPE) {
            return generateLoadingView(parent, inflater);
        }
        return generateViewHolder(inflater.inflate(itemLayoutId(viewType), parent, false), viewType);
    }

    public abstract VH generateViewHolder(View v, int viewType);
    public RecyclerView.ViewHolder generateLoadingView(ViewGroup parent, LayoutInflater inflater) {
        // Uses an anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(loadingLayoutId(), parent, false)) { };
    }

    public abstract int itemLayoutId(int viewType);

    public abstract void bind(VH holder, int position, T item);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder.getItemViewType() != LOADING_TYPE) {
            // Item rows bind with the item at the same position, since all items come before the
            // loading row.
            bind((VH)holder, position, items.get(position));
        } else {
            // The start index is the current item count; a page is eachLoadCount items.
            onLoadMore(items.size(), eachLoadCount);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index just past the last item is the loading row, and that index exists only
        // while hasMore adds it to the count.
        if(position == items.size()) {
            return LOADING_TYPE;
        }
        return ITEM_TYPE;
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasMore ? 1 : 0);
    }

    /**
     * Number of items, excluding the loading row.
     */
    public int getRealItemSize() {
        return items.size();
    }

    public void onItemClick(T item, VH vh) {
    }

    public int loadingLayoutId() {
        return R.layout.loading_progress;
    }

    /**
     * Receives start = items.size() and count = eachLoadCount each time the loading row is bound,
     * which can happen more than once for the same start.
     */
    public abstract void onLoadMore(int start, int count);
}
