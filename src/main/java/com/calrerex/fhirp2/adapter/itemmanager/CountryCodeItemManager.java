/*
 * Binds each CountryCode row in item_country_code as view type 2 and sends row taps to
 * CountryCodesAdapter.onItemClick.
 */
package com.calrerex.fhirp2.adapter.itemmanager;

import android.view.View;

import androidx.annotation.NonNull;

import com.calrerex.fhirp2.R;
import com.calrerex.fhirp2.adapter.CountryCodesAdapter;
import com.calrerex.fhirp2.adapter.viewholder.CountryCodeViewHolder;
import com.calrerex.fhirp2.service.model.CountryCode;

public class CountryCodeItemManager extends BaseItemManager<CountryCode, CountryCodeViewHolder, CountryCodesAdapter> {
    public CountryCodeItemManager(CountryCodesAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindViewHolder(@NonNull CountryCodeViewHolder holder, int position, CountryCode item) {
        // Code and title are joined by two tab characters; code +1 with title Canada shows as
        // "+1\t\tCanada".
        holder.title.setText(item.code+"\t\t"+item.title);
        // The listener captures the position and item at bind time, so each bind of a recycled
        // holder replaces it.
        holder.itemView.setOnClickListener(v->adapter.onItemClick(holder,position,item));
    }

    @Override
    public int getViewType(CountryCode item, int position) {
        return 2;
    }

    @Override
    public CountryCodeViewHolder createHolder(View view, int viewType) {
        return new CountryCodeViewHolder(view);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_country_code;
    }
}
