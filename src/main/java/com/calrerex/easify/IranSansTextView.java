/*
 * Text view that applies an IranSans typeface from Easify's static fields, chosen by the
 * sansFontType attribute, and exposes the light, medium and bold codes so code can fetch a
 * typeface directly.
 */
package com.calrerex.easify;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class IranSansTextView extends AppCompatTextView {

    public static final int light = 0;
    public static final int medium = 1;
    public static final int bold = 2;

    public IranSansTextView(Context context) {
        super(context);
        init(null);
    }

    public IranSansTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        int style = medium;
        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.IranSansTextView);
            style = t.getInt(R.styleable.IranSansTextView_sansFontType, medium);
            t.recycle();
        }

        // Values other than 1 and 2 fall through to light here, so an XML value of 5 gives light.
        if (style == bold) {
            setTypeface(Easify.boldIranSans);
        } else if (style == medium) {
            setTypeface(Easify.mediumIranSans);
        } else {
            setTypeface(Easify.lightIranSans);
        }
    }

    /**
     * Maps 0 to light and 1 to medium; every other code, such as 5 or -1, returns bold, unlike
     * init, which treats those values as light.
     */
    public static Typeface getFont(int style) {
        switch (style) {
            case light: return Easify.lightIranSans;
            case medium: return Easify.mediumIranSans;
            default: return Easify.boldIranSans;
        }
    }
}
