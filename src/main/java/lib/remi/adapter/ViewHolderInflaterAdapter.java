/*
 * Adapter whose view holders come from an attached inflater callback instead of from subclasses.
 * attachViewHolderInflater must be called before the first onCreateViewHolder.
 */
package lib.remi.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolderInflaterAdapter<T, VH extends RecyclerView.ViewHolder> extends ArrayListAdapter<T, VH> {

    private ViewHolderInflater<VH> viewHolderInflater;
    private LayoutInflater layoutInflater;

    public void attachViewHolderInflater(ViewHolderInflater<VH> viewHolderInflater) {
        this.viewHolderInflater = viewHolderInflater;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is built from the first parent's context and reused for every later holder.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }

        // The context, the cached inflater, the parent and the view type all go to the callback,
        // which builds the holder.
        return viewHolderInflater.inflateView(parent.getContext(), layoutInflater, parent, viewType);
    }
}
