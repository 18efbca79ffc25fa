/*
 * RecyclerView holder that finds views inside its item view by id, typed to whatever the caller
 * assigns them to.
 */
package com.calrerex.easify;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CasterViewHolder extends RecyclerView.ViewHolder {

    @SuppressWarnings({"TypeParameterUnusedInFormals", "unchecked"})
    public CasterViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Searches itemView itself and its descendants; returns null when nothing has the id.
     */
    public <T extends View> T findViewById(int resId){
        return itemView.findViewById(resId);
    }

    /**
     * Same lookup, limited to ViewGroup results through an unchecked cast.
     */
    @SuppressWarnings({"TypeParameterUnusedInFormals", "unchecked"})
    public <T extends ViewGroup> T findViewByIdGroup(int resId){
        return (T)itemView.findViewById(resId);
    }


}
