/*
 * Builds view holders from data-binding layouts. The presenter picks the layout for the view type,
 * DataBindingUtil inflates it into a binding, and the creator wraps that binding in a holder.
 */
package lib.remi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class BaseDataBindingViewHolderInflater<VH extends RecyclerView.ViewHolder> implements ViewHolderInflater<VH> {

    private DataBindingViewHolderCreator<VH> holderCreator;

    private LayoutIdPresenter layoutIdPresenter;

    public BaseDataBindingViewHolderInflater(DataBindingViewHolderCreator<VH> holderCreator, LayoutIdPresenter layoutIdPresenter) {
        this.holderCreator = holderCreator;
        this.layoutIdPresenter = layoutIdPresenter;
    }

    @Override
    public VH inflateView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        ViewDataBinding binding = DataBindingUtil
                .inflate(inflater, layoutIdPresenter.presentLayoutId(viewType), parent, false);
        return holderCreator.createViewHolder(binding, viewType);
    }


}
