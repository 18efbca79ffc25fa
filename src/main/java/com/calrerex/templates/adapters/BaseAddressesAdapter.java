/*
 * Keeps a list of addresses with one selected row, tracked only as an index into items. bind draws
 * each row's checkbox from that index, and a row click moves the index and repaints the old and
 * new rows. After changing the data, the owner must call deleted, added or edited so the index
 * stays aligned. onAddressSelected reports each new choice to subclasses. Paging is inherited from
 * InfiniteRetrofitAdapter, but setHasMore is ignored.
 */
package com.calrerex.templates.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.partotemplates.R;
import com.calrerex.templates.retro.BaseAddress;

public abstract class BaseAddressesAdapter
        <T extends BaseAddress, VH extends BaseAddressesAdapter.BaseAddressViewHolder>
        extends InfiniteRetrofitAdapter<T, VH> {

    /**
     * Index of the selected row in items, starting at the first row; it holds no reference to the
     * item, so inserts and removals must go through deleted or added to shift it.
     */
    private int selectedPosition = 0;

    public static class BaseAddressViewHolder extends RecyclerView.ViewHolder {
        public View delete;
        public View edit;
        public TextView title;
        public TextView fullAddress;
        public TextView thirdLine;
        public ImageView checkbox;

        public BaseAddressViewHolder(View itemView) {
            super(itemView);
            delete = itemView.findViewById(R.id.delete);
            edit = itemView.findViewById(R.id.edit);
            title = itemView.findViewById(R.id.title);
            fullAddress = itemView.findViewById(R.id.fullAddress);
            thirdLine = itemView.findViewById(R.id.thirdLine);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Removes nothing itself, so it expects the row to be gone from items already. Example: with
     * the selection at 3, deleting 1 moves the selection to 2 and deleting 5 leaves it at 3;
     * deleting 3 drops it to 0 and announces the new first row.
     */
    public void deleted(int position) {
        if (selectedPosition == position) {
            // We're deleting the selected address
            // Set the first of list as default
            selectedPosition = 0;
            if (!items.isEmpty()) {
                notifyItemChanged(selectedPosition);
                // Tell the user that address changed
                onAddressSelected(items.get(selectedPosition));
            }
        } else if (position < selectedPosition) {
            // A row above the selection went, so the selection moves up with its row.
            selectedPosition--;
        }
        if (items.isEmpty()) {
            // No more items, tell the user
            onEmpty();
        }
    }

    /**
     * The new address goes to the top and becomes the selection; the old row is repainted first,
     * while its index still points at it, so its checkbox turns grey.
     */
    public void added(T added) {
        // Deselect the previous one
        int previous = selectedPosition;
        selectedPosition = 0;
        // previous can point past the end after deletions or on an empty list, so an out-of-range
        // row is not notified.
        if (previous > -1 && previous < items.size()) {
            notifyItemChanged(previous);
        }
        // Add the address at the top
        add(0, added);
    }

    /**
     * Finds old by equals, so T's equals decides which row is replaced, and an unknown address is
     * ignored. The updated address takes the same index, so the selection index stays valid.
     */
    public void edited(T old, T updated) {
        // Position of the old address
        int position = items.indexOf(old);
        if (position < 0) {
            // Not found !
            return;
        }
        // Replace the old with the new one
        remove(position);
        add(position, updated);
    }

    @Override
    public VH generateViewHolder(View view, int type) {
        // The cast is unchecked, so whatever VH is, the holder returned is a plain
        // BaseAddressViewHolder.
        return (VH) new BaseAddressViewHolder(view);
    }

    @Override
    public int itemLayoutId(int type) {
        return R.layout.item_address;
    }

    /**
     * Returns null when the list is empty or the stored index has gone out of range, so callers
     * must check for null.
     */
    public T getSelectedAddress() {
        return (!items.isEmpty() &&
                selectedPosition > -1 && selectedPosition < items.size()) ?
                items.get(selectedPosition) : null;
    }

    @Override
    public void bind(final VH holder, int position, final T item) {
        holder.title.setText(item.title);
        holder.fullAddress.setText(item.fullAddress);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                int previous = selectedPosition;
                // Uses getAdapterPosition rather than the bound position, because rows may have
                // shifted between binding and the click.
                selectedPosition = holder.getAdapterPosition();
                // previous can be NO_POSITION (-1) from an earlier click, and that is not
                // repainted.
                if (previous != RecyclerView.NO_POSITION) {
                    notifyItemChanged(previous);
                }
                onItemClick(item, holder);
                notifyItemChanged(selectedPosition);
                onAddressSelected(item);

            }
        });
        // Layouts without a checkbox skip the selection drawing entirely.
        if (holder.checkbox != null) {
            holder.checkbox.clearColorFilter();
            holder.checkbox.setImageResource(
                    getCheckBoxIconId(selectedPosition == position, position, item));
            holder.checkbox.setColorFilter(
                    getCheckBoxColorFilter(selectedPosition == position, position, item));
        }
    }

    public int getCheckBoxIconId(boolean selected, int position, T address) {
        return R.drawable.ic_check_circle;
    }

    public int getCheckBoxColorFilter(boolean selected, int position, T address) {
        // Opaque green for the selected row and opaque grey otherwise, as ARGB ints; subclasses
        // can override this and getCheckBoxIconId to restyle.
        return selected ? 0xFF388E3C : 0xFFB6B6B6;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Useless here
    }

    public void onAddressSelected(T address) {
    }
}
