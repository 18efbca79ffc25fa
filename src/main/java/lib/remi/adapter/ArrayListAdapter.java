/*
 * RecyclerView adapter base that keeps its rows in an ArrayList and pairs each list change with
 * the matching RecyclerView notification, so inserts, removals and clears reach the view.
 * Alongside the rows it tracks a selection flag per position and a count per view type. Both are
 * stored apart from the list and change only through their setters. Subclasses supply holder
 * creation and binding, and onItemClick is an empty hook for them.
 */
package lib.remi.adapter;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private SparseBooleanArray selection = new SparseBooleanArray();
    /**
     * Counts per view type are set by callers, not derived from the items. getTotalCount sums
     * them, e.g. {1: 3, 2: 5} gives 8, and getCount returns 0 for an unset type.
     */
    private SparseIntArray counts = new SparseIntArray();

    /**
     * Public, but writing to it directly skips the RecyclerView notifications that the add, remove
     * and clear methods send.
     */
    public ArrayList<T> items = new ArrayList<>();


    public int getCount(int viewType) {
        return counts.get(viewType);
    }

    public void setCount(int viewType, int count) {
        counts.put(viewType, count);
    }

    /**
     * Sum of all stored counts
     */
    public int getTotalCount() {
        int count = 0;
        for (int i = 0; i < counts.size(); ++i) {
            count += counts.get(counts.keyAt(i));
        }
        return count;
    }

    /**
     * Select or deselect item
     *
     * @param position Position of an selected or unselected object
     * @param value    Set to true if select or false if deselect
     */
    public void setSelected(int position, boolean value) {
        selection.put(position, value);
    }

    /**
     * Check item is selected
     *
     * @param position Position of an object
     * @return true of item is selected
     */
    public boolean isSelected(int position) {
        return selection.get(position);
    }


    public ArrayList<T> getSelectedItems() {
        return getSelectedItems(p -> p);
    }

    /**
     * Walks every adapter index, maps it through the transformer, and keeps the item at the mapped
     * position when that position is selected. Unset positions read as false.
     */
    public ArrayList<T> getSelectedItems(@NonNull PositionTransformer positionTransformer) {
        ArrayList<T> items = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            int position = positionTransformer.getPosition(i);
            if (isSelected(position)) {
                items.add(this.items.get(position));
            }
        }
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the first equal item and does nothing when none matches. Otherwise it sends a removal
     * and then an insertion at the same index.
     */
    public void replace(T oldData, T newData) {
        int index = items.indexOf(oldData);

        if (index < 0) {
            return;
        }

        this.remove(index);
        this.add(index, newData);
    }

    public void add(int index, T item) {
        this.items.add(index, item);
        this.notifyItemInserted(index);
    }

    public void add(T item) {
        add(this.items.size(), item);
    }

    public void remove(int index) {
        remove(index, true);
    }

    /**
     * With notifyDataChanged false the RecyclerView is not told, so the caller must notify it
     * itself.
     */
    public void remove(int index, boolean notifyDataChanged) {
        this.items.remove(index);
        if (notifyDataChanged)
            this.notifyItemRemoved(index);
    }

    public void addAll(List<? extends T> items) {
        this.add(this.items.size(), items);
    }

    public void add(int position, List<? extends T> items) {
        final int len = items.size();
        this.items.addAll(position, items);
        this.notifyItemRangeInserted(position, len);
    }

    public void clear() {
        if (this.items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public void onItemClick(VH holder, int position, T itemData) {

    }


}
