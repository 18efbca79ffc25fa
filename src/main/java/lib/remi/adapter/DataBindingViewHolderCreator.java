/*
 * Wraps an already inflated binding in a view holder for the given view type.
 */
package lib.remi.adapter;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public interface DataBindingViewHolderCreator<VH extends RecyclerView.ViewHolder> {
    VH createViewHolder(ViewDataBinding binding, int viewType);
}
