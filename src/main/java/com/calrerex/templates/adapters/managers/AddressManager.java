/*
 * Renders address rows in a multi-view-type list adapter and keeps at most one row marked as
 * selected. The selection lives in two shared fields, selectedPosition and selectedAddress.
 * bindViewHolder, row clicks, itemDeleted and added all update these fields. Each change is
 * reported to the AddressEventHandler through onAddressSelected, and the affected rows are redrawn
 * through notifyItemChanged so their check icons change. Callers must call itemDeleted after
 * removing a row and use added to insert one, or the stored position drifts away from the
 * adapter's items.
 */
package com.calrerex.templates.adapters.managers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.partotemplates.R;
import com.calrerex.easify.Easify;
import com.calrerex.templates.adapters.viewholders.AddressViewHolder;
import com.calrerex.templates.retro.BaseAddress;

import lib.remi.adapter.AdapterStates;
import lib.remi.adapter.MultiViewTypeArrayAdapter;
import lib.remi.adapter.RetrofitAdapter;

public class AddressManager<T extends BaseAddress> extends MultiViewTypeArrayAdapter.LayoutInflaterItemManager<T, AddressViewHolder> {
    /**
     * Returned by getViewType for every item, so all rows from this manager share the one address
     * layout.
     */
    public static final int VIEW_TYPE = 11;
    private int selectedPosition = 0; // 0 means the first address in the list
    /**
     * Stays null until bindViewHolder binds the row at selectedPosition, and that row's item then
     * becomes the selection.
     */
    private T selectedAddress;
    private AddressEventHandler<T> addressEventHandler;

    public AddressManager(AddressEventHandler<T> addressEventHandler) {
        this.addressEventHandler = addressEventHandler;
    }

    public T getSelectedAddress() {
        return selectedAddress;
    }

    /**
     * Call this after the row at pos has been removed. Removing the selected row moves the
     * selection to the first remaining item, and on an empty list selectedAddress stays null.
     * Removing a row above it moves the selected position up with its row.
     */
    public void itemDeleted(RetrofitAdapter adapter, int pos) {
        // Example: with the selection at 3, deleting row 1 shifts it to 2, deleting row 5 leaves
        // it at 3, and deleting row 3 moves it to row 0.
        if (selectedPosition == pos) {
            selectedAddress = null;
            selectedPosition = 0;
            if (!adapter.items.isEmpty()) {
                // Row 0 now holds the first remaining item, so that item becomes the selection and
                // its row is redrawn with the selected check.
                selectedAddress = (T) adapter.items.get(selectedPosition);
                addressEventHandler.notifyItemChanged(selectedPosition);
                addressEventHandler.onAddressSelected(selectedAddress);
            }
        } else if (pos < selectedPosition) {
            selectedPosition--;
        }

        // Runs after both branches, so deleting the last row switches the adapter to its empty
        // state whether or not that row was selected.
        if (adapter.items.isEmpty())
            adapter.setState(AdapterStates.EMPTY);
    }

    public void added(RetrofitAdapter adapter, T item) {
        // The old row is refreshed before the insert, while oldPos still points at it; the range
        // check skips an index that is out of bounds, such as any index on an empty list.
        int oldPos = selectedPosition;
        selectedPosition = 0;
        if (oldPos > -1 && oldPos < adapter.items.size())
            adapter.notifyItemChanged(oldPos);
        // The new item goes to the top and becomes the selection at position 0, so every earlier
        // row shifts down by one.
        adapter.add(0, item);
        selectedAddress = item;
        addressEventHandler.onAddressSelected(selectedAddress);
        adapter.notifyItemChanged(selectedPosition);
    }

    @Override
    public void bindViewHolder(@NonNull AddressViewHolder holder, int position, T item) {
        // Auto-selection: when nothing is selected and the row at selectedPosition (0 at start) is
        // bound, its item is reported as selected without any click.
        if (selectedAddress == null && position == selectedPosition) {
            selectedAddress = item;
            addressEventHandler.onAddressSelected(selectedAddress);
        }

        holder.title.setText(item.title);
        holder.fullAddress.setText(item.fullAddress);

        // Listeners are reattached on every bind because holders are recycled. The click reads
        // getAdapterPosition when it happens, so it uses the row's current index rather than the
        // index it had at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldPos = selectedPosition;
                selectedPosition = holder.getAdapterPosition();
                // Redraws the previously selected row first so its check reverts, then stores the
                // new selection, informs the handler and redraws the new row.
                if (oldPos != RecyclerView.NO_POSITION) {
                    addressEventHandler.notifyItemChanged(oldPos);
                }
                selectedAddress = item;
                addressEventHandler.onItemClicked(holder, selectedPosition, item);
                addressEventHandler.notifyItemChanged(selectedPosition);

                addressEventHandler.onAddressSelected(item);
            }
        });

        if (holder.checkbox != null) {
            // Cleared first so a recycled holder does not keep the previous row's tint; the
            // handler picks the icon and colour based on whether this row is the selected one.
            holder.checkbox.clearColorFilter();
            holder.checkbox.setImageResource(addressEventHandler.getCheckBoxIconId(selectedPosition == position, position, item));
            holder.checkbox.setColorFilter(addressEventHandler.getCheckBoxColorFilter(selectedPosition == position, position, item));
        }

        if (holder.delete != null) {
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addressEventHandler.onDeleteRequest(holder.getAdapterPosition(), item);
                }
            });
        }

        if (holder.edit != null) {
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addressEventHandler.onEditRequest(holder.getAdapterPosition(), item);
                }
            });
        }

        // Filled only when the layout shows the third line. Example: a price of 0 or below with
        // district support and district title D gives the DeliveryIndicator text built around the
        // Free string, then " - D". With both features off, the line is set to empty text.
        if (holder.thirdLine.getVisibility() == View.VISIBLE) {
            Context context = holder.itemView.getContext();
            int price = item.getDeliverPrice();
            String middle = "";
            if (addressEventHandler.supportsDeliverPrice()) {
                String priceStr = price > 0
                        ? Easify.toPersianNumberFormatTooman(item.getDeliverPrice())
                        : context.getString(R.string.Free);
                middle = String.format(context.getString(R.string.DeliveryIndicator), priceStr);
            }
            if (addressEventHandler.supportsDistrict() && !TextUtils.isEmpty(item.districtTitle)) {
                if (addressEventHandler.supportsDeliverPrice()) {
                    middle += " - ";
                }
                middle += item.districtTitle;
            }
            holder.thirdLine.setText(middle);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_address;
    }

    @Override
    public AddressViewHolder createHolder(View v, int viewType) {
        return new AddressViewHolder(v);
    }

    @Override
    public int getViewType(BaseAddress item, int position) {
        return VIEW_TYPE;
    }

    /**
     * Callback hooks for the host screen. Only notifyItemChanged and onAddressSelected must be
     * implemented. The others default to no-ops, delivery price on, district off, one check icon
     * for both states, and a colour that differs by selection.
     */
    public static abstract class AddressEventHandler<T extends BaseAddress> {
        abstract public void notifyItemChanged(int pos);

        abstract public void onAddressSelected(T item);

        public void onItemClicked(AddressViewHolder holder, int pos, T item) {

        }

        public void onEditRequest(int position, T item) {

        }

        public void onDeleteRequest(int position, T item) {

        }

        public boolean supportsDeliverPrice() {
            return true;
        }

        public boolean supportsDistrict() {
            return false;
        }

        public int getCheckBoxIconId(boolean isSelected, int position, T item) {
            return R.drawable.ic_check_circle;
        }

        public int getCheckBoxColorFilter(boolean isSelected, int position, T item) {
            return isSelected
                    ? 0xFF388E3C
                    : 0xFFB6B6B6;
        }
    }
}
