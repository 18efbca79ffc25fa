package com.calrerex.templates.adapters.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @deprecated
 * This class adds nothing to {@link RecyclerView.ViewHolder}.
 * Use your normal ViewHolder instead
 */
@Deprecated
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Passes the row view straight to RecyclerView.ViewHolder, which rejects a null view.
     */
    public BaseViewHolder(View view) {
        super(view);
    }
}
