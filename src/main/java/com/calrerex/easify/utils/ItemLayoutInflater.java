/*
 * Inflates one child view per position into a given ViewGroup. For each position from 0 to
 * getCount(), the subclass supplies a layout id, the view is added at the index from
 * getIndexToAddToParent, and bind then fills it.
 */
package com.calrerex.easify.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract  class ItemLayoutInflater {

    private ViewGroup viewGroup;

    public ItemLayoutInflater(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public void inflate() {

        final Context context = viewGroup.getContext();

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        for (int i = 0; i < getCount(); i++) {
            int layoutId = getLayoutId(i);

            // attachToRoot is false, so the parent only supplies layout params and addView below
            // attaches the view.
            View view = layoutInflater.inflate(layoutId, viewGroup, false);

            viewGroup.addView(view, getIndexToAddToParent(viewGroup, i));

            bind(view, i);
        }
    }

    public  abstract int getCount();

    public abstract int getLayoutId(int position);

    public abstract void bind(View view, int i);

    /**
     * Appends after every existing child by default.
     */
    public int getIndexToAddToParent(ViewGroup parent, int i) {
        return parent.getChildCount();
    }
}
