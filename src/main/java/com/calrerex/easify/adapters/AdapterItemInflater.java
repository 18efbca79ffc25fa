/*
 * Pairs view-type choice with view creation, so one object picks a row's type and inflates its
 * view.
 */
package com.calrerex.easify.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface AdapterItemInflater<T> extends AdapterViewTypeManager<T>{
    View inflateView(Context context, LayoutInflater layoutInflater, ViewGroup root, int viewType);
}
