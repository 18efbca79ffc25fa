/*
 * Creates a view holder for a view type, inflating its layout into the parent with the given
 * inflater.
 */
package lib.remi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderInflater<VH extends RecyclerView.ViewHolder> {
    VH inflateView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType);
}
