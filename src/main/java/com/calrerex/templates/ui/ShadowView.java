/*
 * Fills its area with a vertical shadow gradient fading from translucent black to transparent. It
 * runs top to bottom by default, or bottom to top when the reverseShadow attribute is true.
 */
package com.calrerex.templates.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.example.partotemplates.R;

public class ShadowView extends View {

    /**
     * ARGB black with falling alpha, ending fully transparent at the far edge.
     */
    private GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x42000000, 0x1a000000, 0});

    public ShadowView(Context context) {
        super(context);
        setBackground(shadowDrawable);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackground(shadowDrawable);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowView);
            boolean reverseShadow = ta.getBoolean(R.styleable.ShadowView_reverseShadow, false);
            if (reverseShadow) {
                // The reversed gradient replaces the default background set above.
                shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x42000000, 0x1a000000, 0});
                setBackground(shadowDrawable);
            }
            ta.recycle();
        }
    }
}
