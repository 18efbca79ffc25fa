/*
 * Fills the whole view with a gradient background that is set once, in the constructor. The
 * colours are read from resources at that moment, so a later resource or theme change does not
 * alter it.
 */
package com.calrerex.templates.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.example.partotemplates.R;

/**
 * A vertical gradient from colorPrimary at the top to colorPrimaryDark at the bottom.
 */
public class GradientView extends View {

    public GradientView(Context context) {
        // Passes null attributes so that both constructors share one setup path.
        this(context, null);
    }

    public GradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.colorPrimaryDark)}));
    }
}
