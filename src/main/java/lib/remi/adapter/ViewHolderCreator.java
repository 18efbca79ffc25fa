/*
 * Wraps an inflated view in a holder for the given view type.
 */
package lib.remi.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCreator<VH extends RecyclerView.ViewHolder> {
    VH createViewHolder(View view, int viewType);
}
