/*
 * Binds saved SearchItem rows as view type 6, showing their text in the light or dark suggestion
 * layout and sending taps to SearchItemAdapter.onItemClick.
 */
package com.calrerex.fhirp2.adapter.itemmanager;

import android.view.View;

import androidx.annotation.NonNull;

import com.calrerex.fhirp2.R;
import com.calrerex.fhirp2.adapter.SearchItemAdapter;
import com.calrerex.fhirp2.adapter.viewholder.SuggestViewHolder;
import com.calrerex.fhirp2.db.model.SearchItem;

import lib.remi.adapter.MultiViewTypeArrayAdapter;

public class SearchItemManager extends MultiViewTypeArrayAdapter.LayoutInflaterItemManager<SearchItem, SuggestViewHolder> {
    private SearchItemAdapter adapter;
    private boolean darkTheme;

    public SearchItemManager(SearchItemAdapter adapter, boolean darkTheme) {
        this.adapter = adapter;
        this.darkTheme = darkTheme;
    }

    @Override
    public void bindViewHolder(@NonNull SuggestViewHolder holder, int position, SearchItem item) {
        holder.title.setText(item.text);

        // Position and item are captured when bound; rebinding a recycled holder replaces the
        // listener.
        holder.itemView.setOnClickListener(v->adapter.onItemClick(holder,position,item));
    }

    @Override
    public int getLayoutId(int viewType) {
        // The layout depends only on darkTheme, so all rows of one manager share it;
        // SearchItemAdapter passes false, which gives the light layout.
        return !darkTheme ? R.layout.item_suggest_light : R.layout.item_suggest_dark;
    }

    @Override
    public SuggestViewHolder createHolder(View view, int viewType) {
        return new SuggestViewHolder(view);
    }

    @Override
    public int getViewType(SearchItem item, int position) {
        return 6;
    }
}
