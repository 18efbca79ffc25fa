/*
 * Holds the title and price text views of one kit list item, found once by id when the holder is
 * created.
 */
package com.calrerex.fhirp2.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.calrerex.fhirp2.R;

public class KitViewHolder extends BaseViewHolder {

    public TextView title;
    public TextView price;

    public KitViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        price = itemView.findViewById(R.id.price);
    }

}
