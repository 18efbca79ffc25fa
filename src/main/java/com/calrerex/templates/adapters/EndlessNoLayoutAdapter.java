/*
 * Lets subclasses build row holders in code through generateHolder instead of a layout id. The
 * loading row still comes from EndlessAdapter.
 */
package com.calrerex.templates.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.easify.adapters.EndlessAdapter;

@Deprecated
public abstract class EndlessNoLayoutAdapter<T, VH extends RecyclerView.ViewHolder> extends EndlessAdapter<T, VH> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 11 is left to the base adapter
        if (viewType != LOADING_TYPE) {
            return generateHolder(parent, viewType);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }

    }

    public abstract VH generateHolder(ViewGroup parent, int viewType);

    /**
     * Returns null here and 0 below, because onCreateViewHolder skips the layout path for every
     * view type except the loading one.
     */
    @Override
    public VH generateViewHolder(View view, int type) {
        return null;
    }

    @Override
    public int itemLayoutId(int type) {
        return 0;
    }
}
