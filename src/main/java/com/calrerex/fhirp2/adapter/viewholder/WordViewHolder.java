/*
 * Caches the views of one word row: the en and fr text views, their enTts and frTts image views,
 * and the fa view. All are looked up once when the holder is created, and each later bind reuses
 * them.
 */
package com.calrerex.fhirp2.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerex.easify.IranSansTextView;
import com.calrerex.fhirp2.R;

public class WordViewHolder extends BaseViewHolder {

    public TextView en, fr;
    public IranSansTextView fa;
    public ImageView enTts, frTts;

    public WordViewHolder(View itemView) {
        super(itemView);
        en = itemView.findViewById(R.id.en);
        enTts = itemView.findViewById(R.id.enTts);
        fr = itemView.findViewById(R.id.fr);
        frTts = itemView.findViewById(R.id.frTts);
        fa = itemView.findViewById(R.id.fa);
    }

}
