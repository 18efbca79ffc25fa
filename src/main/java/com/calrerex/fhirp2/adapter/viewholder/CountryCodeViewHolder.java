/*
 * Holds one country-code row. It looks up the title text view once and, on Lollipop or later,
 * gives the row a light-gray selector background.
 */
package com.calrerex.fhirp2.adapter.viewholder;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.calrerex.easify.Theme;
import com.calrerex.fhirp2.R;

public class CountryCodeViewHolder extends BaseViewHolder {

    public TextView title;

    public CountryCodeViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On older API levels the row keeps the background from its layout.
            itemView.setBackground(Theme.createSelectorDrawable(Color.LTGRAY, 2));
        }
    }

}
