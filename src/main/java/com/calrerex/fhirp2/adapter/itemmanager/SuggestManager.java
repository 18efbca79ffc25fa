/*
 * Binds Suggest rows as view type 4 in the light or dark suggestion layout picked by darkTheme,
 * and forwards taps to SuggestionAdapter.onItemClick with the bound position and item.
 */
package com.calrerex.fhirp2.adapter.itemmanager;

import android.view.View;

import androidx.annotation.NonNull;

import com.calrerex.fhirp2.R;
import com.calrerex.fhirp2.adapter.SuggestionAdapter;
import com.calrerex.fhirp2.adapter.viewholder.SuggestViewHolder;
import com.calrerex.fhirp2.service.model.Suggest;

import lib.remi.adapter.MultiViewTypeArrayAdapter;

public class SuggestManager extends MultiViewTypeArrayAdapter.LayoutInflaterItemManager<Suggest, SuggestViewHolder> {
    private SuggestionAdapter adapter;
    private boolean darkTheme;

    public SuggestManager(SuggestionAdapter adapter, boolean darkTheme) {
        this.adapter = adapter;
        this.darkTheme = darkTheme;
    }

    @Override
    public void bindViewHolder(@NonNull SuggestViewHolder holder, int position, Suggest item) {
        // Leading and trailing whitespace is trimmed, so " cat " shows as "cat"; the title must be
        // non-null.
        holder.title.setText(item.title.trim());

        holder.itemView.setOnClickListener(v->adapter.onItemClick(holder,position,item));
    }

    @Override
    public int getViewType(Suggest item, int position) {
        // Must equal the 4 that SuggestionAdapter passes to attachItemManager.
        return 4;
    }

    @Override
    public int getLayoutId(int viewType) {
        return !darkTheme ? R.layout.item_suggest_light : R.layout.item_suggest_dark;
    }

    @Override
    public SuggestViewHolder createHolder(View view, int viewType) {
        return new SuggestViewHolder(view);
    }
}
