/*
 * RecyclerView adapter backed by a public ArrayList. Its mutators change the list and then send
 * the matching fine-grained change notice, so only the affected rows are redrawn. The row count is
 * the list size, and row view types come from an optional AdapterViewTypeManager that the caller
 * sets. Subclasses still supply view holder creation and binding.
 */
package com.calrerex.easify.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Public and mutable: edits made directly on this list send no notifications, so the view
     * keeps showing the old rows until something refreshes it.
     */
    public ArrayList<T> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected AdapterViewTypeManager<T> viewTypeManager;

    public void setViewTypeManager(AdapterViewTypeManager<T> viewTypeManager) {
        this.viewTypeManager = viewTypeManager;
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

    /**
     * The count is read before addAll so the range notice covers exactly the inserted span: 3
     * items added at position 5 report rows 5 to 7.
     */
    public void add(int position, List<T> items) {
        int count = items.size();
        this.items.addAll(position, items);
        notifyItemRangeInserted(position, count);
    }

    public void clear() {
        // An already empty list returns early, so no full refresh is sent.
        if (items.isEmpty()) return;
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a manager every row gets the base adapter's default type, 0.
        if (viewTypeManager != null) {
            T item = items.get(position);
            return viewTypeManager.getViewType(items, item, position);
        }
        return super.getItemViewType(position);
    }
}
