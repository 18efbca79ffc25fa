/*
 * RecyclerView adapter that inflates each row itself from the layout a subclass maps to the view
 * type, then lets the subclass wrap the view in a holder. The LayoutInflater is made once from the
 * first parent and reused.
 */
package com.calrerex.easify.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelfInflateAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private LayoutInflater inflater;

    public abstract VH createViewHolder(View v, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if(inflater == null)
            inflater = LayoutInflater.from(parent.getContext());

        int layoutId = layoutId(viewType);
        return createViewHolder(inflater.inflate(layoutId, parent, false), viewType);
    }

    public abstract int layoutId(int viewType);
}
