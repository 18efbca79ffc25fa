/*
 * Chooses view types from HasViewType items, or 0 otherwise, and inflates a data binding for the
 * layout that getLayoutId maps to the type. DatabindingArrayAdapter casts its manager to this
 * class to build view holders, so a subclass overrides getLayoutId for each type it uses.
 */
package com.calrerex.easify.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.List;

public class DatabindingAdapterManager<T> implements AdapterViewTypeManager<T> {
    @Override
    public int getViewType(List<T> items, T item, int position) {
        if(item instanceof HasViewType) {
            return ((HasViewType)item).getViewType();
        } else {
            return 0;
        }
    }

    public ViewDataBinding inflate(Context context, LayoutInflater layoutInflater, ViewGroup root, int viewType) {
        return DataBindingUtil.inflate(layoutInflater, getLayoutId(viewType), root, false);
    }

    public int getLayoutId(int viewType) {
        return 0;
    }
}
