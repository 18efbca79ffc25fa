/*
 * Holds one suggestion row and caches its title text view, so binding does not search the layout
 * again.
 */
package com.calrerex.fhirp2.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.calrerex.fhirp2.R;

public class SuggestViewHolder extends BaseViewHolder {

    public TextView title;

    public SuggestViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }

}
