/*
 * Builds view holders from plain layouts. The presenter picks the layout id for the view type, the
 * inflater creates the view with the parent's layout params but unattached, and the creator wraps
 * the view in a holder.
 */
package lib.remi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolderInflater<VH extends RecyclerView.ViewHolder> implements ViewHolderInflater<VH> {
    private ViewHolderCreator<VH> creator;
    private LayoutIdPresenter layoutIdPresenter;

    public BaseViewHolderInflater(ViewHolderCreator<VH> creator, LayoutIdPresenter layoutIdPresenter) {
        this.creator = creator;
        this.layoutIdPresenter = layoutIdPresenter;
    }

    @Override
    public VH inflateView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutIdPresenter.presentLayoutId(viewType), parent, false);
        return creator.createViewHolder(view, viewType);
    }
}
