/*
 * Item inflater that takes the view type from items implementing HasViewType, or uses 0 otherwise.
 * It inflates the layout a subclass maps to that type, passing the root without attaching to it,
 * so RecyclerView adds the view itself.
 */
package com.calrerex.easify.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseItemInflater<T> implements AdapterItemInflater<T> {
    @Override
    public int getViewType(List<T> items, T item, int position) {
        if(item instanceof HasViewType) {
            return ((HasViewType)item).getViewType();
        } else {
            return 0;
        }
    }

    @Override
    public View inflateView(Context context, LayoutInflater layoutInflater, ViewGroup root, int viewType) {
        return layoutInflater.inflate(getLayoutId(viewType), root, false);
    }

    public abstract int getLayoutId(int viewType);
}
