/*
 * Describes an adapter item by its layout resource, with view type 0 unless a subclass overrides
 * it.
 */
package com.calrerex.easify.adapters;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractItem<ITEM, VH extends RecyclerView.ViewHolder> {
    public abstract int layoutRes();

    public int getType() {
        return 0;
    }
}
