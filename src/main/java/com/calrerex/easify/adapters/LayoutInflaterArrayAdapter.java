/*
 * ArrayListAdapter that hands view creation to an AdapterItemInflater. setItemInflater stores the
 * inflater and also makes it the view type manager, so the same object picks each row's type and
 * inflates the view for it. Subclasses wrap that view in a holder through createViewHolder.
 */
package com.calrerex.easify.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LayoutInflaterArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends ArrayListAdapter<T, VH> {
    private LayoutInflater inflater;

    private AdapterItemInflater<T> adapterItemInflater;

    public void setItemInflater(AdapterItemInflater<T> adapterItemInflater) {
        this.adapterItemInflater = adapterItemInflater;
        setViewTypeManager(adapterItemInflater);
    }

    public abstract VH createViewHolder(View itemView, int viewType);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        // setItemInflater must have been called before the first row is created.
        View view = adapterItemInflater.inflateView(parent.getContext(), inflater, parent, viewType);
        return createViewHolder(view, viewType);
    }
}
