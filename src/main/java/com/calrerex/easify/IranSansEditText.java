/*
 * Edit text that picks one of three IranSans typefaces from Easify's static fields, chosen by the
 * sansFontType attribute when the view is created.
 */
package com.calrerex.easify;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class IranSansEditText extends AppCompatEditText {
    public IranSansEditText(Context context) {
        super(context);
        init(null);
    }

    public IranSansEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Defaults to 1 (medium) when no attributes are given or sansFontType is absent; 2 means
        // bold, and any other value falls through to light.
        int style = 1;
        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.IranSansEditText);
            style = t.getInt(R.styleable.IranSansEditText_sansFontType, 1);
            t.recycle();
        }

        if (style == 2) {
            setTypeface(Easify.boldIranSans);
        } else if (style == 1) {
            setTypeface(Easify.mediumIranSans);
        } else {
            setTypeface(Easify.lightIranSans);
        }
    }
}
