/*
 * Auto-complete field that takes one of three shared Easify typefaces from the sansFontType XML
 * attribute, and can build a suggestion list from plain strings.
 */
package com.calrerex.easify;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class IranSansAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public IranSansAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public IranSansAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults to 0 when no attributes or no sansFontType are given. 2 selects bold, 1 selects
        // medium, and 0 or any other value selects light.
        int sansFontType = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IranSansAutoCompleteTextView);
            sansFontType = typedArray.getInt(R.styleable.IranSansAutoCompleteTextView_sansFontType, 0);
            typedArray.recycle();
        }
        if (sansFontType == 2) {
            setTypeface(Easify.boldIranSans);
        } else if (sansFontType == 1) {
            setTypeface(Easify.mediumIranSans);
        } else {
            setTypeface(Easify.lightIranSans);
        }
    }

    /**
     * Each string becomes one suggestion row laid out with item_suggest; calling it with no
     * strings gives an empty adapter.
     */
    public void generateAdapter(String... itemValues) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_suggest, itemValues);
        setAdapter(adapter);
    }
}
