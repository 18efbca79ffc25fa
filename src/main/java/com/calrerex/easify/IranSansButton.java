/*
 * Button that applies one of three shared Easify typefaces, chosen by the sansFontType XML
 * attribute.
 */
package com.calrerex.easify;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class IranSansButton extends AppCompatButton {
    public IranSansButton(Context context) {
        this(context, null);
    }

    public IranSansButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the auto-complete field, the default here is 1, so buttons use the medium face
        // unless told otherwise. 2 selects bold and any other value selects light.
        int sansFontType = 1;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IranSansButton);
            sansFontType = typedArray.getInt(R.styleable.IranSansButton_sansFontType, 1);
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
}
