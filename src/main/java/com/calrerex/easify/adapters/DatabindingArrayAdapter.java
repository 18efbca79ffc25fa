/*
 * ArrayListAdapter whose rows are built from data bindings. onCreateViewHolder asks the view type
 * manager for a binding of the requested type and hands it to the subclass's createViewHolder, so
 * setViewTypeManager must be called before any row is created. Binding here does nothing, so a
 * subclass overrides onBindViewHolder to fill its rows.
 */
package com.calrerex.easify.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DatabindingArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends ArrayListAdapter<T, VH> {
    public abstract VH createViewHolder(ViewDataBinding itemBinding);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type manager must be a DatabindingAdapterManager, which inflates the binding.
        return createViewHolder(((DatabindingAdapterManager<T>) viewTypeManager)
                .inflate(parent.getContext(), LayoutInflater.from(parent.getContext()), parent, viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

    }
}
