/*
 * Common base for item managers that keeps a typed reference to their adapter, set once at
 * construction, for subclasses to call back into.
 */
package com.calrerex.fhirp2.adapter.itemmanager;

import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.fhirp2.utils.ViewTypes;

import lib.remi.adapter.MultiViewTypeArrayAdapter;

public abstract class BaseItemManager<T,VH extends RecyclerView.ViewHolder,Adapter> extends MultiViewTypeArrayAdapter.LayoutInflaterItemManager<T,VH> implements ViewTypes {
    protected Adapter adapter;
    public BaseItemManager(Adapter adapter) {
        this.adapter = adapter;
    }
}
