/*
 * Holds the views of one address row, each looked up once by id when the holder is created.
 * findViewById gives null for any id the layout lacks, so AddressManager checks delete, edit and
 * checkbox before using them.
 */
package com.calrerex.templates.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.partotemplates.R;

public class AddressViewHolder extends BaseViewHolder {
    public View delete;
    public View edit;
    public TextView title;
    public TextView fullAddress;
    public TextView thirdLine;
    public ImageView checkbox;

    public AddressViewHolder(View view) {
        super(view);
        delete = view.findViewById(R.id.delete);
        edit = view.findViewById(R.id.edit);
        title = view.findViewById(R.id.title);
        fullAddress = view.findViewById(R.id.fullAddress);
        thirdLine = view.findViewById(R.id.thirdLine);
        checkbox = view.findViewById(R.id.checkbox);
    }
}
